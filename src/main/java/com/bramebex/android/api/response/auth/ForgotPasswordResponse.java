/*
 * Declares no fields of its own; toString prints only message and success, leaving out error,
 * errorCode and the nested objects.
 */
package com.bramebex.android.api.response.auth;

import com.bramebex.android.api.response.RestResponse;

public class ForgotPasswordResponse extends RestResponse {
	@Override
	public String toString() {
		return "ForgotPasswordResponse [message=" + message + ", success="
				+ success + "]";
	}
}
