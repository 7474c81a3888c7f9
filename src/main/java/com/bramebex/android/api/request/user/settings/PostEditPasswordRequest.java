/*
 * Holds the current and the new password as plain strings; accept hands both to the visitor
 * overload that builds and sends this change.
 */
package com.bramebex.android.api.request.user.settings;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostEditPasswordRequest extends RestRequest {
	public String oldPassword;
	public String newPassword;

	public PostEditPasswordRequest(String oldPassword, String newPassword) {
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}

}
