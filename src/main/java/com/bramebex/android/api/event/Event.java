/*
 * Base event holding a creation timestamp, an int state meant to be one of the four STATE_
 * constants, and optional error text and code. Subclasses add their own payload and toString.
 */
package com.bramebex.android.api.event;

import android.text.TextUtils;

public class Event {

    public static final int STATE_WORKING = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_ALERT = 3;

    public long time;
    public int state;
    public String error;
    public int errorCode;

    /**
     * Sets time to milliseconds since the epoch at construction; state stays 0, which equals
     * STATE_WORKING.
     */
    public Event() {
        this.time = System.currentTimeMillis();
    }

    public Event(int state) {
        this();
        this.state = state;
    }

    /**
     * Only the error string is checked: null or "" gives false, and errorCode is not consulted
     * here.
     */
    public boolean hasError() {
        return !TextUtils.isEmpty(error);
    }

    @Override
    public String toString() {
        return "Event [time=" + time + ", state=" + state + "]";
    }
}
