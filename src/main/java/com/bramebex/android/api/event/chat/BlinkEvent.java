/*
 * Serializable holder of a blink id, a duration and an expired flag, which default to 0, 0 and
 * false.
 */
package com.bramebex.android.api.event.chat;

import java.io.Serializable;

public class BlinkEvent implements Serializable {

    public int blinkId;

    public int duration;

    public boolean expired;
}
