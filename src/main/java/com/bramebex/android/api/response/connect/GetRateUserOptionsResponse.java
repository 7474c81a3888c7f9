/*
 * Holds the rating options for a User: a canRate flag, a showFaq flag, a flag from "sexypics", a
 * rating with its text, and a rating error code from the camelCase key "errorCode".
 */
package com.bramebex.android.api.response.connect;

import com.google.gson.annotations.SerializedName;
import com.bramebex.android.api.model.User;
import com.bramebex.android.api.response.RestResponse;

public class GetRateUserOptionsResponse extends RestResponse {

	public static final String FIELD_ERROR_CODE_RATING = "errorCode";
	@SerializedName("canRate")
	public boolean canRate;
	@SerializedName("user")
	public User user;
	@SerializedName("showFaq") 
	public boolean showFaq;
	@SerializedName(FIELD_ERROR_CODE_RATING)
	public int errorCodeRating;
	@SerializedName("sexypics") 
	public boolean sexyPics;
	@SerializedName("rating") 
	public int rating;
	@SerializedName("rating_text") 
	public String ratingText;
}
