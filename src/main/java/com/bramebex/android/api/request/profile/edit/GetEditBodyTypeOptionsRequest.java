/*
 * Request with no fields of its own. The constructor only calls super(), and accept dispatches it
 * to the matching visitor overload.
 */
package com.bramebex.android.api.request.profile.edit;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class GetEditBodyTypeOptionsRequest extends RestRequest {

	public GetEditBodyTypeOptionsRequest() {
		super();
	}

	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}
}
