package com.bramebex.android.api.event.chat;

import com.bramebex.android.api.model.ChatDetail;
import com.bramebex.android.api.model.MessageV2;

import java.io.Serializable;

/**
 * Serializable pairing of a ChatDetail and a MessageV2, both public and null until assigned;
 * toString renders each one through its own toString.
 */
public class MessageReceivedEvent implements Serializable {

    public ChatDetail match;
    public MessageV2 message;

    @Override
    public String toString() {
        return "MessageReceivedEvent{" +
                "match=" + match +
                ", message=" + message +
                '}';
    }
}
