// Stand-in for Tapjoy's TapjoyConnect: requestTapjoyConnect only records the request; no connection is made.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public class TapjoyConnect {
	static String appId;
	static Hashtable<String, String> flags;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey,
			Hashtable<String, String> flags, TapjoyConnectNotifier notifier) {
		TapjoyConnect.appId = appId;
		TapjoyConnect.flags = flags;
		Log.d("Tapjoy", "requestTapjoyConnect " + appId);
	}
}
