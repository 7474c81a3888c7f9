/*
 * Request without fields. It is built with a plain super() call and dispatched by accept to the
 * visitor's generateAndExecuteRequest overload for this type.
 */
package com.bramebex.android.api.request.profile.edit;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class GetEditLanguageOptionsRequest extends RestRequest {

	public GetEditLanguageOptionsRequest() {
		super();
	}
	
	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}
}
