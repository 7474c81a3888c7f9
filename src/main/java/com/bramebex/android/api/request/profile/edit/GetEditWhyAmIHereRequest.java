/*
 * Empty request type. Its explicit constructor delegates to super() only, and accept dispatches it
 * to the visitor's matching overload.
 */
package com.bramebex.android.api.request.profile.edit;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class GetEditWhyAmIHereRequest extends RestRequest {

	public GetEditWhyAmIHereRequest() {
		super();
	}
	
	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}
}
