/*
 * Reads the same "results" key as PostConnectionsSearchResponse but into ConnectionDataHolder
 * elements; with no toString override, logging shows only the base fields.
 */
package com.bramebex.android.api.response.connect;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.model.ConnectionDataHolder;
import com.bramebex.android.api.response.RestResponse;

import java.util.List;

public class PostConnectionsSearchV2Response extends RestResponse {

	@SerializedName("results")
	public List<ConnectionDataHolder> results;
}
