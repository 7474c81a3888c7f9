// Stand-in for Google Play Services' Api token (LocationServices.API, Plus.API) given to GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public final class Api {
	private final String name;
	final boolean requiresAccount;

	public Api(String name, boolean requiresAccount) {
		this.name = name;
		this.requiresAccount = requiresAccount;
	}

	@Override
	public String toString() {
		return name;
	}
}
