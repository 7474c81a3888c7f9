/*
 * Declares an empty class with no fields or methods.
 */
package com.bramebex.android.utils;

public class PusherUtils {
	
}
