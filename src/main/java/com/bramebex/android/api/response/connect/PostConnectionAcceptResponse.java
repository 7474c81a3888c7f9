/*
 * Adds targetedUid, read from "uid" into a boxed Integer so that a missing key gives null rather
 * than 0. toString appends it after error.
 */
package com.bramebex.android.api.response.connect;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.response.RestResponse;

public class PostConnectionAcceptResponse extends RestResponse {
	@SerializedName("uid")
	public Integer targetedUid;

	@Override
	public String toString() {
		return "PostConnectionAcceptResponse [success=" + success
				+ ", message=" + message + ", error=" + error + " uid = " + targetedUid  +"]";
	}
}
