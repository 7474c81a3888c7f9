/*
 * Holds the id of the photo whose comments are fetched; accept dispatches to the visitor overload
 * that builds and runs this request.
 */
package com.bramebex.android.api.request.stream.photo;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class GetPhotoCommentsRequest extends RestRequest{

	public String photoId;
	
	public GetPhotoCommentsRequest(String photoId) {
		this.photoId = photoId;
	}
	
	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);

	}

}
