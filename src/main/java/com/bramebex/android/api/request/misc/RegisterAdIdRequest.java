/*
 * Wraps a single advertising id string, set by the constructor as given. Its accept sends the
 * request to the visitor overload for this type.
 */
package com.bramebex.android.api.request.misc;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class RegisterAdIdRequest extends RestRequest {

	public RegisterAdIdRequest(String pAdvertisingId) {
		advertisingId = pAdvertisingId;
	}

	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}

	/**
	 * Declared after the methods, but still an ordinary instance field that the constructor sets.
	 */
	public String advertisingId;
}
