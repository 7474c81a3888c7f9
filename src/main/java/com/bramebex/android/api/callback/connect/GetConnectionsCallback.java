/*
 * Handles a GetConnectionsResponse for its GetConnectionsRequest; the constructor forwards the
 * request to RestCallback, and onSuccess prints the response to the log when DEBUG is set and
 * returns true.
 */
package com.bramebex.android.api.callback.connect;

import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.callback.RestCallback;
import com.bramebex.android.api.request.connect.GetConnectionsRequest;
import com.bramebex.android.api.response.connect.GetConnectionsResponse;

/**
 * Callback for a GetConnectionsRequest
 * 
 */
public class GetConnectionsCallback extends RestCallback<GetConnectionsResponse> {

	/**
	 * Tag identifying this callback's log lines.
	 */
	private static final String TAG = "GetConnectionsCallback";

	/* (non-Javadoc)
	 * Calls super
	 * 
	 * Arguments:
	 *  	GetConnectionsRequest restRequest
	 */
	public GetConnectionsCallback (final GetConnectionsRequest restRequest) {
		// The request is passed unchanged to the superclass; this class keeps no fields of its
		// own.
		super(restRequest);
    }
	
	/*
	(non-Javadoc)
	* @see com.bramebex.android.api.callback.RestCallback#onSuccess
	*/
	@Override
	public boolean onSuccess(GetConnectionsResponse restResponse) {
		if (TinglingApp.DEBUG) {
			// This line relies on the response's toString() and so needs a non-null response while
			// DEBUG is on.
			Log.i( TAG, "onSuccess restResponse = " + restResponse.toString() );
		}
		// Fixed result, independent of the response.
		return true;
	}
}
