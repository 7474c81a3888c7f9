/*
 * Carries the state of one chat as parsed by Gson: the other user, two permission flags, the last
 * seen message id and a typing indicator.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings({"unused", "SpellCheckingInspection"})
public class ChatDetail implements Serializable {

    public UserV2 user;

    @SerializedName("can_send_photo")
    public boolean canSendPhoto;

    @SerializedName("show_rate_user")
    public boolean showRateUser;

    @SerializedName("last_seen_id")
    public int lastSeenId;

    // This is an int, not a boolean, so any number the server sends is kept; a missing key gives
    // 0.
    @SerializedName("is_typing")
    public int isTyping;

    @Override
    public String toString() {
        return "ChatDetail{" +
                "user=" + user +
                ", canSendPhoto=" + canSendPhoto +
                ", showRateUser=" + showRateUser +
                ", lastSeenId=" + lastSeenId +
                ", isTyping=" + isTyping +
                '}';
    }
}
