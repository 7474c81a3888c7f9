/*
 * Runs a pull-to-refresh RecyclerView list that fades between progress, empty and list views,
 * loads more content as the user nears the end, and hands native ads from Facebook or Google
 * managers to a BaseAdsAdapter. Subclasses provide the adapter through getAdapter and the loading
 * through executeContentRequest and resetContentRequest, whose base versions do nothing. Views are
 * bound in initialize, called from onViewCreated, so the show methods and empty-view helpers need
 * that to have run first. Each ad manager waits in a list until it is loaded, is handed to the
 * adapter once, and is then dropped. Paging state is kept across recreation through the saved
 * instance state bundle.
 */
package com.bramebex.android.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.ads.GoogleNativeAdsManager;
import com.bramebex.android.api.RestClient;
import com.bramebex.android.api.event.ConnectionEvent;
import com.bramebex.android.api.event.DataEvent;
import com.bramebex.android.ui.adapter.BaseAdsAdapter;
import com.bramebex.android.ui.adapter.viewholder.ListItemAdViewHolder;
import com.bramebex.android.utils.AdUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements both ad listener interfaces so each manager can report back to this fragment through
 * setListener(this).
 */
public abstract class BaseRecyclerListFragment extends BaseEventFragment
        implements SwipeRefreshLayout.OnRefreshListener, NativeAdsManager.Listener, GoogleNativeAdsManager.Listener {

    public static final String EVENT_TYPE_REMOVE = "event_remove";
    public static final String EVENT_TYPE_EDIT = "event_edited";

    /**
     * Written by onSaveInstanceState, but only when the adapter exists and has an items list.
     */
    protected static final String STATE_DISTANCE_BETWEEN_ADS = "state_distance_between_ads";

    /**
     * Fallback spacing when setupDistanceBetweenAds cannot find the reference row on screen.
     */
    public static final int DEFAULT_DISTANCE_BETWEEN_ADS = 7;

    // 0 = Google native ads, 1 = Facebook native ads
    public static int NATIVE_AD_TYPE = 1;

    private static final String STATE_LAST_ORDER_KEY = "state_last_order_key";
    private static final String STATE_CAN_LOAD_MORE = "state_can_load_more";
    private static final String STATE_PAGE = "state_page";
    private static final String STATE_SHOULD_REFRESH_ON_START = "state_should_refresh_on_start";
    /**
     * Holds the adapter's items after AdUtils.cloneWithoutAds, so the saved list has no ad
     * entries.
     */
    protected static final String STATE_ITEMS_LIST = "state_items_list";
    private RecyclerView mRecyclerView;
    protected TextView mEmptyTextView;
    private RecyclerView.OnScrollListener mLoadMoreScrollListner;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected FrameLayout mEmptyContainer;
    protected View mProgressContainer;
    /**
     * These three paging values are saved in onSaveInstanceState and restored in
     * onViewStateRestored.
     */
    protected int lastOrderKey;
    protected int page = 1;
    protected boolean canLoadMore;

    /**
     * Set by the scroll listener to stop repeat load-more requests; this class never clears it, so
     * paging resumes only when a subclass resets it.
     */
    protected boolean isLoadingMore;
    /**
     * When true, onStart fetches content; the reconnect branch of the ConnectionEvent handler only
     * refetches when it is false.
     */
    private boolean shouldRefreshOnStart = true;

    /**
     * Created in onCreate and used to post the 100 ms ad retry, so onAdsLoaded must not run before
     * onCreate.
     */
    private Handler handler;

    private GoogleNativeAdsManager googleNativeAdsManager;
    private NativeAdsManager facebookNativeAdsManager;

    /**
     * Created lazily by setupManagerAndLoad; these hold managers whose ads have not yet been
     * passed to the adapter.
     */
    private List<NativeAdsManager> facebookManagerList;
    private List<GoogleNativeAdsManager> googleManagerList;

    /**
     * Set by showEmpty and cleared by showProgress and showList; it stops the Facebook ad retry
     * loop while the empty view is shown.
     */
    private boolean isEmpty = false;

    @Override
    public void onAdError(AdError adError) {
        // Only logs; the failed manager stays in its list and is never delivered, because
        // sendAllLoadedFacebookAds skips managers that are not loaded.
        if (TinglingApp.DEBUG)
            Log.d("NativeAdsManager:" + getClass().getSimpleName(), "Native ads manager failed to load: " + adError.getErrorMessage());
    }

    @Override
    public void onAdsLoaded() {
        // Ads go to the adapter only when one exists and neither the refresh spinner nor the
        // progress view is showing.
        if (getAdapter() != null && !isLoading()) {
            if (TinglingApp.DEBUG)
                Log.d("NativeAdsManager:" + getClass().getSimpleName(), "Ads:{ type: facebook, adsLoaded: true. Sending to Adapter}");
            sendAllLoadedAds();
        }else if(!isLoading()){
            if (TinglingApp.DEBUG)
                Log.d("NativeAdsManager:" + getClass().getSimpleName(), " Ads: {type: facebook, adsLoaded but content not ready");
            // With no adapter yet, retries every 100 ms while the fragment is resumed and not
            // showing the empty view; if a load is running no retry is posted, and the managers
            // wait in the list for the next sendAllLoadedAds, such as checkPendingAds.
            if( !isEmpty && isResumed()){
                // retry shortly until the content is ready
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        onAdsLoaded();
                    }
                },100);
            }
        }
    }

    @Override
    public void onAdsLoaded(GoogleNativeAdsManager nativeAdsManager) {
        // Unlike the Facebook callback there is no retry; a manager that loads too early stays in
        // googleManagerList until sendAllLoadedAds runs again.
        if (getAdapter() != null && !isLoading()) {
            if (TinglingApp.DEBUG)
                Log.d("NativeAdsManager:" + getClass().getSimpleName(), "Ads:{ type: google, adsLoaded: true. Sending to Adapter}");
            sendAllLoadedAds();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates; the view fields stay null until onViewCreated calls initialize.
        return inflater.inflate(getLayoutId(), container, false);
    }

    public void onEventMainThread(ConnectionEvent connectionEvent) {
        if (TinglingApp.DEBUG)
            Log.d("Lifecycle", getClass().getSimpleName() + ": ConnectionEventState{" + connectionEvent.networkState + "}");

        // Offline with nothing to show: swaps in the no-network view with its retry button, then
        // fades to the empty state.
        if (connectionEvent.networkState == ConnectionEvent.NetworkState.NETWORK_DISCONNECTED && isAdapterEmpty()) {
            clearEmptyView();
            createNoNetworkView();
            onEventMainThread(new DataEvent<ListState>(ListState.EMPTY));
        } else if (isAdapterEmpty() && isActiveForRequest() && !shouldRefreshOnStart) {
            Log.d("Lifecycle", "ConnectionEventState{" + connectionEvent.networkState + ", executingFreshRequest=true}");
            showProgress();
            resetContentRequest();
            executeContentRequest();
        } else {
            clearEmptyView();
            createEmptyView();
        }
    }

    public void onEventMainThread(DataEvent<ListState> event) {
        // The instanceof test also filters out a null state, which would otherwise throw in the
        // switch.
        if (event.getData() instanceof ListState) {
            Log.d("Lifecycle", "ListStateDataEvent:" + String.valueOf(event.getData()));
            switch (event.getData()) {

                case PROGRESS:
                    showProgress();
                    break;
                case EMPTY:
                    showEmpty();
                    break;
                case LIST:
                    showList();
                    break;
                // Shows the progress view yet keeps the list visible and lets touches pass through
                // the progress container.
                case SEARCHING:
                    showProgress();
                    mRecyclerView.animate().alpha(1.0f);
                    mProgressContainer.setClickable(false);
                    break;
            }
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Returns null until overridden, so ad delivery, load-more and the saved items list are
     * skipped, and isAdapterEmpty reports true.
     */
    public BaseAdsAdapter getAdapter() {
        return null;
    }

    /**
     * The retry button does nothing while RestClient.hasConnection is false, leaving the
     * no-network view in place.
     */
    private void createNoNetworkView() {
        View noNetworkView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_internet, mEmptyContainer, false);
        Button retryButton = (Button) noNetworkView.findViewById(R.id.retry_request_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RestClient.hasConnection()) {
                    resetContentRequest();
                    executeContentRequest();
                }
            }
        });
        addEmptyView(noNetworkView);
    }

    /**
     * Counts as loading while refreshing or while the progress view has any opacity; since the
     * show methods animate alpha, a fading progress view still counts. Returns false before the
     * views are bound.
     */
    private boolean isLoading() {
        return mSwipeRefreshLayout != null && mProgressContainer != null && (mSwipeRefreshLayout.isRefreshing() || mProgressContainer.getAlpha() != 0.0f);
    }

    protected void executeContentRequest() {

    }

    protected void resetContentRequest() {

    }

    /**
     * A missing adapter is treated the same as one with zero items.
     */
    public boolean isAdapterEmpty() {
        return getAdapter() == null || getAdapter().getItemCount() == 0;
    }

    /**
     * Adapter position of the row measured by setupDistanceBetweenAds to size the ad spacing; the
     * first row by default.
     */
    protected int getStandardListItemPosition() {
        return 0;
    }


    /**
     * Removing through the iterator hands each loaded manager over exactly once; managers still
     * loading, or met while there is no adapter, stay for a later pass.
     */
    private void sendAllLoadedFacebookAds() {
        if (facebookManagerList != null) {
            Iterator<NativeAdsManager> iterator = facebookManagerList.iterator();
            while (iterator.hasNext()) {
                NativeAdsManager manager = iterator.next();
                if (manager.isLoaded() && getAdapter() != null) {
                    if (TinglingApp.DEBUG)
                        Log.d("NativeAdsManager:" + getClass().getSimpleName(), "facebookManagerLoaded, count = " + manager.getUniqueNativeAdCount());
                    getAdapter().onAdsLoaded(manager);
                    iterator.remove();
                }
            }
        }
    }

    private void sendAllLoadedGoogleAds() {
        if (googleManagerList != null) {
            Iterator<GoogleNativeAdsManager> iterator = googleManagerList.iterator();
            while (iterator.hasNext()) {
                GoogleNativeAdsManager manager = iterator.next();
                if (manager.isLoaded() && getAdapter() != null) {
                    if (TinglingApp.DEBUG)
                        Log.d("NativeAdsManager:" + getClass().getSimpleName(), "googleManagerLoaded, count = " + manager.getUniqueNativeAdCount());
                    getAdapter().onAdsLoaded(manager);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Flushes only the list matching NATIVE_AD_TYPE; any value other than 0 or 1 delivers nothing.
     */
    protected void sendAllLoadedAds() {
        switch (NATIVE_AD_TYPE) {
            case 0:
                sendAllLoadedGoogleAds();
                break;
            case 1:
                sendAllLoadedFacebookAds();
                break;
        }
    }


    /**
     * The field only tracks the newest manager; the list keeps every pending one. The listener is
     * attached before loadAds so the callback is not missed.
     */
    private void setupGoogleManager(int adCountRequested) {
        googleNativeAdsManager = new GoogleNativeAdsManager(getActivity(), getGoogleAdUnitId(), adCountRequested);
        googleManagerList.add(googleNativeAdsManager);
        googleNativeAdsManager.setListener(this);
        googleNativeAdsManager.loadAds();
    }

    private void setupFacebookManager(int adCountRequested) {
        facebookNativeAdsManager = new NativeAdsManager(getActivity(), getFacebookAdUnitId(), adCountRequested);
        facebookManagerList.add(facebookNativeAdsManager);
        facebookNativeAdsManager.setListener(this);
        facebookNativeAdsManager.loadAds();
    }

    /**
     * Posted to the RecyclerView so it runs after layout, when rows are measured. Example: a 1000
     * px list with a 180 px row gives 1000 / 180 = 5 by integer division, plus 1, so one ad every
     * 6 items.
     */
    protected void setupDistanceBetweenAds() {
        getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
                View view = layoutManager.findViewByPosition(getStandardListItemPosition());

                int distanceBetweenAds = DEFAULT_DISTANCE_BETWEEN_ADS;
                if (view != null)
                    distanceBetweenAds = (getRecyclerView().getHeight() / view.getMeasuredHeight()) + 1;

                if (distanceBetweenAds > 0 && getAdapter() != null)
                    getAdapter().setDistanceBetweenAds(distanceBetweenAds);

                if (TinglingApp.DEBUG)
                    Log.d("NativeAdsManager:" + getClass().getSimpleName(), "distanceBetweenAds: " + distanceBetweenAds);

                // Flushes ads that loaded while the spacing was unknown.
                checkPendingAds();

            }
        });
    }

    /**
     * Each call creates and starts a new manager requesting adCountRequested ads; the list for the
     * active network is created on first use.
     */
    protected void setupManagerAndLoad(int adCountRequested) {
        if (TinglingApp.DEBUG)
            Log.d("NativeAdsManager :" + getClass().getSimpleName(), "adCountRequested = " + adCountRequested);
        switch (NATIVE_AD_TYPE) {
            case 0:
                if (googleManagerList == null)
                    googleManagerList = new ArrayList<GoogleNativeAdsManager>();
                setupGoogleManager(adCountRequested);
                break;
            case 1:
                if (facebookManagerList == null)
                    facebookManagerList = new ArrayList<NativeAdsManager>();
                setupFacebookManager(adCountRequested);
                break;
        }
    }

    /**
     * Hook that by default just flushes any loaded managers to the adapter.
     */
    protected void checkPendingAds() {
        sendAllLoadedAds();
    }

    /**
     * Builds a new centered, grey, large-text TextView and replaces mEmptyTextView; no text is set
     * here, and callers other than initialize clear the container first so views do not stack.
     */
    protected void createEmptyView() {

        mEmptyTextView = new TextView(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        mEmptyTextView.setTextColor(Color.parseColor("#bebebe"));
        mEmptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_large));

        params.gravity = Gravity.CENTER;
        mEmptyTextView.setGravity(Gravity.CENTER);
        mEmptyTextView.setLayoutParams(params);

        addEmptyView(mEmptyTextView);

    }

    protected void clearEmptyView() {
        mEmptyContainer.removeAllViews();
    }

    protected void addEmptyView(View emptyView) {
        mEmptyContainer.addView(emptyView);
    }

    /**
     * The layout must provide recycler_view, progress, a FrameLayout with android.R.id.empty and
     * swipe_refresh_layout, since initialize casts and uses each of them.
     */
    protected int getLayoutId() {
        return R.layout.fragment_base_recyclerview_list;
    }

    protected void initialize(View view) {

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // When an ad row is recycled, its native ad is unregistered from the view so the view can
        // be reused for another item.
        mRecyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof ListItemAdViewHolder) {
                    ListItemAdViewHolder holder = (ListItemAdViewHolder) viewHolder;
                    holder.getNativeAd().unregisterView();
                }
            }
        });
        mProgressContainer = view.findViewById(R.id.progress);

        mEmptyContainer = (FrameLayout) view.findViewById(android.R.id.empty);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Puts the default empty view in place so the container is never blank the first time
        // showEmpty runs.
        createEmptyView();
    }

    /**
     * Requests are only started while the fragment is attached to an activity.
     */
    public boolean isActiveForRequest() {
        return isAdded();
    }


    /**
     * Picks list or empty state from the item count at the moment the adapter is set; later
     * changes need an explicit show call.
     */
    protected void setListAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
        if (adapter != null && adapter.getItemCount() > 0)
            showList();
        else
            showEmpty();
    }

    protected RecyclerView.OnScrollListener getLoadMoreOnScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                // Below API 21, pull-to-refresh is disabled unless the first item is fully
                // visible, so scrolling back up is not taken as a refresh; from API 21 it is
                // always enabled.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() != 0 && Build.VERSION.SDK_INT < 21) {
                    mSwipeRefreshLayout.setEnabled(false);
                } else {
                    mSwipeRefreshLayout.setEnabled(true);
                }
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                if (BaseRecyclerListFragment.this.canLoadMore) {
                    final int totalItems = layoutManager.getItemCount();
                    // Fires when the first visible position comes within the ad spacing of the
                    // end. Example: 50 items and a spacing of 7 trigger once the first visible
                    // position reaches 50 - 7 - 1 = 42.
                    if ((!isLoadingMore && getAdapter() != null && pastVisibleItems >= (totalItems - getAdapter().getDistanceBetweenAds()) - 1)) {
                        isLoadingMore = true;
                        executeContentRequest();
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                    if (isLoadingMore) {
                        // While a page is loading, the spinner is shown again whenever the last
                        // item is visible.
                        if (layoutManager.findLastVisibleItemPosition() == (layoutManager.getItemCount() - 1)) {
                            mSwipeRefreshLayout.setRefreshing(true);
                        }
                    }
                }


            }
        };
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener scrollListener) {
        mRecyclerView.addOnScrollListener(scrollListener);
    }

    public enum ListState {
        PROGRESS,
        EMPTY,
        LIST,
        SEARCHING
    }


    @Override
    public void onRefresh() {
        // Calls the same hook as paging and does not reset page or lastOrderKey; any reset is up
        // to the subclass.
        executeContentRequest();
    }

    public void showProgress() {
        Log.d("Lifecycle", "showingProgress");
        isEmpty = false;
        // The views are only faded, not hidden, so all three stay laid out; the clickable progress
        // container absorbs touches meant for the list under it.
        mProgressContainer.animate().alpha(1.0f);
        mRecyclerView.animate().alpha(0.0f);
        mEmptyContainer.animate().alpha(0.0f);
        mProgressContainer.setClickable(true);
    }

    public void showList() {
        isEmpty = false;
        mProgressContainer.animate().alpha(0.0f);
        mRecyclerView.animate().alpha(1.0f);
        mEmptyContainer.animate().alpha(0.0f);
        mProgressContainer.setClickable(false);
    }

    public void showEmpty() {
        isEmpty = true;
        mProgressContainer.animate().alpha(0.0f);
        mRecyclerView.animate().alpha(0.0f);
        mEmptyContainer.animate().alpha(1.0f);
        mProgressContainer.setClickable(false);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Only keys that are present overwrite fields, so missing values keep their defaults. The
        // items list and ad spacing are not read back here.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(STATE_LAST_ORDER_KEY)) {
                lastOrderKey = savedInstanceState.getInt(STATE_LAST_ORDER_KEY);
            }
            if (savedInstanceState.containsKey(STATE_CAN_LOAD_MORE)) {
                canLoadMore = savedInstanceState.getBoolean(STATE_CAN_LOAD_MORE);
            }
            if (savedInstanceState.containsKey(STATE_PAGE)) {
                page = savedInstanceState.getInt(STATE_PAGE);
            }
            if (savedInstanceState.containsKey(STATE_SHOULD_REFRESH_ON_START)) {
                shouldRefreshOnStart = savedInstanceState.getBoolean(STATE_SHOULD_REFRESH_ON_START);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_LAST_ORDER_KEY, lastOrderKey);
        outState.putBoolean(STATE_CAN_LOAD_MORE, canLoadMore);
        outState.putInt(STATE_PAGE, page);
        outState.putBoolean(STATE_SHOULD_REFRESH_ON_START, shouldRefreshOnStart);
        // Ads are removed and the spacing saved only when the adapter has an items list; the cast
        // to Serializable throws if the cloned list cannot be serialized.
        if (getAdapter() != null && getAdapter().getItemsList() != null) {
            outState.putInt(STATE_DISTANCE_BETWEEN_ADS, getAdapter().getDistanceBetweenAds());
            outState.putSerializable(STATE_ITEMS_LIST, (Serializable) AdUtils.cloneWithoutAds(getAdapter().getItemsList()));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initialize must run first, because addOnScrollListener uses mRecyclerView.
        initialize(view);
        addOnScrollListener(getLoadMoreOnScrollListener());
    }

    public void setShouldRefreshOnStart(boolean shouldRefreshOnStart) {
        this.shouldRefreshOnStart = shouldRefreshOnStart;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Offline, the request is skipped and the disconnect path of the connection handler shows
        // the no-network view.
        if (shouldRefreshOnStart) {
            if (RestClient.hasConnection()) {
                executeContentRequest();
            } else
                onEventMainThread(new ConnectionEvent(ConnectionEvent.NetworkState.NETWORK_DISCONNECTED));
        }
    }

    /**
     * Placement used by setupFacebookManager when it builds a manager; override to supply a real
     * one.
     */
    protected String getFacebookAdUnitId() {
        return "YOUR_FACEBOOK_PLACEMENT_ID";
    }

    /**
     * Ad unit used by setupGoogleManager when it builds a manager; override to supply a real one.
     */
    protected String getGoogleAdUnitId() {
        return "YOUR_GOOGLE_AD_UNIT_ID";
    }
}
