/*
 * Adds targetedUid from "uid" as a boxed Integer that is null when missing. toString prints
 * success, message and error without it.
 */
package com.bramebex.android.api.response.connect;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.response.RestResponse;

public class PostConnectionRejectResponse extends RestResponse {
	@SerializedName("uid")
	public Integer targetedUid;

	@Override
	public String toString() {
		return "PostConnectionRejectResponse [success=" + success
				+ ", message=" + message + ", error=" + error + "]";
	}
}
