/*
 * Extends the base reply with a session_key, a User and an is_underage flag, all bound by field
 * name, plus preferences read from the "preferences" key. toString leaves out preferences and the
 * base error fields.
 */
package com.bramebex.android.api.response.auth;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.model.MeetPreferences;
import com.bramebex.android.api.model.User;
import com.bramebex.android.api.response.RestResponse;

public class RegisterResponse extends RestResponse {

	public String session_key;
	public User user;
	public boolean is_underage;
	@SerializedName("preferences")
	public MeetPreferences preferences;

	@Override
	public String toString() {
		return "RegisterResponse [session_key=" + session_key + ", user="
				+ user + ", is_underage=" + is_underage + ", success="
				+ success + ", message=" + message + "]";
	}
}
