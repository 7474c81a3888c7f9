/*
 * Carries a headline string, stored unchanged with no trimming or checks. Its accept dispatches
 * the request to the visitor's overload for this type.
 */
package com.bramebex.android.api.request.profile.edit;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostEditHeadlineRequest extends RestRequest {
	public String headline;
	
	public PostEditHeadlineRequest(String pHeadline) {
		headline = pHeadline;
	}
	
	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}
}
