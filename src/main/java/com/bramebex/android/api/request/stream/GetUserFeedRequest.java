/*
 * Holds the id of the user whose feed is wanted; accept passes it to the visitor overload that
 * builds and executes the request.
 */
package com.bramebex.android.api.request.stream;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class GetUserFeedRequest extends RestRequest{

	public Integer uid;
	
	public GetUserFeedRequest(Integer uid) {
		this.uid = uid;
	}
	
	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}
}
