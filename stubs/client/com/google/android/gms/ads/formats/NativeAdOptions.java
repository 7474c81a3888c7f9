// Stand-in for Google Mobile Ads' NativeAdOptions: holds the two options the app sets.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
	/**
	 * Unlike the SDK class, which exposes getters for these flags, this stub never reads them.
	 */
	private final boolean returnUrlsForImageAssets;
	private final boolean requestMultipleImages;

	private NativeAdOptions(Builder builder) {
		returnUrlsForImageAssets = builder.returnUrlsForImageAssets;
		requestMultipleImages = builder.requestMultipleImages;
	}

	public static class Builder {
		private boolean returnUrlsForImageAssets;
		private boolean requestMultipleImages;

		public Builder setReturnUrlsForImageAssets(boolean value) {
			returnUrlsForImageAssets = value;
			return this;
		}

		public Builder setRequestMultipleImages(boolean value) {
			requestMultipleImages = value;
			return this;
		}

		public NativeAdOptions build() {
			return new NativeAdOptions(this);
		}
	}
}
