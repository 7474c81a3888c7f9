// Stand-in for Fabric's Logger: a(tag, msg) is its debug log (Logger.d), written to android.util.Log.
package io.fabric.sdk.android;

import android.util.Log;

public class Logger {
	public void a(String tag, String msg) {
		Log.d(tag, msg);
	}
}
