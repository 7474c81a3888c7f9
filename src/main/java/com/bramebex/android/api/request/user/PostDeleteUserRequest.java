/*
 * Carries a reason and free-text feedback for deleting the account; accept hands them to the
 * visitor overload that builds and sends the request.
 */
package com.bramebex.android.api.request.user;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostDeleteUserRequest extends RestRequest {

	public String reason;
	public String feedback;

	public PostDeleteUserRequest(String reason, String feedback) {
		this.reason = reason;
		this.feedback = feedback;
	}

	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}

}
