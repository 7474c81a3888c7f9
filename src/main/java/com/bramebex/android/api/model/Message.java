/*
 * Holds one chat message, covering text, photo, file, gift and redemption details, as parsed by
 * Gson; the class is marked @Deprecated. EVENT_RECEIVED and EVENT_SENT are the two codes this
 * class defines for the event field, and the FIELD_ constants repeat JSON keys so other code can
 * name them.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Chat message payload
 */
@Deprecated
@SuppressWarnings("SpellCheckingInspection")
public class Message implements Serializable {

    /**
     * Single-letter codes to compare against event; only these two are defined here.
     */
    public static final String EVENT_RECEIVED = "R";
    public static final String EVENT_SENT = "S";

    public static final String FIELD_EVENT = "event";
    public static final String FIELD_REFERENCE_ID = "reference_id";
    public static final String FIELD_PHOTO_URL = "photo_url";
    public static final String FIELD_FILE = "file";
    public static final String FIELD_GIFT_ID = "gift_id";
    public static final String FIELD_MESSAGE2 = "message2";
    public static final String FIELD_PHOTO_ID = "photo_id";
    public static final String FIELD_IS_REDEEMED = "is_redeemed";
    public static final String FIELD_FILE_REDEEMED = "file_redeemed";
    public static final String FIELD_REDEEMABLE = "redeemable";
    public static final String FIELD_GIFT_TYPE = "gift_type";
    public static final String FIELD_DURATION = "duration";

    /**
     * Unlike in MessageV2, the id here is an int, so a missing key yields 0.
     */
    @SerializedName("id")
    public int id;

    @SerializedName("live_photo")
    public boolean livePhoto;

    @SerializedName("event")
    public String event;

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("message")
    public String message;

    /**
     * referenceId is a string here, while GCM parses reference_id as an int.
     */
    @SerializedName("reference_id")
    public String referenceId;

    @SerializedName("type")
    public String type;

    @SerializedName("message2")
    public String message2;

    @SerializedName("photo_id")
    public String photoId;

    @SerializedName("file")
    public String file;

    @SerializedName("gift_type")
    public String giftType;

    /**
     * redeemable and isRedeemed are ints, not booleans. Any value the server sends is kept, and
     * each is 0 when absent.
     */
    @SerializedName("redeemable")
    public int redeemable;

    @SerializedName("is_redeemed")
    public int isRedeemed;

    @SerializedName("file_redeemed")
    public String fileRedeemed;

    @SerializedName("photo_url")
    public String photoUrl;

    @SerializedName("gift_id")
    public String giftId;

    @SerializedName("duration")
    public int duration;

    /**
     * This field has no annotation, so under Gson's default naming only a key literally named
     * failed sets it. Otherwise it stays false until code assigns it.
     */
    public boolean failed;

    @Override
    public String toString() {
        return "Message{" +
                "id=" + id +
                ", event='" + event + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", message='" + message + '\'' +
                ", referenceId='" + referenceId + '\'' +
                ", type='" + type + '\'' +
                ", message2='" + message2 + '\'' +
                ", photoId='" + photoId + '\'' +
                ", file='" + file + '\'' +
                ", giftType='" + giftType + '\'' +
                ", redeemable=" + redeemable +
                ", isRedeemed=" + isRedeemed +
                ", fileRedeemed='" + fileRedeemed + '\'' +
                ", userAvatar='" + photoUrl + '\'' +
                ", giftId='" + giftId + '\'' +
                ", duration=" + duration +
                '}';
    }
}
