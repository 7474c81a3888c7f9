/*
 * Response with a photo and an availability flag, matched to JSON keys by their field names.
 */
package com.bramebex.android.api.response.messages;

import com.bramebex.android.api.response.RestResponse;

import java.io.Serializable;

public class GetBlinkV2Response extends RestResponse implements Serializable {
	public String photo;
	public boolean available;
}
