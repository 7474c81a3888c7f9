/*
 * Carries a latitude and longitude, a country code and a flag choosing country search for a user
 * lookup; all four are stored as given, and accept dispatches to the visitor overload that runs
 * it.
 */
package com.bramebex.android.api.request.user;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

public class GetUsersPassportRequest extends RestRequest {

	public double latitude;
	public double longitude;
	public String countryCode;
	public boolean countrySearch;

	public GetUsersPassportRequest(double latitude, double longitude,
			String countryCode, boolean countrySearch) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.countryCode = countryCode;
		this.countrySearch = countrySearch;
	}

	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}

}
