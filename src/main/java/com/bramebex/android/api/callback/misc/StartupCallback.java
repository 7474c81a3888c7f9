/*
 * Callback for the startup request: it forwards a StartupRequest to RestCallback, and on success
 * it logs the StartupResponse in debug mode and returns true.
 */
package com.bramebex.android.api.callback.misc;

import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.callback.RestCallback;
import com.bramebex.android.api.request.misc.StartupRequest;
import com.bramebex.android.api.response.misc.StartupResponse;

public class StartupCallback extends RestCallback<StartupResponse> {

	private static final String TAG = "StartupCallback";

	public StartupCallback(StartupRequest request)
	{
		super(request);
	}

	@Override
	public boolean onSuccess(StartupResponse restResponse)
	{
		// With debug off, the response is not touched at all and only the return value matters.
		if(TinglingApp.DEBUG)
			Log.i(TAG, "onSuccess restResponse = " + restResponse.toString());

		return true;
	}
}
