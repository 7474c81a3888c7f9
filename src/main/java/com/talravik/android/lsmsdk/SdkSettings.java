/*
 * Holds static settings: a public string starting as null and a private flag starting false.
 */
package com.talravik.android.lsmsdk;

public class SdkSettings {

	public static String value = null;

	private static boolean enabled = false;

}
