/*
 * Shows a connection's photos in a ViewPager with native ads placed between them. photoList holds
 * the photos, nativeAds holds the ads loaded so far, and itemsList is the merged list the adapter
 * reads. setupNativeAds asks for about one ad per DISTANCE_BETWEEN_ADS photos. The ad manager
 * callbacks append to nativeAds, and notifyItemsListChanged rebuilds itemsList from photos plus
 * ads while keeping the current page. onCreate needs ARG_PHOTO_LIST in the arguments,
 * onViewCreated builds the pager and selects ARG_INITIAL_ITEM_ID, onStart requests ads, and add
 * appends a photo at runtime.
 */
package com.bramebex.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.ads.GoogleNativeAdsManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows photo gallery for a connection including native ads.
 */
public class PhotoPagerFragmentAds extends BaseEventFragment implements NativeAdsManager.Listener, GoogleNativeAdsManager.Listener {

    //region Arguments
    /**
     * {@code List<PhotoPagerItem>} to display list of photos
     */
    public static final String ARG_PHOTO_LIST = "arg_photo_list";

    /**
     * {@code String} with the id of the photo to start the viewpager from
     */
    public static final String ARG_INITIAL_ITEM_ID = "arg_initial_item_id";
    //endregion

    //region Ads

    private static final int DISTANCE_BETWEEN_ADS = 5;
    /**
     * With these values the first ad lands at index 1 and each later ad follows five photos: ads
     * at 1, 7, 13.
     */
    private static final int FIRST_AD_POSITION = 1;

    /**
     * Selects the ad network in setupNativeAds: 1 is Facebook, 0 is Google.
     */
    public static final int NATIVE_AD_TYPE = 1;

    /**
     * Holds Facebook NativeAd and Google NativeAppInstallAd objects in load order, hence Object.
     */
    private List<Object> nativeAds;
    private NativeAdsManager facebookNativeAdsManager;

    //endregion

    private TextView indexTextView;
    private List<PhotoPagerItem> photoList;
    /**
     * The adapter's data: photos in order with ads inserted between them, rebuilt by
     * notifyItemsListChanged.
     */
    private List<Object> itemsList;

    private ViewPager mPager;
    private PhotoPagerAdsAdapter mPagerAdapter;

    private ImageView closeButton;

    //region Computations

    /**
     * Adds nativeAds retrieved from the ad managers to ViewPager adapter
     */
    private void addNativeAdsToList() {
        // Starting at FIRST_AD_POSITION - DISTANCE_BETWEEN_ADS = -4 makes the first insert at -4 +
        // 5 = 1.
        int position = FIRST_AD_POSITION - DISTANCE_BETWEEN_ADS;
        int index = 0;
        for (int i = 0; i < itemsList.size(); i++) { //Search for last available ad position if any, or the first one otherwise
            Object item = itemsList.get(0);
            if (item instanceof NativeAd || item instanceof NativeAppInstallAd) {
                index++;
                position = i;
            }
        }
        // Each ad goes in at position + 5, then position moves by 6 because the inserted ad shifts
        // later items by one. With 10 photos and 2 ads, the ads land at 1 and 7. The loop stops
        // once the next position is past the last index.
        for (int i = index; i < nativeAds.size(); i++) {
            itemsList.add(position + DISTANCE_BETWEEN_ADS, nativeAds.get(i));
            mPagerAdapter.notifyDataSetChanged();
            position += DISTANCE_BETWEEN_ADS + 1;
            if (position > itemsList.size() - 1) {
                break;
            }
        }
    }

    /**
     * The pager index comes from itemsList, since ads shift positions, while the "n of m" label
     * counts only photos. If no photo has the id, the page is left unchanged.
     */
    private void initializeSelectedItem() {
        String initialId = getArguments().getString(ARG_INITIAL_ITEM_ID);
        if (initialId != null) {
            PhotoPagerItem initialItem = null;
            for (int i = 0; i < photoList.size(); i++) {
                if (photoList.get(i).id.equals(initialId)) {
                    initialItem = photoList.get(i);
                    break;
                }
            }

            if (initialItem != null) {
                mPager.setCurrentItem(itemsList.indexOf(initialItem));
                indexTextView.setText(getString(R.string.page_of, photoList.indexOf(initialItem) + 1, photoList.size()));
            }
        }
    }

