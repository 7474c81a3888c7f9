/*
 * Holds the ad network type tags and ad unit ids for native ads, and strips native ad objects out
 * of mixed lists that interleave ads with other items.
 */
package com.bramebex.android.utils;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.LinkedList;
import java.util.List;

public class AdUtils {
    /**
     * Integer tags telling the two ad networks apart, 0 for Google and 1 for Facebook.
     */
    public static final int AD_TYPE_GOOGLE = 0;
    public static final int AD_TYPE_FACEBOOK = 1;

    public static final String FACEBOOK_NATIVE_AD_TEST_AD_UNIT_ID = "YOUR_FACEBOOK_NATIVE_AD_TEST_PLACEMENT_ID";

    public static final String FACEBOOK_NATIVE_PROFILE_DETAILS_AD_UNIT_ID = "YOUR_FACEBOOK_PROFILE_DETAILS_PLACEMENT_ID";
    public static final String FACEBOOK_ALL_CONNECTIONS_AD_UNIT_ID = "YOUR_FACEBOOK_ALL_CONNECTIONS_PLACEMENT_ID";
    public static final String FACEBOOK_ONLINE_CONNECTIONS_AD_UNIT_ID = "YOUR_FACEBOOK_ONLINE_CONNECTIONS_PLACEMENT_ID";
    public static final String FACEBOOK_CONNECTION_REQUEST_AD_UNIT_ID = "YOUR_FACEBOOK_CONNECTION_REQUEST_PLACEMENT_ID";
    public static final String FACEBOOK_NOTIFICATIONS_AD_UNIT_ID = "YOUR_FACEBOOK_NOTIFICATIONS_PLACEMENT_ID";
    public static final String FACEBOOK_STREAM_AD_UNIT_ID = "YOUR_FACEBOOK_STREAM_PLACEMENT_ID";
    public static final String FACEBOOK_MESSAGES_AD_UNIT_ID = "YOUR_FACEBOOK_MESSAGES_PLACEMENT_ID";

    public static final String GOOGLE_NATIVE_AD_TEST_AD_UNIT_ID = "ca-app-pub-3940256099942544/2247696110";

    public static final String GOOGLE_NATIVE_PROFILE_DETAILS_AD_UNIT_ID = "YOUR_ADMOB_PROFILE_DETAILS_AD_UNIT_ID";
    public static final String GOOGLE_NATIVE_CONNECTION_REQUESTS_AD_UNIT_ID = "YOUR_ADMOB_CONNECTION_REQUESTS_AD_UNIT_ID";

    /**
     * Builds a new LinkedList and copies every element that is not a Facebook NativeAd, AdMob
     * NativeAppInstallAd or NativeContentAd, keeping their order. The input list is not changed;
     * an empty list gives an empty list, and a null list throws NullPointerException from the
     * for-each.
     */
    public static List<Object> cloneWithoutAds(List<Object> model) {
        List<Object> clear = new LinkedList<Object>();
        for(Object o : model) {
            if (!(o instanceof NativeAd) && !(o instanceof NativeAppInstallAd) && !(o instanceof NativeContentAd)) {
                clear.add(o);
            }
        }
        return clear;
    }
}
