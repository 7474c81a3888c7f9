/*
 * Read-only holder for a client's name, string extras and a weakly held Context.
 */
package com.talravik.android.lsmsdk;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class ClientInfo {

	private String name;
	private Map<String, String> extras;
	private WeakReference<Context> contextRef;

	/**
	 * Returns null when no reference is set or its Context has already been garbage-collected.
	 */
	public Context getContext() {
		return contextRef != null ? contextRef.get() : null;
	}

	public String getName() {
		return name;
	}

	public Map<String, String> getExtras() {
		return extras;
	}
}
