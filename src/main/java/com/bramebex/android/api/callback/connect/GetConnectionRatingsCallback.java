/*
 * Pairs a GetConnectionRatingsRequest with a handler for its GetConnectionRatingsResponse: the
 * request is handed to RestCallback when built, and onSuccess logs the response under the DEBUG
 * flag and returns true.
 */
package com.bramebex.android.api.callback.connect;

import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.callback.RestCallback;
import com.bramebex.android.api.request.connect.GetConnectionRatingsRequest;
import com.bramebex.android.api.response.connect.GetConnectionRatingsResponse;

/**
 * Callback for a GetConnectionRatingsRequest
 * 
 * Extends RestCallback
 */
public class GetConnectionRatingsCallback extends RestCallback<GetConnectionRatingsResponse> {

	/**
	 * Logcat tag matching the class name.
	 */
	private static final String TAG = "GetConnectionRatingsCallback";

	/* (non-Javadoc)
	 * Calls super
	 * 
	 * Arguments:
	 *  	GetConnectionRatingsRequest restRequest
	 */
	public GetConnectionRatingsCallback (final GetConnectionRatingsRequest restRequest) {
		super(restRequest);
    }
	
	/*
	(non-Javadoc)
	* @see com.bramebex.android.api.callback.RestCallback#onSuccess
	*/
	@Override
	public boolean onSuccess(GetConnectionRatingsResponse restResponse) {
		// Logging is gated on the app-wide DEBUG flag; with it off, onSuccess does nothing but
		// return true.
		if (TinglingApp.DEBUG) {
			Log.i( TAG, "onSuccess restResponse = " + restResponse.toString() );
		}
		// No field of the response is read, so true is returned for any response.
		return true;
	}
}
