/*
 * Request with no payload. Its accept dispatches it to the visitor's generateAndExecuteRequest
 * overload for this type.
 */
package com.bramebex.android.api.request.notifications;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class GetNotificationsRequest extends RestRequest {


	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}
}
