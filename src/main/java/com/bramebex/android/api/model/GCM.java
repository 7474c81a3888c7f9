/*
 * Holds a push message payload as parsed by Gson: sender details, message text, an event type, a
 * screen id and unread counters. The FIELD_ constants repeat the JSON keys so other code can refer
 * to them by name.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class GCM implements Serializable {

    public static final String FIELD_PUSH_TYPE = "pushType";
    public static final String FIELD_PHOTO_URL = "photo_url";
    public static final String FIELD_REFERENCE_ID = "reference_id";
    public static final String FIELD_SENDER_UID = "sender_uid";
    public static final String FIELD_SENDER_AVATAR = "sender_avatar";
    public static final String FIELD_SENDER_USERNAME = "sender_username";

    @SerializedName("sender_username")
    public String username;

    public String message;

    /**
     * Read from the camel-case pushType key, unlike the snake_case sender keys.
     */
    @SerializedName(FIELD_PUSH_TYPE)
    public String moonitEvent;

    public String screen_id;

    /**
     * The unread counters and dev have no annotation, so Gson's default naming matches them by
     * their exact Java names; a missing key gives 0.
     */
    public int unreadConnections;

    public int unreadMessages;

    public int unreadMatches;

    public int unreadNotifications;

    public int dev;

    @SerializedName(FIELD_SENDER_UID)
    public String senderUid;

    @SerializedName(FIELD_SENDER_AVATAR)
    public String userAvatar;

    @SerializedName(FIELD_PHOTO_URL)
    public String photoUrl;

    /**
     * Parsed as an int, while Message and Notification keep reference ids as strings.
     */
    @SerializedName(FIELD_REFERENCE_ID)
    public int referenceId;

    @Override
    public String toString() {
        return "GCM{" +
                "username='" + username + '\'' +
                ", message='" + message + '\'' +
                ", moonitEvent='" + moonitEvent + '\'' +
                ", screen_id='" + screen_id + '\'' +
                ", unreadConnections=" + unreadConnections +
                ", unreadMessages=" + unreadMessages +
                ", unreadMatches=" + unreadMatches +
                ", unreadNotifications=" + unreadNotifications +
                ", dev=" + dev +
                ", senderUid='" + senderUid + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                '}';
    }
}
