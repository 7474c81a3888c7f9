// Stand-in for the MillennialMedia SDK (obfuscated name aj): q(Context) = initialize, which only records.
package com.millennialmedia.android;

import android.content.Context;
import android.util.Log;

public class aj {
	static boolean initialized;

	public static void q(Context context) {
		initialized = true;
		Log.d("MMSDK", "initialize");
	}
}
