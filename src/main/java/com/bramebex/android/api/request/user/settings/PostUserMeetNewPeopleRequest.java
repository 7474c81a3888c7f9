/*
 * Holds the meet-new-people value as an Integer, stored unchanged and possibly null; accept routes
 * it to the visitor overload that sends it.
 */
package com.bramebex.android.api.request.user.settings;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostUserMeetNewPeopleRequest extends RestRequest {

	public Integer meetNewPeople;

	public PostUserMeetNewPeopleRequest(Integer meetNewPeople) {
		this.meetNewPeople = meetNewPeople;
	}

	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}

}
