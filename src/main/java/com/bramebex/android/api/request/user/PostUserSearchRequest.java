/*
 * Carries one email to search users by; accept dispatches to the visitor overload that runs the
 * search.
 */
package com.bramebex.android.api.request.user;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostUserSearchRequest extends RestRequest {

	/**
	 * Gson always writes and reads this field under the JSON key "email", even if the field is
	 * renamed.
	 */
	@SerializedName("email")
	public String email;

	public PostUserSearchRequest(String email) {
		super();
		this.email = email;
	}

	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);

	}

	/**
	 * Also prints sessionKey, a field inherited from RestRequest.
	 */
	@Override
	public String toString() {
		return "PostConnectionsSearchRequest [email=" + email
				+ ", sessionKey=" + sessionKey + "]";
	}
}
