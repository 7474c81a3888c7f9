/*
 * Handles the outcome of a PostConnectionHideRequest; at construction the request goes to
 * RestCallback, and onSuccess logs the PostConnectionHideResponse when DEBUG is set, then returns
 * true.
 */
package com.bramebex.android.api.callback.connect;

import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.callback.RestCallback;
import com.bramebex.android.api.request.connect.PostConnectionHideRequest;
import com.bramebex.android.api.response.connect.PostConnectionHideResponse;

/**
 * Callback for a PostConnectionHideRequest
 * 
 * Extends RestCallback
 */
public class PostConnectionHideCallback extends RestCallback<PostConnectionHideResponse> {

	/**
	 * Tag for this callback's logcat output.
	 */
	private static final String TAG = "PostConnectionHideCallback";

	/* (non-Javadoc)
	 * Calls super
	 * 
	 * Arguments:
	 *  	PostConnectionHideRequest restRequest
	 */
	public PostConnectionHideCallback (final PostConnectionHideRequest restRequest) {
		// Only the superclass gets the request; this class keeps no state of its own.
		super(restRequest);
    }
	
	/*
	(non-Javadoc)
	* @see com.bramebex.android.api.callback.RestCallback#onSuccess
	*/
	@Override
	public boolean onSuccess(PostConnectionHideResponse restResponse) {
		// When DEBUG is false the branch is skipped and only the return remains.
		if (TinglingApp.DEBUG) {
			Log.i( TAG, "onSuccess restResponse = " + restResponse.toString() );
		}
		// The result is the same for any response received.
		return true;
	}
}
