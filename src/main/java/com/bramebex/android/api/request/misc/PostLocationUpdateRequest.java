package com.bramebex.android.api.request.misc;

import com.bramebex.android.api.request.RestRequest;
import com.bramebex.android.api.request.RestRequestVisitor;

/**
 * Holds a latitude and a longitude as primitive doubles, copied unchanged from the constructor
 * with no range checks. Its accept dispatches it to the visitor's matching overload.
 */
public class PostLocationUpdateRequest extends RestRequest {
	public double latitude;
	public double longitude;


	public PostLocationUpdateRequest(double pLatitude, double pLongitude) {
		this.latitude = pLatitude;
		this.longitude = pLongitude;
	}

	@Override
	public void accept(RestRequestVisitor visitor) {
		visitor.generateAndExecuteRequest(this);
	}
}
