/*
 * Callback for the meet-options settings POST. The constructor forwards the
 * PostUserMeetOptionsRequest to RestCallback, and onSuccess logs the PostUserMeetOptionsResponse
 * in debug builds.
 */
package com.bramebex.android.api.callback.user.settings;

import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.callback.RestCallback;
import com.bramebex.android.api.request.user.settings.PostUserMeetOptionsRequest;
import com.bramebex.android.api.response.user.settings.PostUserMeetOptionsResponse;

public class PostUserMeetOptionsCallback extends RestCallback<PostUserMeetOptionsResponse> {

	/**
	 * The tag is public and static, so other classes can refer to it directly.
	 */
	public static final String TAG = "PostUserMeetOptionsCallback";

	public PostUserMeetOptionsCallback(PostUserMeetOptionsRequest request) {
		super(request);
	}

	/**
	 * This override always reports true; it has no branch that returns false.
	 */
	@Override
	public boolean onSuccess(PostUserMeetOptionsResponse restResponse) {
		if (TinglingApp.DEBUG)
			Log.i(TAG, "onSuccess restResponse = " + restResponse.toString());

		return true;
	}
}
