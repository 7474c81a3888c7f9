/*
 * Adds session_key, which Gson binds to the identically named JSON key because the field has no
 * annotation; toString shows that key with message and success.
 */
package com.bramebex.android.api.response.auth;

import com.bramebex.android.api.response.RestResponse;

public class LoginFbResponse extends RestResponse {

	public String session_key;

	@Override
	public String toString() {
		return "LoginFbResponse [session_key=" + session_key + ", message="
				+ message + ", success=" + success + "]";
	}
}
