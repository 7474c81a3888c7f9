/*
 * Deserialized chat-messages response with the message list, the total message count, the chat
 * detail, a rate-dismissed flag, and rate-dismissed and rate-ignored counters.
 */
package com.bramebex.android.api.response.messages;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.model.ChatDetail;
import com.bramebex.android.api.model.MessageV2;
import com.bramebex.android.api.request.messages.GetChatMessagesRequest;
import com.bramebex.android.api.response.RestResponse;

import java.util.List;

public class GetChatMessagesV2Response extends RestResponse {

	public final static int DEFAULT_MAX_RATE_IGNORE_COUNT = 2;

	/**
	 * Derived as 2 + 1 = 3; transient adds nothing on a static field, since Gson and Java
	 * serialization already skip statics.
	 */
	public final static transient int MAX_RATE_DISMISSED_COUNT = DEFAULT_MAX_RATE_IGNORE_COUNT + 1;

	/**
	 * With no annotation, Gson fills this only when the JSON has a key named request.
	 */
	public GetChatMessagesRequest request;
	public List<MessageV2> messages;

	@SerializedName("message_count")
	public int totalMessageCount;

	public ChatDetail match;

	@SerializedName("is_rate_dismissed")
	public boolean isRateDismissed;

	@SerializedName("rate_dismissed_count")
	public int rateDismissedCount;

	@SerializedName("rate_ignored_count")
	public int rateIgnoredCount;

}
