/*
 * Adds a rate flag from the "rate" key, which stays false when the key is absent; toString covers
 * rate, success, message and error.
 */
package com.bramebex.android.api.response.connect;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.response.RestResponse;

public class DeleteConnectionResponse extends RestResponse {

	@SerializedName("rate")
	public boolean rate;

	@Override
	public String toString() {
		return "DeleteConnectionResponse [rate=" + rate + ", success="
				+ success + ", message=" + message + ", error=" + error + "]";
	}
}
