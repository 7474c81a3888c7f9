/*
 * Fields without an annotation use their names as keys; readAt comes from "read_at" and stays null
 * when absent.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Rater implements Serializable
{
	public static final String FIELD_TIMESPAN = "timespan";
	
	public String uid;
	public String username;
	public String avatar;
	public String message;
	@SerializedName(FIELD_TIMESPAN) public String timespan;
	@SerializedName("read_at") public String readAt;
}
