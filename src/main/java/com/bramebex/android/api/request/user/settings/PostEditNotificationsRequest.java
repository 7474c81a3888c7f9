/*
 * Holds the notification settings as one string, stored as given; accept routes it to the visitor
 * overload that builds and sends the request.
 */
package com.bramebex.android.api.request.user.settings;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostEditNotificationsRequest extends RestRequest {
	public String settings;

	public PostEditNotificationsRequest(String settings) {
		this.settings = settings;
	}

	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}

}
