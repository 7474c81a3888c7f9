/*
 * Holds the new username to set; accept routes it to the visitor overload that builds and sends
 * this request.
 */
package com.bramebex.android.api.request.user.settings;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostEditUsernameRequest extends RestRequest {
	public String newUsername;

	public PostEditUsernameRequest(String newUsername){
		this.newUsername=newUsername;
	}
	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}

}
