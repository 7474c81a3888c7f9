/*
 * Adds a list of Connection objects from the "results" key, which stays null when the key is
 * absent. toString prints the list with success, message and error.
 */
package com.bramebex.android.api.response.connect;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.model.Connection;
import com.bramebex.android.api.response.RestResponse;

import java.util.List;

public class PostConnectionsSearchResponse extends RestResponse {

	@SerializedName("results")
	public List<Connection> results;

	@Override
	public String toString() {
		return "PostConnectionsSearchResponse [results=" + results
				+ ", success=" + success + ", message=" + message + ", error="
				+ error + "]";
	}
}
