/*
 * Gson-mapped response holding a picture reference, an availability flag and a timer duration,
 * each bound to its JSON key by @SerializedName.
 */
package com.bramebex.android.api.response.messages;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.response.RestResponse;

import java.io.Serializable;

@Deprecated
public class GetBlinkResponse extends RestResponse implements Serializable {
	/**
	 * These constants repeat the literal keys in the annotations below, so renaming one without
	 * the other lets them drift apart.
	 */
	public static final String FIELD_PICTURE = "picture";
	public static final String FIELD_AVAILABLE = "available";

	@SerializedName("picture")
	public String picture;

	@SerializedName("available")
	public boolean available;

	/**
	 * The duration stays as text and is not parsed here.
	 */
	@SerializedName("timer_duration")
	public String timerDuration;

	@Override
	public String toString() {
		return "GetBlinkResponse{" +
				"timerDuration='" + timerDuration + '\'' +
				", picture='" + picture + '\'' +
				", available=" + available +
				'}';
	}
}
