/*
 * Gson reads this user summary with every key named explicitly, and toString joins all ten fields
 * as "name = value" pairs.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Regular implements Serializable
{
	@SerializedName("uid") public String uid;
	@SerializedName("username") public String username;
	@SerializedName("premium") public String premium;
	@SerializedName("age") public String age;
	@SerializedName("last_active") public String lastActive;
	@SerializedName("activity_status") public String activityStatus;
	@SerializedName("gender") public String gender;
	@SerializedName("active_at") public String activeAt;
	/**
	 * Unlike the String fields, this int reads 0 when the key is missing, and Gson throws on
	 * non-numeric text.
	 */
	@SerializedName("connection_count") public int connectionCount;
	@SerializedName("avatar") public String avatar;
	
	@Override
	public String toString() {
		// String concatenation prints null references as "null", so missing fields show in the
		// text rather than failing.
		return  "uid = " + uid + ", username = " + username + ", premium = " + premium + ", age = " + age + ", lastActive = " + lastActive + 
				", activityStatus = " + activityStatus + ", gender = " + gender + ", activeAt = " + activeAt + ", connectionCount = " + connectionCount + ", avatar = " + avatar;
	}
}
