/*
 * Receives the result of a PostConnectionAcceptRequest: the constructor hands the request to
 * RestCallback, and onSuccess logs the PostConnectionAcceptResponse when debug logging is enabled,
 * then returns true without reading it further.
 */
package com.bramebex.android.api.callback.connect;

import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.callback.RestCallback;
import com.bramebex.android.api.request.connect.PostConnectionAcceptRequest;
import com.bramebex.android.api.response.connect.PostConnectionAcceptResponse;

/**
 * Callback for a PostConnectionAcceptRequest
 * 
 * Extends RestCallback
 */
public class PostConnectionAcceptCallback extends RestCallback<PostConnectionAcceptResponse> {

	/**
	 * Logcat tag for this callback, equal to its class name.
	 */
	private static final String TAG = "PostConnectionAcceptCallback";

	/* (non-Javadoc)
	 * Calls super
	 * 
	 * Arguments:
	 *  	PostConnectionAcceptRequest restRequest
	 */
	public PostConnectionAcceptCallback (final PostConnectionAcceptRequest restRequest) {
		// The request is forwarded to RestCallback; this subclass adds no state.
		super(restRequest);
    }
	
	/*
	(non-Javadoc)
	* @see com.bramebex.android.api.callback.RestCallback#onSuccess
	*/
	@Override
	public boolean onSuccess(PostConnectionAcceptResponse restResponse) {
		if (TinglingApp.DEBUG) {
			// toString() is invoked on the response, so a null response cannot be logged here.
			Log.i( TAG, "onSuccess restResponse = " + restResponse.toString() );
		}
		// Returned for any response, since none of its fields are checked.
		return true;
	}
}
