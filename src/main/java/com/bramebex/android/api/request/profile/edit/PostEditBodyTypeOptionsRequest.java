/*
 * Carries a single selected Integer id. The constructor parameter shadows the field, so the
 * assignment must use this.selectedId. Its accept dispatches to the visitor.
 */
package com.bramebex.android.api.request.profile.edit;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostEditBodyTypeOptionsRequest extends RestRequest {
	public Integer selectedId;
	
	public PostEditBodyTypeOptionsRequest(Integer selectedId) {
		super();
		this.selectedId = selectedId;
	}

	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}
}
