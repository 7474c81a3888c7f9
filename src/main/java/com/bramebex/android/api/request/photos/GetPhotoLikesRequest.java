/*
 * Carries one photo id string, stored as given and null allowed. Its accept dispatches the request
 * to the visitor's overload for this type.
 */
package com.bramebex.android.api.request.photos;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class GetPhotoLikesRequest extends RestRequest {
	public String photoId;

	public GetPhotoLikesRequest(String pPhotoId) {
		this.photoId = pPhotoId;
	}
	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}
}
