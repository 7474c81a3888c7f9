// Stand-in for Google Play Services' fused location provider: hands on what Android's LocationManager knows
// (last known fix of the enabled providers) and forwards its updates, on the main looper, to the app's listener.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
	private final Map<LocationListener, android.location.LocationListener> forwarders =
			new HashMap<LocationListener, android.location.LocationListener>();

	FusedLocationProviderApi() {
	}

	private static LocationManager manager(GoogleApiClient client) {
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public Location getLastLocation(GoogleApiClient client) {
		LocationManager lm = manager(client);
		Location best = null;
		try {
			for (String provider : lm.getProviders(true)) {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			// A missing location permission gives null here and silently drops update requests
			// below, where the real fused API throws SecurityException.
			return null;
		}
		return best;
	}

	public synchronized void requestLocationUpdates(GoogleApiClient client, final LocationRequest request,
			final LocationListener listener) {
		removeLocationUpdates(client, listener);
		final LocationManager lm = manager(client);
		android.location.LocationListener forwarder = new android.location.LocationListener() {
			private int count;

			@Override
			public void onLocationChanged(Location location) {
				if (++count >= request.numUpdates) {
					lm.removeUpdates(this);
					synchronized (FusedLocationProviderApi.this) {
						if (forwarders.get(listener) == this) {
							forwarders.remove(listener);
						}
					}
				}
				listener.onLocationChanged(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		try {
			// The request's priority is ignored, and updates come from every enabled non-passive
			// provider with no minimum time or distance, unlike the real API, which honours the
			// request's priority and intervals.
			for (String provider : lm.getProviders(true)) {
				if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
					lm.requestLocationUpdates(provider, 0L, 0f, forwarder, Looper.getMainLooper());
				}
			}
			forwarders.put(listener, forwarder);
		} catch (SecurityException e) {
			lm.removeUpdates(forwarder);
		}
	}

	public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		android.location.LocationListener forwarder = forwarders.remove(listener);
		if (forwarder != null) {
			manager(client).removeUpdates(forwarder);
		}
	}
}
