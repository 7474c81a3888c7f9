/*
 * Receives the result of a PostConnectionsAcceptAllRequest; the constructor gives the request to
 * RestCallback, and onSuccess writes the PostConnectionsAcceptAllResponse to the log in debug
 * builds and then returns true.
 */
package com.bramebex.android.api.callback.connect;

import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.callback.RestCallback;
import com.bramebex.android.api.request.connect.PostConnectionsAcceptAllRequest;
import com.bramebex.android.api.response.connect.PostConnectionsAcceptAllResponse;

/**
 * Callback for a PostConnectionsAcceptAllRequest
 */
public class PostConnectionsAcceptAllCallback extends
		RestCallback<PostConnectionsAcceptAllResponse> {

	/**
	 * Logcat tag for this callback, matching its class name so its lines can be filtered.
	 */
	private static final String TAG = "PostConnectionsAcceptAllCallback";

	/* (non-Javadoc)
	 * Calls super
	 * 
	 * Arguments:
	 *  	PostConnectionsAcceptAllRequest restRequest
	 */
	public PostConnectionsAcceptAllCallback (final PostConnectionsAcceptAllRequest restRequest) {
		// The request is forwarded unchanged; no state is kept in this class.
		super(restRequest);
    }
	
	/*
	(non-Javadoc)
	* @see com.bramebex.android.api.callback.RestCallback#onSuccess
	*/
	@Override
	public boolean onSuccess(PostConnectionsAcceptAllResponse restResponse) {
		if (TinglingApp.DEBUG) {
			// Logging uses the response's toString(), so a non-null response is needed while DEBUG
			// is on.
			Log.i( TAG, "onSuccess restResponse = " + restResponse.toString() );
		}
		// The same result comes back for every response.
		return true;
	}
}
