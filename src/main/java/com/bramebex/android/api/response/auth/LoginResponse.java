/*
 * Adds an unannotated session_key that binds to the same-named JSON key; toString prints it
 * alongside message and success only.
 */
package com.bramebex.android.api.response.auth;

import com.bramebex.android.api.response.RestResponse;

public class LoginResponse extends RestResponse {

	public String session_key;

	@Override
	public String toString() {
		return "LoginResponse [session_key=" + session_key + ", message="
				+ message + ", success=" + success + "]";
	}
}
