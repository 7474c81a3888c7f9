/*
 * Receives the typed response to a PostConnectionFavoriteRequest: the constructor passes the
 * request to RestCallback, and onSuccess writes the PostConnectionFavoriteResponse to the log in
 * debug builds and returns true.
 */
package com.bramebex.android.api.callback.connect;

import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.callback.RestCallback;
import com.bramebex.android.api.request.connect.PostConnectionFavoriteRequest;
import com.bramebex.android.api.response.connect.PostConnectionFavoriteResponse;

/**
 * Callback for a PostConnectionFavoriteRequest
 * 
 * Extends RestCallback
 */
public class PostConnectionFavoriteCallback extends RestCallback<PostConnectionFavoriteResponse> {

	/**
	 * Logcat tag equal to the class name, used only by the debug log line.
	 */
	private static final String TAG = "PostConnectionFavoriteCallback";

	/* (non-Javadoc)
	 * Calls super
	 * 
	 * Arguments:
	 *  	PostConnectionFavoriteRequest restRequest
	 */
	public PostConnectionFavoriteCallback (final PostConnectionFavoriteRequest restRequest) {
		// The request is handed unchanged to RestCallback; there are no instance fields here.
		super(restRequest);
    }
	
	/*
	(non-Javadoc)
	* @see com.bramebex.android.api.callback.RestCallback#onSuccess
	*/
	@Override
	public boolean onSuccess(PostConnectionFavoriteResponse restResponse) {
		if (TinglingApp.DEBUG) {
			// Logging calls the response's toString(), so with DEBUG on the response must be
			// non-null.
			Log.i( TAG, "onSuccess restResponse = " + restResponse.toString() );
		}
		// True is returned for every response, without inspecting it.
		return true;
	}
}
