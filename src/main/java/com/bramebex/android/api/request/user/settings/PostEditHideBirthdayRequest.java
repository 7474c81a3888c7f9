/*
 * Holds the hide-birthday value as an Integer, stored unchanged and possibly null; accept routes
 * it to the visitor overload that sends it.
 */
package com.bramebex.android.api.request.user.settings;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostEditHideBirthdayRequest extends RestRequest {
	public Integer hideBirthday;

	public PostEditHideBirthdayRequest(Integer hideBirthday) {
		this.hideBirthday = hideBirthday;
	}

	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}

}
