/*
 * Bundles a Retrofit TypedFile, a file paired with its MIME type, with a comment text; accept
 * routes them to the visitor overload that builds and sends the upload.
 */
package com.bramebex.android.api.request.stream.photo;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

import retrofit.mime.TypedFile;

public class UploadPhotoRequest extends RestRequest {

	public TypedFile photo;

	public String comment;

	public UploadPhotoRequest(TypedFile photo, String comment) {
		this.photo = photo;
		this.comment = comment;
	}

	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);

	}

}
