/*
 * Extends SendMessageV2Response with the photo_url value from the JSON.
 */
package com.bramebex.android.api.response.messages;

import com.google.gson.annotations.SerializedName;

public class SendPhotoV2Response extends SendMessageV2Response {
	@SerializedName("photo_url")
	public String photoUrl;
}
