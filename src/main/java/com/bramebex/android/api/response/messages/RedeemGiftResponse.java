/*
 * Gift-redemption response whose toString reports an earnings value after the RedeemGiftResponse
 * label.
 */
package com.bramebex.android.api.response.messages;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.model.Earnings;
import com.bramebex.android.api.response.RestResponse;

public class RedeemGiftResponse extends RestResponse {

	@Override
	public String toString() {
		return "RedeemGiftResponse{" +
				"earnings=" + earnings +
				'}';
	}
}
