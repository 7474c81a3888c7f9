/*
 * Callback for GetUsersPassportRequest that reuses GetUsersMeetResponse as its response type;
 * onSuccess logs the response in debug mode and returns true.
 */
package com.bramebex.android.api.callback.user;

import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.callback.RestCallback;
import com.bramebex.android.api.request.user.GetUsersPassportRequest;
import com.bramebex.android.api.response.user.GetUsersMeetResponse;

public class GetUsersPassportCallback extends RestCallback<GetUsersMeetResponse> {

	/**
	 * This is the same tag text as GetUsersMeetCallback's, so logcat lines from both callbacks
	 * share one tag.
	 */
	public final String TAG = "GetUsersMeetCallback";

	public GetUsersPassportCallback(GetUsersPassportRequest request) {
		super(request);
	}

	@Override
	public boolean onSuccess(GetUsersMeetResponse restResponse) {
		if (TinglingApp.DEBUG)
			Log.i(TAG, "onSuccess restResponse = " + restResponse.toString());

		return true;
	}
}
