/*
 * Carries a mode, a submode and a grid mode number; accept dispatches them to the visitor overload
 * that builds and sends the request.
 */
package com.bramebex.android.api.request.user.settings;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostUserMeetOptionsRequest extends RestRequest {


	public String mode;
	public String submode;
	public Integer gridMode;

	public PostUserMeetOptionsRequest(String mode, String submode,
			int gridMode) {
		this.mode = mode;
		this.submode = submode;
		// The int argument is autoboxed, so gridMode is never null when set through this
		// constructor.
		this.gridMode = gridMode;
	}

	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}

}
