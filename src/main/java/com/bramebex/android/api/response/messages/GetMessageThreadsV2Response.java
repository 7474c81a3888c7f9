/*
 * Paged thread-list response carrying the page number, page size, total and unread message counts,
 * page count and that page's threads.
 */
package com.bramebex.android.api.response.messages;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.model.MessageThreadV2;
import com.bramebex.android.api.response.RestResponse;

import java.util.List;

public class GetMessageThreadsV2Response extends RestResponse {
	/**
	 * These constants are private, unlike those in GetMessageThreadsResponse, so they only feed
	 * the annotations below.
	 */
	private static final String FIELD_MESSAGE_COUNT = "message_count";
	private static final String FIELD_UNREAD_MESSAGE_COUNT = "unread_message_count";

	/**
	 * Matched by field name, as is messages below.
	 */
	public int page;

	@SerializedName("per_page")
	public int perPage;

	@SerializedName(FIELD_MESSAGE_COUNT)
	public int totalMessageCount;

	@SerializedName(FIELD_UNREAD_MESSAGE_COUNT)
	public int unreadMessageCount;

	@SerializedName("total_page_count")
	public int totalPageCount;

	public List<MessageThreadV2> messages;

}
