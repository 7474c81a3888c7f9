/*
 * Holds a height Integer and a useMetric flag, then dispatches through accept to the visitor.
 */
package com.bramebex.android.api.request.profile.edit;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostEditHeightRequest extends RestRequest {
	public Integer height;
	public boolean useMetric;
	
	/**
	 * The pTotalCms argument goes into height unchanged. No conversion happens here, whatever
	 * useMetric holds.
	 */
	public PostEditHeightRequest(Integer pTotalCms, boolean pUseMetric) {
		height = pTotalCms;
		useMetric = pUseMetric;
	}
	
	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}
}
