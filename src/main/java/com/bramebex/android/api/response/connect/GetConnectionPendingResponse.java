/*
 * Splits connections into two lists read from the "priority" and "regular" keys, and either list
 * stays null when its key is missing. The type is marked deprecated, and toString prints both
 * lists with success, message and error.
 */
package com.bramebex.android.api.response.connect;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.model.Connection;
import com.bramebex.android.api.response.RestResponse;

import java.util.List;

@Deprecated
public class GetConnectionPendingResponse extends RestResponse {

	@SerializedName("priority")
	public List<Connection> priorities;
	@SerializedName("regular")
	public List<Connection> regulars;

	@Override
	public String toString() {
		return "GetConnectionPendingResponse [priorities=" + priorities
				+ ", regulars=" + regulars + ", success=" + success
				+ ", message=" + message + ", error=" + error + "]";
	}
}
