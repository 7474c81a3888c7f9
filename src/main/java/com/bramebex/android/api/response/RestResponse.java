/*
 * Base shape of a JSON reply, bound by Gson through @SerializedName so each field takes the value
 * of its named key, and a missing key leaves false, null or 0. It is Serializable, so replies can
 * be passed through Java serialization, and toString prints all seven fields.
 */
package com.bramebex.android.api.response;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.model.Earnings;
import com.bramebex.android.api.model.RichPopup;
import com.bramebex.android.api.model.Spendings;

import java.io.Serializable;

public class RestResponse implements Serializable {

	/**
	 * success and error come from two separate keys and are never derived from each other, so a
	 * body lacking both reads as neither.
	 */
	@SerializedName("success")
	public boolean success;
	@SerializedName("message") 
	public String message;
	@SerializedName("error") 
	public boolean error;
	@SerializedName("rich_popup") 
	public RichPopup richPopup;
	@SerializedName("earnings") 
	public Earnings earnings;
	@SerializedName("spendings") 
	public Spendings spendings;
	
	@SerializedName("error_code") 
	public int errorCode;
	
	@Override
	public String toString() {
		return "RestResponse{" +
				"success=" + success +
				", message='" + message + '\'' +
				", error=" + error +
				", richPopup=" + richPopup +
				", earnings=" + earnings +
				", spendings=" + spendings +
				", errorCode=" + errorCode +
				'}';
	}
}
