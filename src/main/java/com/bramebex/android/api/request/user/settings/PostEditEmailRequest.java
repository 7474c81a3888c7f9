/*
 * Holds the new email address to set; accept routes it to the visitor overload that builds and
 * sends this request.
 */
package com.bramebex.android.api.request.user.settings;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostEditEmailRequest extends RestRequest {
	public String newEmail;

	public PostEditEmailRequest(String newEmail) {
		this.newEmail = newEmail;
	}
	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}

}
