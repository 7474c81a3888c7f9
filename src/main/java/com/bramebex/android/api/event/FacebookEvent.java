/*
 * Event subclass with no extra fields; its toString also prints the error text, which Event's does
 * not.
 */
package com.bramebex.android.api.event;

public class FacebookEvent extends Event {

    public FacebookEvent(int state) {
        super(state);
    }

    @Override
    public String toString() {
        return "FacebookEvent [error=" + error + ", time=" + time + ", state=" + state + "]";
    }
}
