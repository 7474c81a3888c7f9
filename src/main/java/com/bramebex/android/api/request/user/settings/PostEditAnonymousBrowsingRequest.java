/*
 * Sends the anonymous-browsing choice as a number.
 */
package com.bramebex.android.api.request.user.settings;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostEditAnonymousBrowsingRequest extends RestRequest {
	public Integer anonymous;

	public PostEditAnonymousBrowsingRequest(boolean anonymous) {
		// The boolean becomes an integer flag, true giving 1 and false giving 0, so the field is
		// never null.
		this.anonymous = anonymous ? 1 : 0;
	}

	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}

}
