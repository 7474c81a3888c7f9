/*
 * Holds a single photo URL, and the field has no JSON key annotation.
 */
package com.bramebex.android.api.model;

import java.io.Serializable;

public class ChatPhoto implements Serializable {

    public String photoUrl;

}
