// Stand-in for the OneSky screenshot tool singleton (obfuscated name a_2): keeps the settings it is given and does nothing else.
package com.oneskyapp.screenshot;

import android.app.Application;

public class a_2 {
	private static final a_2 INSTANCE = new a_2();
	String apiKey;
	String apiSecret;
	String projectId;
	Application application;

	public static a_2 a() {
		return INSTANCE;
	}

	public void b(String key) {
		apiKey = key;
	}

	public void c(String secret) {
		apiSecret = secret;
	}

	public void a(String id) {
		projectId = id;
	}

	public void a(Application app) {
		application = app;
	}
}
