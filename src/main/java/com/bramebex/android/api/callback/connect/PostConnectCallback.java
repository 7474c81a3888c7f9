/*
 * Handles the PostConnectResponse for a PostConnectRequest: the request goes to RestCallback at
 * construction, and onSuccess logs the response only in debug mode before returning true.
 */
package com.bramebex.android.api.callback.connect;

import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.callback.RestCallback;
import com.bramebex.android.api.request.connect.PostConnectRequest;
import com.bramebex.android.api.response.connect.PostConnectResponse;

/**
 * Callback for a PostConnectRequest
 *
 */
@SuppressWarnings("serial")
public class PostConnectCallback extends RestCallback<PostConnectResponse> {

	/**
	 * Log tag set to the class name so this callback's output can be filtered.
	 */
	private static final String TAG = "PostConnectCallback";

	/* (non-Javadoc)
	 * Calls super
	 * 
	 * Arguments:
	 *  	PostConnectRequest restRequest
	 */
	public PostConnectCallback (final PostConnectRequest restRequest) {
		// Only the superclass receives the request; nothing is stored here.
		super(restRequest);
    }
	
	/*
	(non-Javadoc)
	* @see com.bramebex.android.api.callback.RestCallback#onSuccess
	*/
	@Override
	public boolean onSuccess(PostConnectResponse restResponse) {
		// With DEBUG off, this branch is skipped and onSuccess simply returns true.
		if (TinglingApp.DEBUG) {
			Log.i( TAG, "onSuccess restResponse = " + restResponse.toString() );
		}
		// The same value is returned for every response.
		return true;
	}
}
