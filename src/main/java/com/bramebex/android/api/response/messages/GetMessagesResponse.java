/*
 * Chat-conversation response with photo-chat status and flag, the message list, a message count,
 * the other user's id, name, avatar, activity and last-active text, and a show-rate-user flag.
 * Each annotated field reads the JSON key named in its annotation. Most of those keys come from
 * public FIELD_ constants that callers can reuse, and the rest are inline literals. toString
 * prints every field.
 */
package com.bramebex.android.api.response.messages;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.model.Message;
import com.bramebex.android.api.response.RestResponse;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class GetMessagesResponse extends RestResponse implements Serializable {
	/**
	 * Two separate keys: photo_chat_status fills a String and photochat_enabled fills a boolean,
	 * so swapping them changes the type Gson expects.
	 */
	public final static String FIELD_PHOTO_CHAT_STATUS = "photo_chat_status";
	public final static String FIELD_PHOTOCHAT_ENABLED = "photochat_enabled";
	public final static String FIELD_MESSAGES = "messages";
	public final static String FIELD_MESSAGE_COUNT = "message_count";
	public static final String FIELD_TARGET_USERNAME = "target_username";
	public static final String FIELD_TARGET_AVATAR = "target_avatar";
	public static final String FIELD_SHOW_RATE_USER = "show_rate_user";

	@SerializedName(FIELD_PHOTO_CHAT_STATUS)
	public String photoChatStatus;

	@SerializedName(FIELD_PHOTOCHAT_ENABLED)
	public boolean photoChatEnabled;

	@SerializedName(FIELD_MESSAGES)
	public List<Message> messages;

	/**
	 * The count is held as a String, unlike the int counts in the thread responses, so callers
	 * must parse it before doing arithmetic.
	 */
	@SerializedName(FIELD_MESSAGE_COUNT)
	public String messageCount;

	@SerializedName("activity_status")
	public String activityStatus;

	@SerializedName("last_active")
	public String lastActive;

	@SerializedName("target_uid")
	public String targetUid;

	@SerializedName(FIELD_TARGET_USERNAME)
	public String targetUsername;

	@SerializedName(FIELD_TARGET_AVATAR)
	public String targetAvatar;

	@SerializedName(FIELD_SHOW_RATE_USER)
	public boolean showRateUser;

	@Override
	public String toString() {
		// showRateUser is wrapped in quotes even though it is a boolean, so the output reads
		// showRateUser='true'.
		return "GetMessagesResponse{" +
				"photoChatStatus='" + photoChatStatus + '\'' +
				", photoChatEnabled=" + photoChatEnabled +
				", messages=" + messages +
				", messageCount='" + messageCount + '\'' +
				", activityStatus='" + activityStatus + '\'' +
				", lastActive='" + lastActive + '\'' +
				", targetUid='" + targetUid + '\'' +
				", targetUsername='" + targetUsername + '\'' +
				", targetAvatar='" + targetAvatar + '\'' +
				", showRateUser='" + showRateUser + '\'' +
				'}';
	}
}
