/*
 * Carries a single photo id string, set by the constructor. Its accept hands the request to the
 * visitor overload for this type.
 */
package com.bramebex.android.api.request.photos;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostPhotoLikeRequest extends RestRequest {
	public String photoId;

	public PostPhotoLikeRequest(String pPhotoId) {
		photoId = pPhotoId;
	}

	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}
}