    //endregion

    public static PhotoPagerFragmentAds newInstance() {
        Bundle args = new Bundle();
        PhotoPagerFragmentAds fragment = new PhotoPagerFragmentAds();
        fragment.setArguments(args);
        return fragment;
    }

    //Notifications

    /**
     * Notify the adapter that the itemsList has changed or setup initialitems if necessary
     */
    private void notifyItemsListChanged() {
        // The current item is remembered before the rebuild so the same photo or ad stays shown
        // after ads shift positions. An empty list gives null, which is not found, so the initial
        // selection is applied instead.
        Object currentItem = itemsList.isEmpty() ? null : itemsList.get(mPager.getCurrentItem());
        itemsList.clear();
        itemsList.addAll(photoList);
        addNativeAdsToList();
        mPagerAdapter.notifyDataSetChanged();
        int currentPosition = itemsList.indexOf(currentItem);
        if (currentPosition >= 0) {
            // false switches to the page without a scroll animation.
            mPager.setCurrentItem(currentPosition, false);
            if (currentItem instanceof PhotoPagerItem) {
                indexTextView.setText(getString(R.string.page_of, photoList.indexOf(currentItem) + 1, photoList.size()));
            }
        } else {
            initializeSelectedItem();
        }
    }

    //region Ads

    private void setupFacebookManager(int adCountRequested) {
        // Kept in a field because onAdsLoaded pulls ads from it; it is set to null after a load or
        // an error.
        facebookNativeAdsManager = new NativeAdsManager(getActivity(), getFacebookAdUnitId(), adCountRequested);
        facebookNativeAdsManager.setListener(this);
        facebookNativeAdsManager.loadAds();
    }

    private void setupGoogleManager(int adCountRequested) {
        // A local is enough here because the Google callback passes the manager back.
        GoogleNativeAdsManager googleAdsManager = new GoogleNativeAdsManager(getActivity(), getGoogleAdUnitId(), adCountRequested);
        googleAdsManager.setListener(this);
        googleAdsManager.loadAds();
    }

    private void setupNativeAds() {
        // Ads already loaded count against the target: 12 photos / 5 = 2 slots, minus 1 loaded,
        // requests 1. Fewer than 5 photos requests none.
        int pendingAds = nativeAds.size();
        //Load as many ads as we can to fill the possible slots when we add a new photo
        int maxAdsToLoad = photoList.size() / DISTANCE_BETWEEN_ADS;
        if (maxAdsToLoad - pendingAds > 0) {
            if (TinglingApp.DEBUG) {
                Log.d("NativeAdsManager :" + PhotoPagerFragmentAds.this.getClass().getSimpleName(), "adCountRequested = " + (maxAdsToLoad - pendingAds));
            }
            // 1 is Facebook, 0 is Google
            switch (NATIVE_AD_TYPE) {
                case 1:
                    setupFacebookManager(maxAdsToLoad - pendingAds);
                    break;
                case 0:
                    setupGoogleManager(maxAdsToLoad - pendingAds);
                    break;
            }
        }
    }

    /**
     * The list is rebuilt first, then more ads are requested because the new photo may open a
     * slot.
     */
    public void add(PhotoPagerItem item) {
        photoList.add(item);
        notifyItemsListChanged();
        setupNativeAds();
    }

    protected String getFacebookAdUnitId() {
        return "YOUR_FACEBOOK_GALLERY_PLACEMENT_ID";
    }

    protected String getGoogleAdUnitId() {
        return "ca-app-pub-3940256099942544/2247696110";
    }

    //endregion

    //region Ads Listeners

    //region Facebook

    @Override
    public void onAdError(AdError adError) {
        if (TinglingApp.DEBUG) {
            Log.d("NativeAdsManager:" + PhotoPagerFragmentAds.this.getClass().getSimpleName(), "Native ads manager failed to load: " + adError.getErrorMessage());
        }
        facebookNativeAdsManager = null;
    }

