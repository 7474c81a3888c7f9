/*
 * Thread-search response whose results key holds a list of MessageThread entries; toString prints
 * that list inside a labelled wrapper.
 */
package com.bramebex.android.api.response.messages;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.model.MessageThread;
import com.bramebex.android.api.response.RestResponse;

import java.util.List;

/**
 * Deprecated for v2
 */
@Deprecated
public class PostMessageThreadSearchResponse extends RestResponse {
	/**
	 * Stays null when the JSON has no results key.
	 */
	@SerializedName("results")
	public List<MessageThread> results;

	@Override
	public String toString() {
		return "PostMessageThreadSearchResponse{" +
				"results=" + results +
				'}';
	}
}
