/*
 * Adds a NotificationCenter from the "notification_center" key, which is null when the key is
 * absent. toString prints it with success, message and error.
 */
package com.bramebex.android.api.response.connect;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.model.NotificationCenter;
import com.bramebex.android.api.response.RestResponse;

public class PostConnectionRatingResponse extends RestResponse {

	@SerializedName("notification_center")
	public NotificationCenter notificationCenter;

	@Override
	public String toString() {
		return "PostConnectionRatingResponse [notificationCenter="
				+ notificationCenter + ", success=" + success + ", message="
				+ message + ", error=" + error + "]";
	}
}
