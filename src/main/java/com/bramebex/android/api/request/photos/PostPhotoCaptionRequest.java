package com.bramebex.android.api.request.photos;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

/**
 * Pairs a photo id with a caption string, both stored exactly as given. Its accept dispatches the
 * request to the visitor's matching overload.
 */
public class PostPhotoCaptionRequest extends RestRequest {
	public String photoId;
	public String caption;
	
	public PostPhotoCaptionRequest(String pPhotoId, String pCaption) {
		photoId = pPhotoId;
		caption = pCaption;
	}
	
	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}
}
