/*
 * Gson reads a metric flag and an int height, and toString prints both as "name = value" pairs.
 */
package com.bramebex.android.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VerticalSpan implements Serializable {
    @SerializedName("use_metric") public boolean useMetric;
    @SerializedName("height") public int height;
	@Override
	public String toString() {
		return "useMetric = " + useMetric + ", height = " + height;
	} 
}
