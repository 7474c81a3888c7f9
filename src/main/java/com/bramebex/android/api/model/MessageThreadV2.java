/*
 * A conversation thread made of the other user as UserV2, an int order key and a nested
 * LastMessage with an unread flag, an update time and text.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageThreadV2 implements Serializable {
    private static final String FIELD_LAST_MESSAGE = "last_message";

    public UserV2 user;

    /**
     * A missing order_key reads as 0.
     */
    @SerializedName("order_key")
    public int orderKey;

    @SerializedName(FIELD_LAST_MESSAGE)
    public LastMessage lastMessage;

    @Override
    public String toString() {
        return "MessageThreadV2{" +
                "user=" + user +
                ", orderKey=" + orderKey +
                ", lastMessage=" + lastMessage +
                '}';
    }

    /**
     * A static nested class holding the has_unread flag, the update time string and the text of
     * the thread's latest message.
     */
    public static class LastMessage implements Serializable {
        private static final String FIELD_HAS_UNREAD = "has_unread";

        @SerializedName("has_unread")
        public boolean hasUnread;

        @SerializedName("updated_at")
        public String updatedAt;

        public String message;

        @Override
        public String toString() {
            return "LastMessage{" +
                    "hasUnread=" + hasUnread +
                    ", updatedAt='" + updatedAt + '\'' +
                    ", message='" + message + '\'' +
                    '}';
        }
    }
}
