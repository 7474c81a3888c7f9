package com.bramebex.android.api.event.chat;

import java.io.Serializable;

/**
 * Serializable event carrying one int, tempId, set through its only constructor.
 */
public class MessageFailedToSendEvent implements Serializable {

    public int tempId;

    public MessageFailedToSendEvent(int tempId) {
        this.tempId = tempId;
    }
}
