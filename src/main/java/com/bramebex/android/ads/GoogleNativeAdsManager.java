package com.bramebex.android.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import java.util.ArrayList;
import java.util.List;

public class GoogleNativeAdsManager extends AdListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
	private List<NativeAppInstallAd> appInstallAds;
	private Context mContext;
	private static final int MAX_ACTIVE_REQUEST_COUNT = 1;
	private int adRequestsPendingCount;
	private boolean isLoaded = false;
	private int numAdRequestsActive;
	private int adsLoadedOrFailedCount;
	private int numAds;
	private String adUnitId;

	/**
	 * An interface which should be implemented by classes which would like to
	 * receive updates from the {@code GoogleNativeAdsManager}.
	 */
	public interface Listener {
		/**
		 * This method is called once all requested native ads have either
		 * loaded or failed to load.
		 *
		 * @param manager
		 *            The {@code GoogleNativeAdsManager} which loaded the ads.
		 */
		public void onAdsLoaded(GoogleNativeAdsManager manager);
	}
	
	private Listener mListener;

	public GoogleNativeAdsManager(Context context, String adUnitId, int numberOfAds) {
		mContext = context;
		this.adUnitId = adUnitId;
		numAds = numberOfAds;
		appInstallAds = new ArrayList<NativeAppInstallAd>();
	}
	
	/**
	 * Set a {@link Listener} to receive updates from the
	 * {@code GoogleNativeAdsManager}.
	 *
	 * @param listener
	 */
	public void setListener(Listener listener) {
		mListener = listener;
	}

	/**
	 * Check whether all ad requests have completed.
	 *
	 * @return {@code True} if all ad requests have completed.
	 */
	public boolean isLoaded() {
		return isLoaded;
	}

	/**
	 * Get list of Google NativeAppInstallAds.
	 *
	 * @return List of Google NativeAppInstallAds, or null if not loaded yet.
	 */
	public List<NativeAppInstallAd> getAppInstallAds() {
		if (!isLoaded()) {
			return null;
		}
		return appInstallAds;
	}

	/**
	 * Get the number of unique ads that have been loaded.
	 *
	 * @return The number of ads available.
	 */
	public int getUniqueNativeAdCount() {
		return appInstallAds.size();
	}

	/**
	 * Request the specified number of native ads.
	 */
	public void loadAds() {
		for (int i = 0; i < numAds; i++) {
			requestNativeAd();
		}
	}

	/**
	 * All ad requests have completed. Notify the listener, if it has been set.
	 */
	private void allAdsCompleted() {
		isLoaded = true;
		if (mListener != null) {
			mListener.onAdsLoaded(this);
		}
	}

	/**
	 * Called any time an ad failed to load or the ad was successful. Here we
	 * check if all ads have been retrieved to notify the listener. Or, if there
	 * are more ads to retrieve, we request more ads.
	 */
	private void incrementCountersAndInvokeAppropriateCallbacks() {
		adsLoadedOrFailedCount++;
		numAdRequestsActive--;
		adRequestsPendingCount--;
		if (adsLoadedOrFailedCount >= numAds) {
			allAdsCompleted();
		} else {
			requestNativeAd();
		}
	}

	/**
	 * Start a native ad request if there are active requests left to be made,
	 * otherwise increment the number of pending requests.
	 */
	private void requestNativeAd() {
		AdRequest.Builder builder = new AdRequest.Builder();
		AdLoader.Builder adLoader = new AdLoader.Builder(mContext, adUnitId);
		adLoader
				.forAppInstallAd(this)
				.withAdListener(this)
				.withNativeAdOptions(
						new NativeAdOptions.Builder()
								.setReturnUrlsForImageAssets(true).build());
		if (numAdRequestsActive < MAX_ACTIVE_REQUEST_COUNT) {
			numAdRequestsActive++;
			adLoader.build().loadAd(builder.build());
		} else {
			adRequestsPendingCount++;
		}
	}

	/**
	 * Called on ad request failure - bump our counters.
	 */
	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		incrementCountersAndInvokeAppropriateCallbacks();
	}

	/**
	 * Called when a native ad is received, bump our counters and keep a
	 * reference to it.
	 */
	@Override
	public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
		appInstallAds.add(ad);
		incrementCountersAndInvokeAppropriateCallbacks();
	}

}
