/*
 * Carries an age range and two preference strings; accept dispatches them to the visitor overload
 * that builds and sends the request.
 */
package com.bramebex.android.api.request.user.settings;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class PostEditPreferencesRequest extends RestRequest {

	public Integer minAge;
	public Integer maxAge;
	public String flirtPreference;
	public String friendPreference;
	/**
	 * Preference strings callers can pass for flirtPreference and friendPreference; the
	 * constructor does not check against them, so any string is stored.
	 */
	public static final String MALE="MALE";
	public static final String FEMALE="FEMALE";
	public static final String NEITHER = "NEITHER";
	public static final String BOTH = "BOTH";

	public PostEditPreferencesRequest(Integer minAge, Integer maxAge,
			String flirtPreference, String friendPreference) {
		// Both ages are boxed Integers stored as given, so either may be null and no ordering
		// between them is enforced here.
		this.maxAge = maxAge;
		this.minAge = minAge;
		this.flirtPreference = flirtPreference;
		this.friendPreference = friendPreference;
	}

	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}

}
