/*
 * Gson reads a short user record; uid, username, gender, age and avatar use their field names as
 * keys, and the other three are annotated.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SimpleUser implements Serializable
{
	public String uid;
	public String username;
	public String gender;
	public String age;
	public String avatar;
	@SerializedName("activity_status") public String activityStatus;
	@SerializedName("can_comment") public boolean canComment;
	@SerializedName("is_connected") public boolean isConnected;
}
