package com.bramebex.android.api.request.profile;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

/**
 * Use this when retrieving reviews of extended user details
 * for a particular target uid.
 *
 */
public class GetReviewsRequest extends RestRequest {
	public Integer targetUid;
	
	public GetReviewsRequest(Integer pTargetUid) {
		targetUid = pTargetUid;
	}
	
	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}
}
