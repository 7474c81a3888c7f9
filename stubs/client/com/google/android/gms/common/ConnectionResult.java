// Stand-in for Google Play Services' ConnectionResult: no resolution is ever offered.
package com.google.android.gms.common;

import android.app.PendingIntent;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public boolean hasResolution() {
		return false;
	}

	public PendingIntent getResolution() {
		return null;
	}

	@Override
	public String toString() {
		return "ConnectionResult{" + errorCode + "}";
	}
}
