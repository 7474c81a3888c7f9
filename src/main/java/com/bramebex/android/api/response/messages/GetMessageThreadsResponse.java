/*
 * Response for a page of message threads, with message, unread and page counts and the thread
 * list. The public FIELD_ constants are the same strings the @SerializedName annotations use, so
 * callers can refer to the JSON keys without retyping them.
 */
package com.bramebex.android.api.response.messages;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.model.MessageThread;
import com.bramebex.android.api.response.RestResponse;

import java.util.List;

@Deprecated
public class GetMessageThreadsResponse extends RestResponse {
	public static final String FIELD_MESSAGE_COUNT = "message_count";
	public static final String FIELD_UNREAD_MESSAGE_COUNT = "unread_message_count";
	public static final String FIELD_TOTAL_PAGE_COUNT = "total_page_count";
	public static final String FIELD_MESSAGES = "messages";

	@SerializedName(FIELD_MESSAGE_COUNT)
	public int messageCount;

	@SerializedName(FIELD_UNREAD_MESSAGE_COUNT)
	public int unreadMessageCount;

	@SerializedName(FIELD_TOTAL_PAGE_COUNT)
	public int totalPageCount;

	/**
	 * The JSON key is messages, but each entry is read as a MessageThread.
	 */
	@SerializedName(FIELD_MESSAGES)
	public List<MessageThread> threads;

	@Override
	public String toString() {
		return "GetMessagesResponse{" +
				"messageCount=" + messageCount +
				", unreadMessageCount=" + unreadMessageCount +
				", totalPageCount=" + totalPageCount +
				", threads=" + threads +
				'}';
	}
}
