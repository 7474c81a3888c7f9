/*
 * Polling counterpart of GetMessagesCallback: it takes a GetMessagesPollingRequest but receives
 * the same GetMessagesResponse type, logs it in debug builds and returns true.
 */
package com.bramebex.android.api.callback.messages;

import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.callback.RestCallback;
import com.bramebex.android.api.request.messages.GetMessagesPollingRequest;
import com.bramebex.android.api.response.messages.GetMessagesResponse;

public class GetMessagesPollCallback extends RestCallback<GetMessagesResponse> {
	public String TAG = "GetMessagesPollCallback";

	public GetMessagesPollCallback(GetMessagesPollingRequest request) {
		super(request);
	}

	/**
	 * The response is read only when TinglingApp.DEBUG is set; otherwise this override just
	 * returns true.
	 */
	@Override
	public boolean onSuccess(GetMessagesResponse restResponse) {
		if (TinglingApp.DEBUG)
			Log.i(TAG, restResponse.toString());

		return true;
	}
}
