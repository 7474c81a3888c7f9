/*
 * Photo upload request holding a livePhoto Integer, a TypedFile and a primary flag. Its accept
 * dispatches it to the visitor.
 */
package com.bramebex.android.api.request.photos;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

import retrofit.mime.TypedFile;

public class PostUploadPhotoRequest extends RestRequest {
	public Integer livePhoto;
	public TypedFile photo;
	public boolean primary = false;

	public PostUploadPhotoRequest(Integer pLivePhoto, TypedFile pPhoto) {
		// Delegates with primary set to false. Both constructors end in the three-argument one,
		// which always overwrites the field initializer for primary.
		this(pLivePhoto, false, pPhoto);
	}

	public PostUploadPhotoRequest(Integer pLivePhoto, boolean pPrimary, TypedFile pPhoto) {
		this.livePhoto = pLivePhoto;
		this.photo = pPhoto;
		this.primary = pPrimary;
	}

	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}
}
