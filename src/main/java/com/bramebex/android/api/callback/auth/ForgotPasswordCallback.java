/*
 * Handles the forgot-password reply. Nothing is stored, so onSuccess returns true and the base
 * callback posts the success response whenever the server marks the reply successful.
 */
package com.bramebex.android.api.callback.auth;

import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.callback.RestCallback;
import com.bramebex.android.api.request.auth.ForgotPasswordRequest;
import com.bramebex.android.api.response.auth.ForgotPasswordResponse;

public class ForgotPasswordCallback extends RestCallback<ForgotPasswordResponse> {
	private static final String TAG = "ForgotPasswordCallback";

	public ForgotPasswordCallback(ForgotPasswordRequest request) {
		super(request);
	}

	@Override
	public boolean onSuccess(ForgotPasswordResponse restResponse) {
		if (TinglingApp.DEBUG) {
			Log.i(TAG, "onSuccess restResponse = " + restResponse.toString());
		}
		// NOOP
		return true;
	}
}
