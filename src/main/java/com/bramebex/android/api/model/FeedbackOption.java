/*
 * A feedback option that pairs a text with a reason string.
 */
package com.bramebex.android.api.model;

import java.io.Serializable;

public class FeedbackOption implements Serializable {

    public String text;

    public String reason;

}
