/*
 * Carries a boxed uid, copied unchanged from the constructor, so null is possible. Its accept
 * dispatches it to the visitor overload for this type.
 */
package com.bramebex.android.api.request.profile;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class GetUserProfileRequest extends RestRequest {
	public Integer uid;

	public GetUserProfileRequest(Integer pUid) {
		uid = pUid;
	}
	
	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}
}
