/*
 * Handles a successful logout reply by clearing persisted data. The result of that clear decides
 * whether the success response or an error event is posted.
 */
package com.bramebex.android.api.callback.auth;

import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.callback.RestCallback;
import com.bramebex.android.api.request.auth.LogoutRequest;
import com.bramebex.android.api.response.auth.LogoutResponse;
import com.bramebex.android.singletons.PersistenceManager;

public class LogoutCallback extends RestCallback<LogoutResponse> {
	private static final String TAG = "LogoutCallback";

	public LogoutCallback(LogoutRequest restRequest) {
		super(restRequest);
	}

	@Override
	public boolean onSuccess(LogoutResponse restResponse) {
		if (TinglingApp.DEBUG) {
			Log.i(TAG, "onSuccess restResponse = " + restResponse.toString());
		}
		// Clear the persistence
		boolean successful = PersistenceManager.getInstance().clear();
		// A failed clear returns false, so subscribers get an error event even though the server
		// accepted the logout.
		return successful;
	}
}
