// Stand-in for Google Play Services' LocationServices: API for GoogleApiClient and FusedLocationApi over Android's LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
	public static final Api API = new Api("LocationServices.API", false);
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
