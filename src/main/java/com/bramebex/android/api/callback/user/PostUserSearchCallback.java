/*
 * Callback for the user search POST: it passes a PostUserSearchRequest to RestCallback and, on
 * success, logs the PostUserSearchResponse when debugging and returns true.
 */
package com.bramebex.android.api.callback.user;

import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.callback.RestCallback;
import com.bramebex.android.api.request.user.PostUserSearchRequest;
import com.bramebex.android.api.response.user.PostUserSearchResponse;

public class PostUserSearchCallback extends RestCallback<PostUserSearchResponse> {

	/**
	 * The tag is an instance field, public and final.
	 */
	public final String TAG = "PostUserSearchCallback";

	public PostUserSearchCallback(PostUserSearchRequest request) {
		super(request);
	}

	@Override
	public boolean onSuccess(PostUserSearchResponse restResponse) {
		if (TinglingApp.DEBUG)
			Log.i(TAG, "onSuccess restResponse = " + restResponse.toString());

		return true;
	}
}
