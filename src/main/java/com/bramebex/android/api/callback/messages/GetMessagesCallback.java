/*
 * Callback for GetMessagesRequest that hands the request to RestCallback. On success it logs the
 * GetMessagesResponse when TinglingApp.DEBUG is set and returns true.
 */
package com.bramebex.android.api.callback.messages;

import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.callback.RestCallback;
import com.bramebex.android.api.request.messages.GetMessagesRequest;
import com.bramebex.android.api.response.messages.GetMessagesResponse;

public class GetMessagesCallback extends RestCallback<GetMessagesResponse> {
	/**
	 * The tag is a public, non-static, non-final field, so each instance holds it and it can be
	 * reassigned.
	 */
	public String TAG = "GetMessagesCallback";

	public GetMessagesCallback(GetMessagesRequest request) {
		super(request);
	}

	@Override
	public boolean onSuccess(GetMessagesResponse restResponse) {
		if (TinglingApp.DEBUG)
			Log.i(TAG, restResponse.toString());

		return true;
	}
}
