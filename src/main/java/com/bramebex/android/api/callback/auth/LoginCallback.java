/*
 * Handles a successful login reply by storing its session key. Whether storing works decides if
 * subscribers get the success response or an error event.
 */
package com.bramebex.android.api.callback.auth;

import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.callback.RestCallback;
import com.bramebex.android.api.request.auth.LoginRequest;
import com.bramebex.android.api.response.auth.LoginResponse;
import com.bramebex.android.singletons.PersistenceManager;

public class LoginCallback extends RestCallback<LoginResponse> {
	private static final String TAG = "LoginCallback";

	public LoginCallback(LoginRequest restRequest) {
		super(restRequest);
	}

	@Override
	public boolean onSuccess(LoginResponse restResponse) {
		if (TinglingApp.DEBUG) {
			Log.i(TAG, "onSuccess restResponse = " + restResponse.toString());
		}

		// If saving the session key fails, returning false makes the base callback send an error
		// event instead of the success response.
		boolean successful = PersistenceManager.getInstance()
				.saveSessionKey(restResponse.session_key);
		return successful;
	}
}
