package com.bramebex.android.api.event.chat;

import java.io.Serializable;

/**
 * Serializable holder of a single isDismissed flag, which is false until set.
 */
public class RateEvent implements Serializable {
    public boolean isDismissed;
}
