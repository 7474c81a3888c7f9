// Stand-in for Google Play Services' GooglePlayServicesRepairableException.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
	public GooglePlayServicesRepairableException(int errorCode, String message) {
		super(message + " (" + errorCode + ")");
	}
}
