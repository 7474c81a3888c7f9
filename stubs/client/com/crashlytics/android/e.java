// Stand-in for the Crashlytics kit (obfuscated name e): log, logException, setUserIdentifier and setUserName only record.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.List;

public class e extends Kit {
	static final List<String> RECORDED = new ArrayList<String>();

	private static synchronized void record(String line) {
		RECORDED.add(line);
		Log.d("Crashlytics", line);
	}

	public static void a(String message) {
		record("log: " + message);
	}

	public static void a(Throwable throwable) {
		record("exception: " + throwable);
	}

	public static void b(String identifier) {
		record("userIdentifier: " + identifier);
	}

	public static void c(String name) {
		record("userName: " + name);
	}
}
