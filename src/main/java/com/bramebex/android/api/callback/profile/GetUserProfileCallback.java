/*
 * Callback pairing a GetUserProfileRequest with its GetUserProfileResponse. onSuccess logs the
 * response only under TinglingApp.DEBUG and returns true.
 */
package com.bramebex.android.api.callback.profile;

import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.callback.RestCallback;
import com.bramebex.android.api.request.profile.GetUserProfileRequest;
import com.bramebex.android.api.response.profile.GetUserProfileResponse;

public class GetUserProfileCallback extends RestCallback<GetUserProfileResponse> {

	/**
	 * The tag is final but not static, so every instance holds it as its own field.
	 */
	public final String TAG = "GetUserProfileCallback";

	public GetUserProfileCallback(GetUserProfileRequest request) {
		super(request);
	}

	@Override
	public boolean onSuccess(GetUserProfileResponse restResponse) {
		if (TinglingApp.DEBUG)
			Log.i(TAG, "onSuccess restResponse = " + restResponse.toString());

		return true;
	}
}
