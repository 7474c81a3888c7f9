/*
 * Shows the paged list of online connections (request mode 3) in a recycler view with ads, as one
 * page of a ConnectionHolderFragment. executeContentRequest posts a GetConnectionsV2Request
 * through RestJobManager, and the results arrive in the onEventMainThread overloads. A first page
 * builds a new adapter and later pages append to it, and each non-empty page advances page and
 * lastOrderKey, which the next request sends. Accept responses drop the adapter and reset paging.
 * Search responses either put results into the adapter or show a "none found" view, and isSearch
 * tells createEmptyView which empty view to build.
 */
package com.bramebex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.activities.BaseActivity;
import com.bramebex.android.api.RestClient;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.DataEvent;
import com.bramebex.android.api.request.connect.GetConnectionsV2Request;
import com.bramebex.android.api.response.RestResponse;
import com.bramebex.android.api.response.connect.GetConnectionsV2Response;
import com.bramebex.android.api.response.connect.PostConnectionAcceptResponse;
import com.bramebex.android.api.response.connect.PostConnectionsAcceptAllResponse;
import com.bramebex.android.api.response.connect.PostConnectionsSearchV2Response;
import com.bramebex.android.ui.adapter.BaseAdsAdapter;
import com.bramebex.android.ui.adapter.ConnectionsAdapterV2;
import com.bramebex.android.utils.JobUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler view list of the connections online.
 */
public class OnlineConnectionsFragment extends BaseRecyclerListFragment implements ConnectionHolderFragment.ConnectionHolderCallback {

    /**
     * Page size, also used to size ad loading: with the adapter's ad spacing of 7, 25 / 7 gives 3
     * ads.
     */
    public static final int PER_PAGE = 25;
    private ConnectionsAdapterV2 mConnectionsAdapter;
    /**
     * Set only when a search returns nothing; createEmptyView reads it once and clears it, so the
     * next empty view is the browse prompt again.
     */
    private boolean isSearch = false;
    /**
     * Accept responses already handled, matched by contains, so the same response delivered twice
     * resets the list once.
     */
    private List<RestResponse> eventsAlreadyProcessed;

