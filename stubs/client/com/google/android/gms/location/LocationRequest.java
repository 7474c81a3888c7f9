// Stand-in for Google Play Services' LocationRequest: the priority and number of updates the app asks for.
package com.google.android.gms.location;

public class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	int priority = PRIORITY_HIGH_ACCURACY;
	int numUpdates = Integer.MAX_VALUE;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public LocationRequest setNumUpdates(int numUpdates) {
		this.numUpdates = numUpdates;
		return this;
	}
}
