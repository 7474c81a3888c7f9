/*
 * Handles the outcome of a DeleteConnectionRequest: the constructor passes the request up to
 * RestCallback, and onSuccess logs the typed response only when debug logging is on, then returns
 * true.
 */
package com.bramebex.android.api.callback.connect;

import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.callback.RestCallback;
import com.bramebex.android.api.request.connect.DeleteConnectionRequest;
import com.bramebex.android.api.response.connect.DeleteConnectionResponse;

/**
 * Callback for a DeleteConnectionRequest
 * 
 * Extends RestCallback
 */
public class DeleteConnectionCallback extends RestCallback<DeleteConnectionResponse> {

	/**
	 * Log tag equal to the class name, so this callback's entries can be filtered in logcat.
	 */
	private static final String TAG = "DeleteConnectionCallback";

	/* (non-Javadoc)
	 * Calls super
	 * 
	 * Arguments:
	 *  	DeleteConnectionRequest restRequest
	 */
	public DeleteConnectionCallback (final DeleteConnectionRequest restRequest) {
		super(restRequest);
    }
	
	/*
	(non-Javadoc)
	* @see com.bramebex.android.api.callback.RestCallback#onSuccess
	*/
	@Override
	public boolean onSuccess(DeleteConnectionResponse restResponse) {
		if (TinglingApp.DEBUG) {
			// The response's toString() is called here, so while DEBUG is on this branch expects a
			// non-null response.
			Log.i( TAG, "onSuccess restResponse = " + restResponse.toString() );
		}
		// The result is true whatever the response contains.
		return true;
	}
}
