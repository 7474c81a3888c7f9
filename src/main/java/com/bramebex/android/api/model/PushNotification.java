/*
 * Holds one string that Gson reads from the JSON key "GCM", which is the field name.
 */
package com.bramebex.android.api.model;

import java.io.Serializable;

public class PushNotification implements Serializable
{
	public String GCM;
}
