/*
 * Receives the typed response to a GetConnectionRequestsRequest for pending connections;
 * construction forwards the request to RestCallback, and onSuccess writes the response to the log
 * only in debug builds before returning true.
 */
package com.bramebex.android.api.callback.connect;

import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.callback.RestCallback;
import com.bramebex.android.api.request.connect.GetConnectionRequestsRequest;
import com.bramebex.android.api.response.connect.GetConnectionPendingResponse;

/**
 * Callback for a GetConnectionRequestsRequest
 * 
 * Extends RestCallback
 */
public class GetConnectionPendingCallback extends RestCallback<GetConnectionPendingResponse> {

	/**
	 * Tag under which this callback's debug lines appear in logcat.
	 */
	private static final String TAG = "GetConnectionPendingCallback";

	/* (non-Javadoc)
	 * Calls super
	 * 
	 * Arguments:
	 *  	GetConnectionRequestsRequest restRequest
	 */
	public GetConnectionPendingCallback (final GetConnectionRequestsRequest restRequest) {
		// No state is held here beyond the static tag; the request goes straight to RestCallback's
		// constructor.
		super(restRequest);
    }
	
	/*
	(non-Javadoc)
	* @see com.bramebex.android.api.callback.RestCallback#onSuccess
	*/
	@Override
	public boolean onSuccess(GetConnectionPendingResponse restResponse) {
		if (TinglingApp.DEBUG) {
			Log.i( TAG, "onSuccess restResponse = " + restResponse.toString() );
		}
		// The returned value never depends on the response.
		return true;
	}
}
