/*
 * Gson reads a smaller user record using explicit keys; uid is an int here, so Gson needs a number
 * or numeric string and throws on other text, unlike User.uid.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserV2 implements Serializable
{
	@SerializedName("gender") public String gender;
	@SerializedName("uid") public int uid;
	@SerializedName("headline") public String headline;
	@SerializedName("activity_status") public String activityStatus;
	@SerializedName("last_active") public String lastActive;
	@SerializedName("username") public String username;
	@SerializedName("location") public String location;
	@SerializedName("age") public String age;
	@SerializedName("active_at") public String activeAt;
	@SerializedName("avatar") public String avatar;
}
