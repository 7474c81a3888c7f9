/*
 * Typing-status response holding an int read from typing and a string read from status, whose key
 * is also exposed as FIELD_STATUS; toString prints both.
 */
package com.bramebex.android.api.response.messages;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.response.RestResponse;

public class TypingResponse extends RestResponse {
	public static final String FIELD_STATUS = "status";

	@SerializedName("typing")
	public int typing;

	@SerializedName(FIELD_STATUS)
	public String status;

	@Override
	public String toString() {
		return "TypingResponse{" +
				"typing=" + typing +
				", status='" + status + '\'' +
				'}';
	}
}
