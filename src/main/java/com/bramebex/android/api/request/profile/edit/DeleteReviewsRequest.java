/*
 * Holds ids as one string whose format the caller decides, stored unchanged. Its accept dispatches
 * the request to the visitor's overload.
 */
package com.bramebex.android.api.request.profile.edit;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class DeleteReviewsRequest extends RestRequest {
	public String ids;
	public DeleteReviewsRequest(String pIds) {
		ids = pIds;
	}
	
	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}
}
