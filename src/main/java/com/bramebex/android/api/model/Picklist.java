/*
 * Gson fills an id, an order, a creation time, a name, an active value and a URL from the JSON
 * keys named in each @SerializedName, and toString prints every field on one line.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Picklist implements Serializable {

	@SerializedName("id")
	public int id;
	
	@SerializedName("order")
	public int order;
	
	@SerializedName("created_at")
	public String createdAt;
	
	@SerializedName("name")
	public String name;
	
	@SerializedName("active")
	public int active;
	
	@SerializedName("url")
	public String url;

	@Override
	public String toString() {
		return "id = " + id + ", order = " + order + ", createdAt = " + createdAt + ", name = " + name + ", active = " + active + ", url = " + url;
	}
}
