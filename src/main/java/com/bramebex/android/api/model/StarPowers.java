/*
 * Gson reads a count from the key "powers" by field name, plus a description; toString prints both
 * and quotes the description.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StarPowers implements Serializable
{
	public static final String FIELD_DESCRIPTION = "description";
	
	public int powers;
	@SerializedName(FIELD_DESCRIPTION) public String description;
	
	@Override
	public String toString() {
		return "StarPowers{" +
				"powers=" + powers +
				", description='" + description + '\'' +
				'}';
	}
}
