/*
 * Gson fills private profile values; fields without an annotation use their Java names as JSON
 * keys, so renaming premium, powers, longitude or latitude changes what is read.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfilePrivateData implements Serializable
{
	public static final String FIELD_CITY_ID_SOURCE = "city_id_source";
	
	public String premium;
	@SerializedName("premium_exp") public String premiumExpiry;
	public int powers;
	public String longitude;
	public String latitude;
	@SerializedName(FIELD_CITY_ID_SOURCE) public String cityIdSource;
}
