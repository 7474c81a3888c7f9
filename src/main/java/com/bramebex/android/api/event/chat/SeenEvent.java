package com.bramebex.android.api.event.chat;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.model.UserV2;

import java.io.Serializable;

/**
 * Serializable notice holding a user, a seen int and a last-seen id.
 */
public class SeenEvent implements Serializable {

    /**
     * Gson maps the JSON key last_seen_id to this field; the other fields use their own names.
     */
    @SerializedName("last_seen_id")
    public int lastSeenId;

    public UserV2 user;
    public int seen;
}
