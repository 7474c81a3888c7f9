/*
 * Holds one notification entry parsed by Gson: the user it concerns, the message text and type, a
 * thumbnail URL, a reference id, a time span, and unread and locked flags. FIELD_ constants name
 * five of the keys.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class Notification implements Serializable {

    public static final String FIELD_PHOTO_THUMB_URL = "photo_thumb_url";
    public static final String FIELD_TIMESPAN = "timespan";
    public static final String FIELD_MESSAGE_TYPE = "message_type";
    public static final String FIELD_UNREAD = "unread";
    public static final String FIELD_LOCKED = "locked";

    @SerializedName("username")
    public String username;

    @SerializedName("uid")
    public String uid;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("message")
    public String message;

    @SerializedName(FIELD_MESSAGE_TYPE)
    public String messageType;

    @SerializedName(FIELD_PHOTO_THUMB_URL)
    public String photoThumbUrl;

    @SerializedName("reference_id")
    public String referenceId;

    @SerializedName(FIELD_TIMESPAN)
    public String timespan;

    /**
     * unread is an int while locked is a boolean; they default to 0 and false when absent.
     */
    @SerializedName(FIELD_UNREAD)
    public int unread;

    @SerializedName(FIELD_LOCKED)
    public boolean locked;

}
