// Stand-in for Google Mobile Ads' AdLoader: loads never fill (onAdFailedToLoad(ERROR_CODE_NO_FILL), posted on the main looper).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

public class AdLoader {
	private final AdListener adListener;

	private AdLoader(Builder builder) {
		adListener = builder.adListener;
	}

	/**
	 * The request is ignored. The app-install listener and the options are stored but never
	 * called, while the library calls that listener when an ad loads.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	public static class Builder {
		private final String adUnitId;
		private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
		private AdListener adListener;
		private NativeAdOptions options;

		public Builder(Context context, String adUnitId) {
			this.adUnitId = adUnitId;
		}

		public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
			appInstallListener = listener;
			return this;
		}

		public Builder withAdListener(AdListener listener) {
			adListener = listener;
			return this;
		}

		public Builder withNativeAdOptions(NativeAdOptions options) {
			this.options = options;
			return this;
		}

		public AdLoader build() {
			return new AdLoader(this);
		}
	}
}
