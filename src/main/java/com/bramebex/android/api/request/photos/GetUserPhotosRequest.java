/*
 * Holds a boxed Integer uid, so null is possible, copied unchanged by the constructor. Its accept
 * dispatches it to the visitor.
 */
package com.bramebex.android.api.request.photos;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class GetUserPhotosRequest extends RestRequest {
	public Integer targetUid;

	public GetUserPhotosRequest(Integer pUid) {
		targetUid = pUid;
	}
	
	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}
}
