/*
 * Callback for the message-threads request: it passes a GetMessageThreadsRequest to the
 * RestCallback base, and on success it logs the GetMessageThreadsResponse in debug builds and
 * returns true.
 */
package com.bramebex.android.api.callback.messages;

import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.callback.RestCallback;
import com.bramebex.android.api.request.messages.GetMessageThreadsRequest;
import com.bramebex.android.api.response.messages.GetMessageThreadsResponse;

public class GetMessageThreadsCallback extends RestCallback<GetMessageThreadsResponse> {

	/**
	 * This tag text matches GetMessagesCallback's, so log lines from both callbacks share one
	 * logcat tag.
	 */
	private static final String TAG = "GetMessagesCallback";

	public GetMessageThreadsCallback(GetMessageThreadsRequest request) {
		super(request);
	}

	@Override
	public boolean onSuccess(GetMessageThreadsResponse restResponse) {
		if (TinglingApp.DEBUG)
			Log.i(TAG, "onSuccess restResponse = " + restResponse.toString());

		return true;
	}
	
}
