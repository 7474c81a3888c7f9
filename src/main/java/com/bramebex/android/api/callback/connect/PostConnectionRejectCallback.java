/*
 * Handles the response to a PostConnectionRejectRequest: the request is passed to RestCallback
 * when built, and onSuccess logs the PostConnectionRejectResponse under the DEBUG flag and returns
 * true.
 */
package com.bramebex.android.api.callback.connect;

import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.callback.RestCallback;
import com.bramebex.android.api.request.connect.PostConnectionRejectRequest;
import com.bramebex.android.api.response.connect.PostConnectionRejectResponse;

/**
 * Callback for a PostConnectionRejectRequest
 * 
 * Extends RestCallback
 */
public class PostConnectionRejectCallback extends RestCallback<PostConnectionRejectResponse> {

	/**
	 * Tag identifying this callback in logcat, equal to its class name.
	 */
	private static final String TAG = "PostConnectionRejectCallback";

	/* (non-Javadoc)
	 * Calls super
	 * 
	 * Arguments:
	 *  	PostConnectionRejectRequest restRequest
	 */
	public PostConnectionRejectCallback (final PostConnectionRejectRequest restRequest) {
		// This subclass adds no fields; the request is handed to the superclass constructor
		// unchanged.
		super(restRequest);
    }
	
	/*
	(non-Javadoc)
	* @see com.bramebex.android.api.callback.RestCallback#onSuccess
	*/
	@Override
	public boolean onSuccess(PostConnectionRejectResponse restResponse) {
		// With the app-wide DEBUG flag off, onSuccess performs no work besides returning true.
		if (TinglingApp.DEBUG) {
			Log.i( TAG, "onSuccess restResponse = " + restResponse.toString() );
		}
		// Returned whatever the response holds.
		return true;
	}
}
