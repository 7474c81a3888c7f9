/*
 * Startup response with the user's profile, premium and no-ads flags, unread counters and other
 * settings. Most fields use their own names as JSON keys; only premium and premium_exp are
 * renamed.
 */
package com.bramebex.android.api.response.misc;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.response.RestResponse;

public class StartupResponse extends RestResponse {
	/**
	 * Values to compare gender against; the field itself is not limited to them.
	 */
	public final static String GENDER_MALE = "M";
	public final static String GENDER_FEMALE = "F";

	public String avatar;

	public String uid;

	public String username;

	public String dob;

	public String gender;

	public String city_id;

	public int age;

	public String refill_limit;

	/**
	 * The JSON key premium lands in vip.
	 */
	@SerializedName("premium")
	public boolean vip;

	public boolean noads;

	@SerializedName("premium_exp")
	public String premiumExpiry;

	public int unreadNotifications;

	public int unreadMessages;

	public int unreadConnections;

	public int unreadMatches;

	public boolean is_underage;

	public String powers;

	public boolean developer_mode;
}
