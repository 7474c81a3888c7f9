/*
 * Carries the cursor of the last content seen and a connection count for a feed fetch; accept
 * routes it to the visitor overload that builds and sends the call.
 */
package com.bramebex.android.api.request.stream;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class GetFeedRequest extends RestRequest{

	public String lastContentId;
	public int connections;
	
	public GetFeedRequest(String lastContentId, int connections, int maxItems) {
		this.lastContentId= lastContentId;
		this.connections = connections; 
	}
	
	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}

}
