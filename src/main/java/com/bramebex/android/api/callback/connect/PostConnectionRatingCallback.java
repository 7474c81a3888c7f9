/*
 * Pairs a PostConnectionRatingRequest with a handler for its PostConnectionRatingResponse: the
 * constructor forwards the request to RestCallback, and onSuccess logs the response only in debug
 * builds, then returns true.
 */
package com.bramebex.android.api.callback.connect;

import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.callback.RestCallback;
import com.bramebex.android.api.request.connect.PostConnectionRatingRequest;
import com.bramebex.android.api.response.connect.PostConnectionRatingResponse;

/**
 * Callback for a PostConnectionRatingRequest
 */
@SuppressWarnings("serial")
public class PostConnectionRatingCallback extends RestCallback<PostConnectionRatingResponse> {

	/**
	 * Log tag matching the class name, so this callback's entries can be filtered.
	 */
	private static final String TAG = "PostConnectionRatingCallback";

	/* (non-Javadoc)
	 * Calls super
	 * 
	 * Arguments:
	 *  	PostConnectionRatingRequest restRequest
	 */
	public PostConnectionRatingCallback (final PostConnectionRatingRequest restRequest) {
		// The request goes straight to RestCallback; nothing else is set up.
		super(restRequest);
    }
	
	/*
	(non-Javadoc)
	* @see com.bramebex.android.api.callback.RestCallback#onSuccess
	*/
	@Override
	public boolean onSuccess(PostConnectionRatingResponse restResponse) {
		if (TinglingApp.DEBUG) {
			// The response's toString() is called here, which requires a non-null response while
			// DEBUG is on.
			Log.i( TAG, "onSuccess restResponse = " + restResponse.toString() );
		}
		// No field of the response affects this result.
		return true;
	}
}
