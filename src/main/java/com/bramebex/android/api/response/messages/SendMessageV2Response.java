/*
 * Send-message response carrying a temporary id, the content id, the creation time, and
 * can-send-photo and show-rate-user flags.
 */
package com.bramebex.android.api.response.messages;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.response.RestResponse;

public class SendMessageV2Response extends RestResponse {

	/**
	 * Read from temp_id, which is separate from content_id below.
	 */
	@SerializedName("temp_id")
	public int tempId;

	@SerializedName("content_id")
	public int contentId;

	@SerializedName("created_at")
	public String createdAt;

	@SerializedName("can_send_photo")
	public boolean canSendPhoto;

	@SerializedName("show_rate_user")
	public boolean showRateUser;
}
