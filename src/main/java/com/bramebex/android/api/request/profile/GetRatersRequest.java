/*
 * Holds a ratingType Integer and dispatches through accept to the visitor. The constants name the
 * values 1 and 2.
 */
package com.bramebex.android.api.request.profile;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class GetRatersRequest extends RestRequest {
	public static final int RATING_TYPE_NEUTRAL = 1;
	public static final int RATING_TYPE_POSITIVE = 2;
	public Integer ratingType;
	
	/**
	 * Stores any Integer, including null, without checking it against the constants.
	 */
	public GetRatersRequest(Integer pRatingType) {
		ratingType = pRatingType;
	}
	
	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}
}
