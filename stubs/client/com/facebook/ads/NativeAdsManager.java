// Stand-in for Facebook Audience Network's NativeAdsManager: loads never fill (onAdError NO_FILL, posted on the main looper).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {
	public interface Listener {
		void onAdsLoaded();

		void onAdError(AdError adError);
	}

	private final String placementId;
	private final int numAdsRequested;
	private Listener listener;

	public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
		this.placementId = placementId;
		this.numAdsRequested = numAdsRequested;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * placementId and numAdsRequested are stored but never read, and no request is made.
	 */
	public void loadAds() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdError(AdError.NO_FILL);
				}
			}
		});
	}

	public boolean isLoaded() {
		return false;
	}

	public int getUniqueNativeAdCount() {
		return 0;
	}

	public NativeAd nextNativeAd() {
		return null;
	}
}
