/*
 * Carries the chosen mode string for a user lookup; accept dispatches to the visitor overload that
 * builds and runs this request.
 */
package com.bramebex.android.api.request.user;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class GetUsersMeetRequest extends RestRequest {

	public String selectedMode;

	public GetUsersMeetRequest(String selectedMode) {
		this.selectedMode = selectedMode;
	}

	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}

}
