/*
 * Receives the typed response to a PostConnectionsSearchRequest; the constructor forwards the
 * request to RestCallback, and onSuccess logs the PostConnectionsSearchResponse in debug builds
 * and returns true.
 */
package com.bramebex.android.api.callback.connect;

import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.callback.RestCallback;
import com.bramebex.android.api.request.connect.PostConnectionsSearchRequest;
import com.bramebex.android.api.response.connect.PostConnectionsSearchResponse;

/**
 * Callback for a PostConnectionsSearch Request
 */
public class PostConnectionsSearchCallback extends
		RestCallback<PostConnectionsSearchResponse> {

	/**
	 * Logcat tag matching the class name.
	 */
	private static final String TAG = "PostConnectionsSearchCallback";

	/**
	 * The constructor
	 * @param restRequest
	 */
	public PostConnectionsSearchCallback (final PostConnectionsSearchRequest restRequest) {
		// The request goes straight to the superclass constructor; nothing is stored here.
		super(restRequest);
    }
	
	/*
	(non-Javadoc)
	* @see com.bramebex.android.api.callback.RestCallback#onSuccess
	*/
	@Override
	public boolean onSuccess(PostConnectionsSearchResponse restResponse) {
		if (TinglingApp.DEBUG) {
			// toString() is called on the response, so this line needs a non-null response while
			// DEBUG is on.
			Log.i( TAG, "onSuccess restResponse = " + restResponse.toString() );
		}
		// Returned for any search response, since none of its fields are read.
		return true;
	}
}
