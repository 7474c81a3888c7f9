// Stand-in for Google Play Services' GoogleApiClient: connect() answers on the main looper; with an Api that needs
// sign-in (Plus.API) it connects only if the device's AccountManager holds a "com.google" account, else fails with SIGN_IN_REQUIRED.
package com.google.android.gms.common.api;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Context context;
		private final List<Api> apis = new ArrayList<Api>();
		private final List<Scope> scopes = new ArrayList<Scope>();
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addApi(Api api) {
			apis.add(api);
			return this;
		}

		/**
		 * Scopes are collected but never used here, while the real client requests them when the
		 * user signs in.
		 */
		public Builder addScope(Scope scope) {
			scopes.add(scope);
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			callbacks.add(listener);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private final Context context;
	private final List<Api> apis;
	private final List<ConnectionCallbacks> callbacks;
	private final List<OnConnectionFailedListener> failedListeners;
	private boolean connected;
	private boolean connecting;

	private GoogleApiClient(Builder builder) {
		context = builder.context;
		apis = new ArrayList<Api>(builder.apis);
		callbacks = new ArrayList<ConnectionCallbacks>(builder.callbacks);
		failedListeners = new ArrayList<OnConnectionFailedListener>(builder.failedListeners);
	}

	public Context getContext() {
		return context;
	}

	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!connecting) {
					return;
				}
				connecting = false;
				// Sign-in here only checks that some com.google account exists on the device; the
				// real client connects through Play services and can fail with a SIGN_IN_REQUIRED
				// result whose resolution lets the user pick an account.
				if (needsAccount() && AccountManager.get(context).getAccountsByType("com.google").length == 0) {
					ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
					for (OnConnectionFailedListener listener : new ArrayList<OnConnectionFailedListener>(failedListeners)) {
						listener.onConnectionFailed(result);
					}
				} else {
					connected = true;
					for (ConnectionCallbacks callback : new ArrayList<ConnectionCallbacks>(callbacks)) {
						callback.onConnected(null);
					}
				}
			}
		});
	}

	private boolean needsAccount() {
		for (Api api : apis) {
			if (api.requiresAccount) {
				return true;
			}
		}
		return false;
	}

	public void disconnect() {
		connected = false;
		connecting = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}
}