    @Override
    protected void createEmptyView() {
        if (isSearch) {
            super.createEmptyView();
            mEmptyTextView.setText(R.string.no_connections_found);
            isSearch = false;
        } else {
            // Not attached here (false) because addEmptyView adds it to the container.
            View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_connection, mEmptyContainer, false);
            ((Button) emptyView.findViewById(R.id.start_browsing_button)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavDrawerFragment navDrawerFragment = (NavDrawerFragment) getActivity().getSupportFragmentManager().
                            findFragmentByTag(getString(R.string.nav_drawer_tag));
                    // Moves both the drawer selection and the activity to navigation item 1 so
                    // they stay in step.
                    navDrawerFragment.selectItem(1);
                    ((BaseActivity) getActivity()).onNavItemSelected(1);
                }
            });
            ((TextView) emptyView.findViewById(R.id.no_connections_textview)).setText(R.string.no_online_connections);
            addEmptyView(emptyView);
        }
    }

    @Override
    protected void executeContentRequest() {
        // Ads load only once a startup response exists and it does not disable ads; before the
        // first page there is no adapter, so a fixed 3 is used.
        if (TinglingApp.getInstance().mStartupResponse != null && !TinglingApp.getInstance().mStartupResponse.noads) {
            if (getAdapter() != null) {
                setupManagerAndLoad(PER_PAGE / getAdapter().getDistanceBetweenAds());
            } else {
                setupManagerAndLoad(3);
            }
        }
        // Mode 3 is the online connections list
        RestJobManager.execute(new GetConnectionsV2Request(lastOrderKey, 3, page), JobUtils.HIGH);
    }

    @Override
    public BaseAdsAdapter getAdapter() {
        return mConnectionsAdapter;
    }

    @Override
    protected String getFacebookAdUnitId() {
        return "YOUR_FACEBOOK_BROWSE_PLACEMENT_ID";
    }

    @Override
    protected String getGoogleAdUnitId() {
        return super.getGoogleAdUnitId();
    }

    @Override
    protected int getStandardListItemPosition() {
        return 1;
    }

    @Override
    public void initializeRequestIfNecessary() {
        // Only an empty list triggers a load, so an existing list is kept; when offline the empty
        // view is shown and no request is sent.
        if (isAdapterEmpty()) {
            if (RestClient.hasConnection()) {
                showProgress();
                executeContentRequest();
            } else {
                showEmpty();
            }
        }
    }

    @Override
    public boolean isActiveForRequest() {
        // The cast requires the parent to be a ConnectionHolderFragment; this page is active only
        // when it is in the parent and is the page currently selected.
        ConnectionHolderFragment parentFragment = (ConnectionHolderFragment) getParentFragment();
        return (parentFragment.getIndexOfItem(this) != -1) && (parentFragment.getIndexOfItem(this) == parentFragment.getCurrentSelectedPageIndex());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Refresh on start stays off until an accept response turns it on.
        setShouldRefreshOnStart(false);
        eventsAlreadyProcessed = new ArrayList<>();
    }

    @Override
    public void onEventMainThread(DataEvent<ListState> event) {
        super.onEventMainThread(event);
        if (event.getData() instanceof ListState) {
            // Entering search mode clears earlier results with an empty list.
            if (event.getData().equals(ListState.SEARCHING) && mConnectionsAdapter != null) {
                mConnectionsAdapter.setSearchResults(new ArrayList<>());
            }
        }
    }

    public void onEventMainThread(GetConnectionsV2Response response) {
        // Every connection mode answers with this response type, so only mode 3 is handled here.
        if (Integer.valueOf(response.selectedMode) == 3) {
            isLoadingMore = false;
            mSwipeRefreshLayout.setRefreshing(false);
            isSearch = false;
            // Any response with no matches, later pages included, replaces the list with the empty
            // view.
            if (response.matches.size() == 0) {
                clearEmptyView();
                createEmptyView();
                showEmpty();
            } else {
                // The last match's orderKey is the cursor sent with the next page request.
                lastOrderKey = response.matches.get(response.matches.size() - 1).orderKey;
                // For example, page 3 of 3 turns off loading more.
                if (response.page == response.totalPageCount) {
                    canLoadMore = false;
                } else {
                    canLoadMore = true;
                }
                // Page 1 replaces the adapter and scrolls to position 1, the same index
                // getStandardListItemPosition reports.
                if (response.page == 1) {
                    mConnectionsAdapter = new ConnectionsAdapterV2(response.matches);
                    setListAdapter(mConnectionsAdapter);
                    getRecyclerView().scrollToPosition(1);
                    setupDistanceBetweenAds();
                } else {
                    // Later pages are appended to the existing adapter list in place, then pending
                    // ads are checked for the new rows.
                    mConnectionsAdapter.getItemsList().addAll(response.matches);
                    mConnectionsAdapter.notifyDataSetChanged();
                    checkPendingAds();
                }
                // The page number advances only after a non-empty page.
                page++;
            }
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(PostConnectionAcceptResponse response) {
        // Dropping the adapter and resetting paging, with refresh on start enabled, makes the list
        // load again from page 1.
        if (!eventsAlreadyProcessed.contains(response)) {
            mConnectionsAdapter = null;
            resetContentRequest();
            showProgress();
            setShouldRefreshOnStart(true);
            eventsAlreadyProcessed.add(response);
        }
    }

    public void onEventMainThread(PostConnectionsAcceptAllResponse response) {
        if (!eventsAlreadyProcessed.contains(response)) {
            mConnectionsAdapter = null;
            resetContentRequest();
            showProgress();
            setShouldRefreshOnStart(true);
            eventsAlreadyProcessed.add(response);
        }
    }

    public void onEventMainThread(PostConnectionsSearchV2Response response) {
        // Results are ignored while no adapter exists.
        if (response.results.size() > 0) {
            if (mConnectionsAdapter != null) {
                mConnectionsAdapter.setSearchResults(response.results);
                showList();
            }
        } else {
            // No results: isSearch makes createEmptyView build the "no connections found" view,
            // and the containers are faded directly instead of calling showEmpty.
            isSearch = true;
            clearEmptyView();
            createEmptyView();
            mProgressContainer.animate().alpha(0);
            mEmptyContainer.animate().alpha(1);
        }
    }

    @Override
    public void onRefresh() {
        // Search results are cleared and paging reset before super reloads, so the refresh starts
        // from page 1.
        if (mConnectionsAdapter != null) {
            mConnectionsAdapter.setSearchResults(null);
        }
        lastOrderKey = 0;
        page = 1;
        super.onRefresh();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The adapter is rebuilt from the saved list, and the ad count is derived from it.
        if (savedInstanceState != null && savedInstanceState.containsKey("state_items_list")) {
            List itemsList = (List) savedInstanceState.getSerializable("state_items_list");
            mConnectionsAdapter = new ConnectionsAdapterV2(itemsList);
            setListAdapter(mConnectionsAdapter);
            getRecyclerView().scrollToPosition(1);
            int distanceBetweenAds;
            if (savedInstanceState.containsKey("state_distance_between_ads")) {
                distanceBetweenAds = savedInstanceState.getInt("state_distance_between_ads");
            } else {
                // Spacing of 7 when none was saved.
                distanceBetweenAds = 7;
            }
            // For example, 30 saved items with spacing 7 request 30 / 7 + 1 = 5 ads.
            setupManagerAndLoad((itemsList.size() / distanceBetweenAds) + 1);
            setupDistanceBetweenAds();
        }
    }

    @Override
    protected void resetContentRequest() {
        lastOrderKey = 0;
        page = 1;
    }

}
