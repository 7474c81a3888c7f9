/*
 * Wraps a selected Integer id, which may be null, set through this. because the parameter shadows
 * the field. Its accept dispatches the request to the visitor.
 */
package com.bramebex.android.api.request.profile.edit;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostEditFamilyOptionsRequest extends RestRequest {
	public Integer selectedId;

	public PostEditFamilyOptionsRequest(Integer selectedId) {
		super();
		this.selectedId = selectedId;
	}

	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}
}
