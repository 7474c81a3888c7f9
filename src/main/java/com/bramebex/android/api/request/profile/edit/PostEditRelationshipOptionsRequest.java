package com.bramebex.android.api.request.profile.edit;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

/**
 * Carries a relationship status as a plain string, stored as given with no validation. Its accept
 * dispatches the request to the visitor.
 */
public class PostEditRelationshipOptionsRequest extends RestRequest {
	public String status;
	
	public PostEditRelationshipOptionsRequest(String pStatus) {
		status = pStatus;
	}
	
	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}
}
