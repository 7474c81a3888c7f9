// Stand-in for Fabric (obfuscated name c): a(Context, Kit...) = with, g() = getLogger. It only records the kits.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class c {
	private static final Logger LOGGER = new Logger();
	private static c sInstance;
	private final List<Kit> kits = new ArrayList<Kit>();

	public static synchronized c a(Context context, Kit... kits) {
		if (sInstance == null) {
			sInstance = new c();
		}
		sInstance.kits.addAll(Arrays.asList(kits));
		LOGGER.a("Fabric", "Initialized with " + kits.length + " kit(s)");
		return sInstance;
	}

	public static Logger g() {
		return LOGGER;
	}
}
