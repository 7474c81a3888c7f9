// Stand-in for Google Analytics' Tracker: keeps the hits sent (with the screen name) in a list and logs them.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	final String trackingId;
	final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();
	boolean advertisingIdCollection;
	String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		advertisingIdCollection = enabled;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public synchronized void send(Map<String, String> hit) {
		Map<String, String> copy = new HashMap<String, String>(hit);
		if (screenName != null) {
			copy.put("screenName", screenName);
		}
		sentHits.add(copy);
		Log.d("Analytics", copy.toString());
	}
}
