package com.bramebex.android.api.request.photos;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

/**
 * Holds the id of one photo, stored unchanged after super(). Its accept dispatches the request to
 * the visitor's overload for this type.
 */
public class PostMakePhotoPrimaryRequest extends RestRequest {
	public String photoId;

	public PostMakePhotoPrimaryRequest(String pPhotoId) {
		super();
		this.photoId = pPhotoId;
	}
	
	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}
}
