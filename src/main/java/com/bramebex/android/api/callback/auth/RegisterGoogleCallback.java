/*
 * Handles a successful Google registration reply by persisting the session key and the underage
 * flag it carries. Success needs both values stored, otherwise the base callback posts an error
 * event.
 */
package com.bramebex.android.api.callback.auth;

import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.callback.RestCallback;
import com.bramebex.android.api.request.auth.RegisterGoogleRequest;
import com.bramebex.android.api.response.auth.RegisterGoogleResponse;
import com.bramebex.android.singletons.PersistenceManager;

public class RegisterGoogleCallback extends RestCallback<RegisterGoogleResponse> {
	private static final String TAG = "StartupCallback";

	public RegisterGoogleCallback(RegisterGoogleRequest restRequest) {
		super(restRequest);
	}

	@Override
	public boolean onSuccess(RegisterGoogleResponse restResponse) {
		if (TinglingApp.DEBUG) {
			Log.i(TAG, "onSuccess restResponse = " + restResponse.toString());
		}

		boolean sessionSuccess = PersistenceManager.getInstance()
				.saveSessionKey(restResponse.session_key);
		// This runs even when the session key failed to save, because both results are taken
		// before they are combined.
		boolean underageSuccess = PersistenceManager.getInstance()
				.setIsUnderage(restResponse.is_underage);
		// For example, if the key fails and the flag succeeds, false && true gives false, so an
		// error event is sent.
		return sessionSuccess && underageSuccess;
	}
}
