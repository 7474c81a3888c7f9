/*
 * Adds a signedup flag, bound by field name, to all RegisterResponse fields.
 */
package com.bramebex.android.api.response.auth;

public class RegisterGoogleResponse extends RegisterResponse {

	public boolean signedup;
}
