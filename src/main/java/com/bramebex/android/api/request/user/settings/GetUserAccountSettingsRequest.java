/*
 * Has no fields of its own; only its type selects the visitor overload that builds and runs this
 * call.
 */
package com.bramebex.android.api.request.user.settings;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class GetUserAccountSettingsRequest extends RestRequest {

	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}

}
