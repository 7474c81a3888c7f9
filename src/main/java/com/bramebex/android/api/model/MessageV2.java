/*
 * Holds one chat message parsed by Gson, with a type string for which TYPE_TEXT and TYPE_PHOTO are
 * defined, a sender flag, photo details and a MessageState. The copy constructor lets a new object
 * be changed without altering the fields of the source.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("SpellCheckingInspection")
public class MessageV2 implements Serializable {

    public static final String TYPE_TEXT = "TEXT";
    public static final String TYPE_PHOTO = "PHOTO";

    public String id;

    public String message;

    public String type;

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("is_sender")
    public boolean isSender;

    @SerializedName("photo_url")
    public String photoUrl;

    public int duration;

    @SerializedName("live_photo")
    public boolean isLivePhoto;

    @SerializedName("available")
    public boolean isAvailable;

    /**
     * Gson matches enum constant names, so message_state must be SENDING, SENT, SEEN or FAILED; an
     * unknown value gives null.
     */
    @SerializedName("message_state")
    public MessageState messageState;

    public MessageV2() {

    }

    /**
     * Copies every field one to one. The strings and the enum value are immutable, so sharing them
     * leaves the two objects independent. A null argument throws NullPointerException on the first
     * read.
     */
    public MessageV2(MessageV2 message) {
        this.id = message.id;
        this.message = message.message;
        this.type = message.type;
        this.createdAt = message.createdAt;
        this.isSender = message.isSender;
        this.photoUrl = message.photoUrl;
        this.duration = message.duration;
        this.isLivePhoto = message.isLivePhoto;
        this.isAvailable = message.isAvailable;
        this.messageState = message.messageState;
    }

    @Override
    public String toString() {
        return "MessageV2{" +
                "id='" + id + '\'' +
                ", message='" + message + '\'' +
                ", type='" + type + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", isSender=" + isSender +
                ", photoUrl='" + photoUrl + '\'' +
                ", duration=" + duration +
                ", isLivePhoto=" + isLivePhoto +
                ", isAvailable=" + isAvailable +
                ", messageState=" + messageState +
                '}';
    }

    public enum MessageState {
        SENDING, SENT, SEEN, FAILED
    }
}
