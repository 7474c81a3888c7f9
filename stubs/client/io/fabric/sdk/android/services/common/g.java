// Stand-in for Fabric's ApiKey (obfuscated name g): a(Context) = getValue, the io.fabric.ApiKey manifest meta-data or null.
package io.fabric.sdk.android.services.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class g {
	public String a(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString("io.fabric.ApiKey");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
