// Stand-in for Google Mobile Ads' NativeContentAd (only tested with instanceof); never instantiated.
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd extends NativeAd {
}
