/*
 * Summarises one conversation thread, marked @Deprecated: the other party's name, avatar and
 * activity, the last content and timing, and unread and message counts, all parsed by Gson. Every
 * field, the counts included, is a String, so numbers such as unread must be parsed before use.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Deprecated
@SuppressWarnings({"SpellCheckingInspection", "unused"})
public class MessageThread implements Serializable {

    public static final String FIELD_LAST_CONTENT = "last_content";
    public static final String FIELD_TIMESPAN = "timespan";
    public static final String FIELD_UNREAD = "unread";
    public static final String FIELD_MESSAGE_COUNT = "message_count";

    @SerializedName("active_at")
    public String activeAt;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("full_name")
    public String fullName;

    @SerializedName("last_active")
    public String lastActive;

    @SerializedName("activity_status")
    public String activityStatus;

    @SerializedName("type")
    public String type;

    @SerializedName("message")
    public String message;

    @SerializedName("username")
    public String username;

    @SerializedName("last_content")
    public String lastContent;

    @SerializedName("timespan")
    public String timespan;

    // Read from target_uid; it is the only id in the thread and is kept as a string.
    @SerializedName("target_uid")
    public String targetuid;

    @SerializedName("updated_at")
    public String updatedAt;

    // unread and messageCount are strings. Integer.parseInt on them throws NumberFormatException
    // when the value is null or not numeric, so callers that count must guard against that.
    @SerializedName("unread")
    public String unread;

    @SerializedName("message_count")
    public String messageCount;

    // Prints every field in a fixed order, with string values in quotes.
    @Override
    public String toString() {
        return "MessageThread{" +
                "fullName='" + fullName + '\'' +
                ", username='" + username + '\'' +
                ", activeAt='" + activeAt + '\'' +
                ", type='" + type + '\'' +
                ", message='" + message + '\'' +
                ", targetuid='" + targetuid + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", unread='" + unread + '\'' +
                ", messageCount='" + messageCount + '\'' +
                ", lastContent='" + lastContent + '\'' +
                ", avatar='" + avatar + '\'' +
                ", timespan='" + timespan + '\'' +
                ", lastActive='" + lastActive + '\'' +
                ", activityStatus='" + activityStatus + '\'' +
                '}';
    }
}
