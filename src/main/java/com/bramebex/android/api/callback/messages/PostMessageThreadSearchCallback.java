/*
 * Callback for the message-thread search POST. The constructor hands the
 * PostMessageThreadSearchRequest to RestCallback, and onSuccess logs the
 * PostMessageThreadSearchResponse when debugging is on and then returns true.
 */
package com.bramebex.android.api.callback.messages;

import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.callback.RestCallback;
import com.bramebex.android.api.request.messages.PostMessageThreadSearchRequest;
import com.bramebex.android.api.response.messages.PostMessageThreadSearchResponse;

public class PostMessageThreadSearchCallback extends RestCallback<PostMessageThreadSearchResponse> {

	/**
	 * The tag is public and static, so other classes can refer to it without an instance.
	 */
	public static final String TAG = "PostMessageThreadSearchCallback";

	public PostMessageThreadSearchCallback(PostMessageThreadSearchRequest request) {
		super(request);
	}

	@Override
	public boolean onSuccess(PostMessageThreadSearchResponse restResponse) {
		if (TinglingApp.DEBUG)
			Log.i(TAG, "onSuccess restResponse = " + restResponse.toString());

		return true;
	}
}
