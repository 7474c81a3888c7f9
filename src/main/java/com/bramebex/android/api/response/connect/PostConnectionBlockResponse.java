/*
 * Declares no fields; toString reports only success, message and error from the base reply.
 */
package com.bramebex.android.api.response.connect;

import com.bramebex.android.api.response.RestResponse;

public class PostConnectionBlockResponse extends RestResponse {

	@Override
	public String toString() {
		return "PostConnectionBlockResponse [success=" + success
				+ ", message=" + message + ", error=" + error + "]";
	}
}
