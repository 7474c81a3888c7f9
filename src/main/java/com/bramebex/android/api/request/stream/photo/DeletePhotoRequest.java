/*
 * Wraps the id of the photo to delete; accept selects the visitor overload for this type, which
 * builds and sends the call.
 */
package com.bramebex.android.api.request.stream.photo;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class DeletePhotoRequest extends RestRequest{

	public String id;
	
	public DeletePhotoRequest(String id) {
		this.id = id;
	}

	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
		
	}

}
