/*
 * Adds premiumWall and autoConnected flags, a connectionRequestId and a powers_after count. Absent
 * keys leave them false or 0, and with no toString override, logging prints only the base fields.
 */
package com.bramebex.android.api.response.connect;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.response.RestResponse;

public class PostConnectResponse extends RestResponse {
	@SerializedName("premiumWall")
	public boolean premiumWall;
	@SerializedName("autoConnected")
	public boolean autoConnected;
	@SerializedName("connectionRequestId")
	public int connectionRequestId;
	@SerializedName("powers_after")
	public int powersAfter;
}
