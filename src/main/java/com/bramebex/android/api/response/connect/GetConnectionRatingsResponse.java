/*
 * Holds rating data: a canRate flag with reason text and a showFaq flag, an error code, a flag
 * read from "sexypics", and a numeric rating with its text. The keys mix camelCase and snake_case,
 * so each annotation must match the server's exact spelling. toString prints every declared field
 * plus success, message and error.
 */
package com.bramebex.android.api.response.connect;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.response.RestResponse;

public class GetConnectionRatingsResponse extends RestResponse {

	@SerializedName("canRate")
	public boolean canRate;
	@SerializedName("reason")
	public String reason;
	@SerializedName("showFaq")
	public boolean showFaq;
	@SerializedName("error_code")
	public int errorCode;
	@SerializedName("sexypics")
	public boolean sexypic;
	@SerializedName("rating")
	public int rating;
	@SerializedName("rating_text")
	public String ratingText;

	@Override
	public String toString() {
		return "GetConnectionRatingsResponse [canRate=" + canRate
				+ ", reason=" + reason + ", showFaq=" + showFaq
				+ ", errorCode=" + errorCode + ", sexypic=" + sexypic
				+ ", rating=" + rating + ", ratingText=" + ratingText
				+ ", success=" + success + ", message=" + message + ", error="
				+ error + "]";
	}
}