    @Override
    public void onAdsLoaded() {
        if (TinglingApp.DEBUG) {
            Log.d("NativeAdsManager:" + PhotoPagerFragmentAds.this.getClass().getSimpleName(), "Ads:{ type: facebook, adsLoaded: true. Sending to Adapter}");
        }
        // Each unique ad from the manager is taken once.
        for (int i = 0; i < facebookNativeAdsManager.getUniqueNativeAdCount(); i++) {
            nativeAds.add(facebookNativeAdsManager.nextNativeAd());
        }
        facebookNativeAdsManager = null;
        // When not resumed, the ads stay in nativeAds and are merged at the next
        // notifyItemsListChanged.
        if (isResumed()) {
            notifyItemsListChanged();
        }
    }

    //endregion

    //region Google

    @Override
    public void onAdsLoaded(GoogleNativeAdsManager googleAdsManager) {
        // Google ads are merged immediately, with no resumed check.
        nativeAds.addAll(googleAdsManager.getAppInstallAds());
        notifyItemsListChanged();
    }

    //endregion

    //endregion

    //region Lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance sets only an empty Bundle, so the caller must put ARG_PHOTO_LIST into the
        // arguments before the fragment is created.
        photoList = (List<PhotoPagerItem>) getArguments().getSerializable(ARG_PHOTO_LIST);
        itemsList = new ArrayList<>();
        itemsList.addAll(photoList);
        // itemsList starts with photos only; ads are merged in once they load.
        nativeAds = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_pager_ads, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start; ads already in nativeAds reduce the amount requested.
        setupNativeAds();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeButton = (ImageView) view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing removes this fragment through the activity's fragment manager.
                getActivity().getSupportFragmentManager().
                        beginTransaction().remove(PhotoPagerFragmentAds.this).commit();
            }
        });

        indexTextView = (TextView) view.findViewById(R.id.index_textview);
        mPagerAdapter = new PhotoPagerAdsAdapter(getChildFragmentManager());
        mPager = (ViewPager) view.findViewById(R.id.view_pager);
        // Cleared first so this is the only page listener on the pager.
        mPager.clearOnPageChangeListeners();
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Ad pages read "advertisement". Photo pages show the position among photos only,
                // so the photo at index 2, after the ad at 1, reads 2 of n.
                if ((itemsList.get(position) instanceof NativeAd || itemsList.get(position) instanceof NativeAppInstallAd)) {
                    indexTextView.setText(R.string.advertisement);
                } else {
                    indexTextView.setText(getString(R.string.page_of, photoList.indexOf(itemsList.get(position)) + 1, photoList.size()));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter is set before initializeSelectedItem so setCurrentItem has pages to move to.
        mPager.setAdapter(mPagerAdapter);

        //Show selected item
        initializeSelectedItem();

    }

    //endregion

    //region Inner Class

    /**
     * Adapter for PageViewer that handles both photo items and native Ads.
     */
    public class PhotoPagerAdsAdapter extends FragmentPagerAdapter {

        public PhotoPagerAdsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count includes ads, since it comes from itemsList.
            return itemsList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A photo gets a PhotoPagerItemFragment with the item in its arguments, and a Facebook
            // NativeAd gets a GalleryPagerAdFragment.
            Fragment fragment = null;
            if (itemsList.get(position) instanceof PhotoPagerItem) {
                fragment = PhotoPagerItemFragment.newInstance();
                fragment.getArguments().putSerializable(PhotoPagerItemFragment.ARG_PHOTO_OBJECT, (PhotoPagerItem) itemsList.get(position));
            } else if (itemsList.get(position) instanceof NativeAd) {
                fragment = GalleryPagerAdFragment.newInstance((NativeAd) itemsList.get(position));
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, which
            // keeps pages correct when inserted ads shift positions.
            return POSITION_NONE;
        }

    }

    /**
     * Object for a polaroid item that has the polaroid-view content
     */
    public static class PhotoPagerItem implements Serializable {

        /**
         * {@code String} with the id of PhotoPagerItem
         */
        public String id;

        /**
         * {@code String} url for the item's image
         */
        public String photoUrl;

        /**
         * {@code String} with the date informing when a photo was taken
         */
        public String takenAt;

        /**
         * {@code boolean} true if the item is a live photo, false otherwise.
         */
        public boolean isLivePhoto;

    }

    //endregion

}
