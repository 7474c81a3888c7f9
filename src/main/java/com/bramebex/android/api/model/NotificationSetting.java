/*
 * Delivery settings for one notification type, with push and email held as ints, parsed by Gson
 * under keys named by the FIELD_ constants.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class NotificationSetting implements Serializable {

    /**
     * This key is camel-case, while the other two are single words.
     */
    public static final String FIELD_NOTIFICATION_TYPE = "notificationType";
    public static final String FIELD_PUSH = "push";
    public static final String FIELD_EMAIL = "email";

    @SerializedName(FIELD_NOTIFICATION_TYPE)
    public String notificationType;

    @SerializedName(FIELD_PUSH)
    public int push;

    @SerializedName(FIELD_EMAIL)
    public int email;

    @Override
    public String toString() {
        return "NotificationSetting{" +
                "notificationType='" + notificationType + '\'' +
                ", push=" + push +
                ", email=" + email +
                '}';
    }
}
