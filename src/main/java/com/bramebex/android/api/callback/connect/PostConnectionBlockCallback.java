/*
 * Handles the PostConnectionBlockResponse of a PostConnectionBlockRequest; the request is given to
 * RestCallback at construction, and onSuccess logs the response only under the DEBUG flag before
 * returning true.
 */
package com.bramebex.android.api.callback.connect;

import android.util.Log;

import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.callback.RestCallback;
import com.bramebex.android.api.request.connect.PostConnectionBlockRequest;
import com.bramebex.android.api.response.connect.PostConnectionBlockResponse;

/**
 * Callback for a PostConnectionBlockRequest
 * 
 * Extends RestCallback
 */
public class PostConnectionBlockCallback extends RestCallback<PostConnectionBlockResponse> {

	/**
	 * Tag for this callback's log entries, matching the class name.
	 */
	private static final String TAG = "PostConnectionBlockCallback";

	/* (non-Javadoc)
	 * Calls super
	 * 
	 * Arguments:
	 *  	PostConnectionBlockRequest restRequest
	 */
	public PostConnectionBlockCallback (final PostConnectionBlockRequest restRequest) {
		// This class stores nothing itself; the request goes directly to the superclass
		// constructor.
		super(restRequest);
    }
	
	/*
	(non-Javadoc)
	* @see com.bramebex.android.api.callback.RestCallback#onSuccess
	*/
	@Override
	public boolean onSuccess(PostConnectionBlockResponse restResponse) {
		// Outside debug builds nothing is logged and the method just returns true.
		if (TinglingApp.DEBUG) {
			Log.i( TAG, "onSuccess restResponse = " + restResponse.toString() );
		}
		// The response's content has no effect on this result.
		return true;
	}
}
