/*
 * Declares no extra fields; its toString reports just success and message, not error or the nested
 * objects.
 */
package com.bramebex.android.api.response.auth;

import com.bramebex.android.api.response.RestResponse;

public class LogoutResponse extends RestResponse {

	@Override
	public String toString() {
		return "LogoutResponse [success=" + success + ", message=" + message
				+ "]";
	}
}
