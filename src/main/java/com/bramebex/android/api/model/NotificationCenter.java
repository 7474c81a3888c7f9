/*
 * Reports whether push notifications are registered and were sent, with a type and two free-text
 * detail strings, as parsed by Gson.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class NotificationCenter implements Serializable {

    @SerializedName("notification_registered")
    public boolean notificationRegistered;

    @SerializedName("notification_type")
    public String notificationType;

    @SerializedName("notification_sent")
    public boolean notificationSent;

    @SerializedName("notification_registered_details")
    public String notificationRegisteredDetail;

    @SerializedName("notification_send_details")
    public String notificationSendDetail;

    /**
     * Builds comma-separated name = value pairs with no class name or braces;
     * notificationRegistered comes last even though it is declared first.
     */
    @Override
    public String toString() {
        return "notificationType = " + notificationType + ", " +
                "notificationSent = " + notificationSent + ", " +
                "notificationRegisteredDetail = " + notificationRegisteredDetail + ", " +
                "notificationSendDetail = " + notificationSendDetail + ", " +
                "notificationRegistered = " + notificationRegistered;
    }
}
