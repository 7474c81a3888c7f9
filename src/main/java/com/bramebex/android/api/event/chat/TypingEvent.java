package com.bramebex.android.api.event.chat;

import com.bramebex.android.api.model.UserV2;

import java.io.Serializable;

/**
 * Serializable holder of a UserV2 and an int typing value, null and 0 by default.
 */
public class TypingEvent implements Serializable {

    public UserV2 user;

    public int typing;
}
