/*
 * Handles a successful Facebook registration reply by persisting only its session key. A failed
 * save turns the success response into an error event.
 */
package com.bramebex.android.api.callback.auth;

import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.callback.RestCallback;
import com.bramebex.android.api.request.auth.RegisterFbRequest;
import com.bramebex.android.api.response.auth.RegisterFbResponse;
import com.bramebex.android.singletons.PersistenceManager;

public class RegisterFbCallback extends RestCallback<RegisterFbResponse> {
	private static final String TAG = "RegisterFbCallback";

	public RegisterFbCallback(RegisterFbRequest restRequest) {
		super(restRequest);
	}

	@Override
	public boolean onSuccess(RegisterFbResponse restResponse) {
		if (TinglingApp.DEBUG) {
			Log.i(TAG, "onSuccess restResponse = " + restResponse.toString());
		}

		String session_key = restResponse.session_key;
		// The returned value is used directly: false makes the base callback call sendErrorEvent
		// instead of sendSuccessEvent.
		boolean successful = PersistenceManager.getInstance().saveSessionKey(session_key);
		return successful;
	}
}
