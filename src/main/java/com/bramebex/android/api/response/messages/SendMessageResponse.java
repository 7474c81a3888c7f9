/*
 * Send-message response with the content id, a photo URL and the creation time, each read from the
 * JSON key named in its annotation.
 */
package com.bramebex.android.api.response.messages;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.response.RestResponse;

@Deprecated
public class SendMessageResponse extends RestResponse {
	@Deprecated
	public static final String FIELD_CONTENT_ID = "content_id";
	public static final String FIELD_PHOTO_URL = "photo_url";

	@SerializedName(FIELD_CONTENT_ID)
	public int contentId;

	@SerializedName(FIELD_PHOTO_URL)
	public String photoUrl;

	/**
	 * The creation time stays as raw text.
	 */
	@SerializedName("created_at")
	public String createdAt;
}
