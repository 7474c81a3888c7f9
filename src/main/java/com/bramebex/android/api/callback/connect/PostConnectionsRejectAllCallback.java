/*
 * Handles the PostConnectionsRejectAllResponse for a PostConnectionsRejectAllRequest: the request
 * is handed to RestCallback at construction, and onSuccess logs the response only when DEBUG is
 * set before returning true.
 */
package com.bramebex.android.api.callback.connect;

import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.callback.RestCallback;
import com.bramebex.android.api.request.connect.PostConnectionsRejectAllRequest;
import com.bramebex.android.api.response.connect.PostConnectionsRejectAllResponse;

/**
 * Callback for a PostConnectionsRejectAllRequest
 */
public class PostConnectionsRejectAllCallback extends
		RestCallback<PostConnectionsRejectAllResponse> {

	/**
	 * Tag for this callback's log entries, equal to the class name.
	 */
	private static final String TAG = "PostConnectionsRejectAllCallback";

	/* (non-Javadoc)
	 * Calls super
	 * 
	 * Arguments:
	 *  	PostConnectionsRejectAllRequest restRequest
	 */
	public PostConnectionsRejectAllCallback (final PostConnectionsRejectAllRequest restRequest) {
		// Only RestCallback receives the request; this subclass declares no instance fields.
		super(restRequest);
    }
	
	/*
	(non-Javadoc)
	* @see com.bramebex.android.api.callback.RestCallback#onSuccess
	*/
	@Override
	public boolean onSuccess(PostConnectionsRejectAllResponse restResponse) {
		// Outside debug builds this branch is skipped, leaving only the return of true.
		if (TinglingApp.DEBUG) {
			Log.i( TAG, "onSuccess restResponse = " + restResponse.toString() );
		}
		// The response is not examined, so this value never changes with its content.
		return true;
	}
}
