/*
 * Request that carries a name and an email. The constructor stores both exactly as given, with
 * null accepted. Its accept dispatches the request to the visitor's overload for this type.
 */
package com.bramebex.android.api.request.misc;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostInvitePhonebookFriendRequest extends RestRequest {

	public String name;
	public String email;

	public PostInvitePhonebookFriendRequest(String pName, String pEmail) {
		this.name = pName;
		this.email = pEmail;
	}

	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}
}
