/*
 * Gson reads an id, a price, two counts and a flag from JSON; each FIELD_ constant gives both the
 * key text and its annotation value.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Product implements Serializable {
	public static final String FIELD_PRODUCT_ID = "productID";
	
	public static final String FIELD_FREE = "free";
	public static final String FIELD_POWER = "power";
	public static final String FIELD_MOST_POPULAR = "mostPopular";
	
	@SerializedName(FIELD_PRODUCT_ID)
	public String productId;
	
	/**
	 * With no annotation, Gson reads the key "price" by the field name under its default naming.
	 */
	public String price;
	
	@SerializedName(FIELD_FREE)
	public int free;
	
	@SerializedName(FIELD_POWER)
	public int power;
	
	@SerializedName(FIELD_MOST_POPULAR)
	public boolean mostPopular;
}
