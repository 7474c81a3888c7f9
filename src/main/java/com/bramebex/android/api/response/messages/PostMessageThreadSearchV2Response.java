/*
 * Thread-search response that reads the results key into MessageThreadV2 entries; toString prints
 * the list through each entry's own toString.
 */
package com.bramebex.android.api.response.messages;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.model.MessageThreadV2;
import com.bramebex.android.api.response.RestResponse;

import java.util.List;

public class PostMessageThreadSearchV2Response extends RestResponse {
	@SerializedName("results")
	public List<MessageThreadV2> results;

	@Override
	public String toString() {
		return "PostMessageThreadSearchResponse{" +
				"results=" + results +
				'}';
	}
}
