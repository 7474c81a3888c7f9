/*
 * Notification-list response in which the JSON key messages is read into notifications, next to
 * the camel-case messageCount and numVisible keys exposed as public constants.
 */
package com.bramebex.android.api.response.notifications;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.model.Notification;
import com.bramebex.android.api.response.RestResponse;

import java.util.List;

public class GetNotificationsResponse extends RestResponse {
	public static final String FIELD_MESSAGE_COUNT = "messageCount";
	public static final String FIELD_NUM_VISIBLE = "numVisible";

	@SerializedName(FIELD_MESSAGE_COUNT)
	public int messageCount;

	/**
	 * The key is named messages, but each entry is a Notification.
	 */
	@SerializedName("messages")
	public List<Notification> notifications;

	@SerializedName(FIELD_NUM_VISIBLE)
	public int numVisible;

}
