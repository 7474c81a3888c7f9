package com.bramebex.android.api.event.chat;

import java.io.Serializable;

/**
 * Serializable holder for a single string id, which is null until assigned.
 */
public class ImageEvent implements Serializable{

    public String id;
}
