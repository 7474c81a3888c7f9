/*
 * Holds one mixed list of content items and native ad objects for a RecyclerView, and splices ads
 * into it at a fixed spacing when an ad manager reports loaded ads. Row type is decided by the
 * runtime class of each entry, so subclasses only map their own item classes onto layouts. Both
 * onAdsLoaded overloads share nativeAdCount, which carries the number of ads already inserted from
 * one call to the next. They also share firstAdPosition, which anchors the first ad.
 */
package com.bramebex.android.ui.adapter;

import android.support.v7.widget.RecyclerView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.bramebex.android.ads.GoogleNativeAdsManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdsAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_FACEBOOK_AD = 1;
    public static final int VIEW_TYPE_GOOGLE_AD = 2;

    public static final int DEFAULT_DISTANCE_BETWEEN_ADS = 3;

    protected int distanceBetweenAds;

    /**
     * Counts ads inserted so far by either onAdsLoaded overload; while it is zero, the next call
     * treats its batch as the first one.
     */
    private int nativeAdCount = 0;

    /**
     * Index where the first ad goes when the list holds none yet.
     */
    protected int firstAdPosition = 1;

    protected List<Object> itemsList = new ArrayList<Object>();

    public BaseAdsAdapter(List<T> aList) {
        this(aList, DEFAULT_DISTANCE_BETWEEN_ADS);
    }

    public BaseAdsAdapter(List<T> aList, int distance) {
        itemsList.addAll(aList);
        distanceBetweenAds = distance;
    }

    public int getDistanceBetweenAds() {
        return distanceBetweenAds;
    }

    public Object getItem(int i) {
        return itemsList.get(i);
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return (getItem(position) instanceof NativeAd) ? VIEW_TYPE_FACEBOOK_AD : (getItem(position) instanceof NativeAppInstallAd) ? VIEW_TYPE_GOOGLE_AD : VIEW_TYPE_ITEM;
    }

    public List<Object> getItemsList() {
        return itemsList;
    }

    @SuppressWarnings("unchecked")
    public void onAdsLoaded(NativeAdsManager nativeAdsManager) {
        // Because count starts from the ads already inserted, the loop below runs at most
        // getUniqueNativeAdCount times.
        int count = nativeAdCount + nativeAdsManager.getUniqueNativeAdCount();
        int lastNativeAdPosition = firstAdPosition;
        for (int i = 0; i < itemsList.size(); i++) {
            if (itemsList.get(i) instanceof NativeAd) {
                lastNativeAdPosition = i + 1;
            }
        }
        // The start is pulled back one step so that the first loop pass lands exactly on
        // firstAdPosition. Example with 10 items, distance 3 and no ads: the start is 1-3=-2, then
        // ads go in at 1, 5 and 9, with three items between ads; the next target, 13, exceeds the
        // last index 12 and ends the loop.
        if (this.nativeAdCount == 0) {
            lastNativeAdPosition -= distanceBetweenAds;
        }
        for (int i = nativeAdCount; i < count; i++) {
            lastNativeAdPosition += distanceBetweenAds;
            // Ads are never placed at or past the last index, so a short list can take fewer ads
            // than were loaded, and the rest are not taken from the manager.
            if (lastNativeAdPosition > itemsList.size() - 1) {
                break;
            }
            itemsList.add(lastNativeAdPosition, nativeAdsManager.nextNativeAd());
            this.notifyItemInserted(lastNativeAdPosition);
            nativeAdCount++;
            lastNativeAdPosition++;
        }
    }

    @SuppressWarnings("unchecked")
    public void onAdsLoaded(GoogleNativeAdsManager nativeAdsManager) {
        int count = nativeAdCount + nativeAdsManager.getUniqueNativeAdCount();
        int lastNativeAdPosition = firstAdPosition;
        for (int i = 0; i < itemsList.size(); i++) {
            if (itemsList.get(i) instanceof NativeAppInstallAd) {
                lastNativeAdPosition = i + 1;
            }
        }
        if (this.nativeAdCount == 0) {
            lastNativeAdPosition -= distanceBetweenAds;
        }
        // Remembers where this call began, so that the manager's ad list is read from its first
        // element.
        int startAdCount = nativeAdCount;
        for (int i = nativeAdCount; i < count; i++) {
            lastNativeAdPosition += distanceBetweenAds;
            if (lastNativeAdPosition > itemsList.size() - 1) {
                break;
            }
            itemsList.add(lastNativeAdPosition, nativeAdsManager.getAppInstallAds().get(i - startAdCount));
            this.notifyItemInserted(lastNativeAdPosition);
            nativeAdCount++;
            lastNativeAdPosition++;
        }
    }

    public void setDistanceBetweenAds(int distance) {
        distanceBetweenAds = distance;
    }

}
