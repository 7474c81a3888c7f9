/*
 * Shows a paged list of incoming connection requests with ads mixed in, and offers accept-all and
 * reject-all actions. Content arrives through EventBus: executeContentRequest queues a
 * GetConnectionRequestsV2Request, and the resulting ConnectionRequestsV2Response reaches onEvent,
 * which builds a new adapter for page 1 or appends later pages. While started, the fragment also
 * listens on the app's Pusher channel for "connection_request" events and adds each new user to
 * the list. The shared unread count on the app's startup response is lowered on single removals
 * and zeroed by the bulk actions. The updated response is then reposted on EventBus.
 */
package com.bramebex.android.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.RestClient;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.DataEvent;
import com.bramebex.android.api.model.ConnectionDataHolder;
import com.bramebex.android.api.model.UserV2;
import com.bramebex.android.api.request.connect.GetConnectionRequestsV2Request;
import com.bramebex.android.api.request.connect.PostConnectionsAcceptAllRequest;
import com.bramebex.android.api.request.connect.PostConnectionsRejectAllRequest;
import com.bramebex.android.api.response.connect.ConnectionRequestsV2Response;
import com.bramebex.android.ui.adapter.BaseAdsAdapter;
import com.bramebex.android.ui.adapter.ConnectionRequestsV2Adapter;
import com.bramebex.android.utils.AdUtils;
import com.bramebex.android.utils.JobUtils;
import com.pusher.client.channel.ChannelEventListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be nested inside a ConnectionHolderFragment, because isActiveForRequest casts
 * getParentFragment to that type.
 */
public class ConnectionRequestsV2Fragment extends BaseRecyclerListFragment implements ConnectionHolderFragment.ConnectionHolderCallback {

    /**
     * Replaced on three occasions: when page 1 arrives, when a live event reaches an empty list,
     * and when view state is restored. Until one of these happens it is null, and so is
     * getAdapter.
     */
    private ConnectionRequestsV2Adapter mConnectionRequestsAdapter;
    private TextView acceptAllButton;
    private TextView rejectAllButton;

    /**
     * Kept so that onStop can unbind the same instance that onStart bound. A new listener is
     * created on every onStart.
     */
    private ChannelEventListener connectionRequestListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_connection_requests_v2;
    }

    @Override
    protected void executeContentRequest() {
        // Ads are preloaded only when a startup response exists and ads are not disabled. The
        // count uses integer division, plus one. For example, 15 unread requests with a spacing of
        // 7 give 15/7+1 = 3 ads. Before any adapter exists, a spacing of 7 is assumed.
        if (TinglingApp.getInstance().mStartupResponse != null && !TinglingApp.getInstance().mStartupResponse.noads) {
            if (getAdapter() != null) {
                setupManagerAndLoad((TinglingApp.getInstance().mStartupResponse.unreadConnections / getAdapter().getDistanceBetweenAds()) + 1);
            } else {
                setupManagerAndLoad((TinglingApp.getInstance().mStartupResponse.unreadConnections / 7) + 1);
            }
        }
        // Queued whether or not ads were set up. The response comes back through
        // onEvent(ConnectionRequestsV2Response).
        RestJobManager.execute(new GetConnectionRequestsV2Request(), JobUtils.HIGH);
    }

    @Override
    protected void initialize(View view) {
        super.initialize(view);
        this.acceptAllButton = (TextView) view.findViewById(R.id.accept_all_connection_requests);
        this.rejectAllButton = (TextView) view.findViewById(R.id.reject_all_connection_requests);

        // Does nothing on an empty list. Otherwise it posts the server request, zeroes the shared
        // unread count and clears the local list without waiting for a reply.
        acceptAllButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() != null && getAdapter().getItemCount() != 0) {
                    RestJobManager.execute(new PostConnectionsAcceptAllRequest(), JobUtils.HIGH);
                    if (TinglingApp.getInstance().mStartupResponse != null) {
                        TinglingApp.getInstance().mStartupResponse.unreadConnections = 0;
                        EventBus.getDefault().post(TinglingApp.getInstance().mStartupResponse);
                    }
                    // The count is read before the clear, because afterwards getItemCount would no
                    // longer give the removed range.
                    int count = getAdapter().getItemCount();
                    getAdapter().getItemsList().clear();
                    getAdapter().notifyItemRangeRemoved(0, count);
                    // The empty view is shown 150 ms after the range removal is notified, not
                    // immediately.
                    getRecyclerView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showEmpty();
                        }
                    }, 150);
                }
            }
        });

        // Same flow as accept-all; only the posted request differs.
        rejectAllButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() != null && getAdapter().getItemCount() != 0) {
                    RestJobManager.execute(new PostConnectionsRejectAllRequest(), JobUtils.HIGH);
                    if (TinglingApp.getInstance().mStartupResponse != null) {
                        TinglingApp.getInstance().mStartupResponse.unreadConnections = 0;
                        EventBus.getDefault().post(TinglingApp.getInstance().mStartupResponse);
                    }
                    int count = getAdapter().getItemCount();
                    getAdapter().getItemsList().clear();
                    getAdapter().notifyItemRangeRemoved(0, count);
                    getRecyclerView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showEmpty();
                        }
                    }, 150);
                }
            }
        });
    }

    @Override
    protected void createEmptyView() {
        // Inflated with mEmptyContainer as the layout parent but not attached directly;
        // addEmptyView handles attaching it.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View emptyView = inflater.inflate(R.layout.layout_connection_requests_empty, mEmptyContainer, false);
        addEmptyView(emptyView);
    }

    @Override
    public void showProgress() {
        ((View) acceptAllButton.getParent()).setVisibility(View.GONE);
        super.showProgress();
    }

    @Override
    public void showList() {
        ((View) acceptAllButton.getParent()).setVisibility(View.VISIBLE);
        super.showList();
    }

    @Override
    public void showEmpty() {
        ((View) acceptAllButton.getParent()).setVisibility(View.GONE);
        super.showEmpty();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Refresh on start is turned off here, and again after any non-empty response. Loading is
        // started through initializeRequestIfNecessary.
        setShouldRefreshOnStart(false);
        NATIVE_AD_TYPE = 0;
    }

    @Override
    public BaseAdsAdapter getAdapter() {
        return mConnectionRequestsAdapter;
    }

    @Override
    protected String getFacebookAdUnitId() {
        return "YOUR_FACEBOOK_AD_UNIT_ID";
    }

    @Override
    protected String getGoogleAdUnitId() {
        return "YOUR_GOOGLE_AD_UNIT_ID";
    }

    @Override
    public void onStart() {
        super.onStart();
        if (TinglingApp.getInstance().pusherChannel != null) {
            // Bound on every start and unbound in onStop, so events are received only while the
            // fragment is started.
            TinglingApp.getInstance().pusherChannel.bind("connection_request", connectionRequestListener = new ChannelEventListener() {
                @Override
                public void onEvent(String channel, String event, final String data) {
                    if (TinglingApp.DEBUG) {
                        Log.d("Pusher", "ConnectionRequestsV2Fragment:{event:" + event + ", data:" + data + "}");
                    }
                    // Pusher delivers events on its own thread, so the work is moved to the UI
                    // thread. The event is dropped if the fragment has no activity.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the user in the parsed holder is used.
                                ConnectionDataHolder connectionDataHolder = new Gson().fromJson(data, ConnectionDataHolder.class);
                                // An empty or missing list gets a fresh one-item adapter with ad
                                // spacing set up. Otherwise the user is appended and the last
                                // index is reported as inserted.
                                if (getAdapter() == null || getAdapter().getItemCount() == 0) {
                                    List<UserV2> connections = new ArrayList<UserV2>();
                                    connections.add(connectionDataHolder.user);
                                    mConnectionRequestsAdapter = new ConnectionRequestsV2Adapter(connections);
                                    setListAdapter(mConnectionRequestsAdapter);
                                    setupDistanceBetweenAds();
                                } else {
                                    getAdapter().getItemsList().add(connectionDataHolder.user);
                                    getAdapter().notifyItemInserted(getAdapter().getItemsList().size() - 1);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onSubscriptionSucceeded(String channel) {
                    if (TinglingApp.DEBUG) {
                        Log.d("Pusher", "subscribed to connection_request");
                    }
                }
            });
        }
    }

    @Override
    public void onStop() {
        // Unbinds only if a listener was bound earlier, since connectionRequestListener stays null
        // until onStart binds one.
        if (TinglingApp.getInstance().pusherChannel != null && connectionRequestListener != null) {
            TinglingApp.getInstance().pusherChannel.unbind("connection_request", connectionRequestListener);
        }
        super.onStop();
    }

    /**
     * Handles removal of a single request, identified by the user uid carried in the event.
     */
    public void onEvent(DataEvent<Integer> event) {
        if (event.getEventType().equals("event_remove")) {
            // The sticky event is cleared so it is not delivered again to later subscribers.
            EventBus.getDefault().removeStickyEvent(event);
            if (getAdapter() != null) {
                int indexToRemove = -1;
                // Scans every item and skips non-UserV2 rows, such as ads. If the uid appears more
                // than once, the index of the last match is kept.
                for (Object object : getAdapter().getItemsList()) {
                    if (object instanceof UserV2) {
                        if (((UserV2) object).uid == event.getData().intValue()) {
                            indexToRemove = getAdapter().getItemsList().indexOf(object);
                        }
                    }
                }
                if (indexToRemove != -1) {
                    getAdapter().getItemsList().remove(indexToRemove);
                    getAdapter().notifyItemRemoved(indexToRemove);
                    // Decremented only while positive, so the shared count never drops below zero.
                    if (TinglingApp.getInstance().mStartupResponse.unreadConnections > 0) {
                        TinglingApp.getInstance().mStartupResponse.unreadConnections--;
                    }
                    EventBus.getDefault().post(TinglingApp.getInstance().mStartupResponse);
                    // Ad rows are ignored when checking emptiness. A list holding only ads
                    // therefore shows the empty view.
                    if (AdUtils.cloneWithoutAds(getAdapter().getItemsList()).size() == 0) {
                        showEmpty();
                    }
                }
            }
        }
    }

    public void onEvent(ConnectionRequestsV2Response response) {
        // Clears the loading and refreshing flags for any response, including an empty one.
        isLoadingMore = false;
        mSwipeRefreshLayout.setRefreshing(false);
        // An empty response shows the empty view whatever page was requested.
        if (response.requests.size() == 0) {
            showEmpty();
        } else {
            setShouldRefreshOnStart(false);
            // For example, page 2 of 3 leaves more to load, while page 3 of 3 stops paging.
            canLoadMore = response.page != response.totalPageCount;
            // Page 1 replaces the adapter entirely. Later pages are appended to the existing
            // adapter, and checkPendingAds then fills in ad slots.
            if (response.page == 1) {
                mConnectionRequestsAdapter = new ConnectionRequestsV2Adapter(response.requests);
                setListAdapter(mConnectionRequestsAdapter);
                setupDistanceBetweenAds();
            } else {
                mConnectionRequestsAdapter.getItemsList().addAll(response.requests);
                mConnectionRequestsAdapter.notifyDataSetChanged();
                checkPendingAds();
            }
        }
    }

    @Override
    public boolean isActiveForRequest() {
        // True only when the parent lists this fragment and it is the selected page. An index of
        // -1 means it is not among the parent's pages.
        ConnectionHolderFragment connectionHolderFragment = ((ConnectionHolderFragment) getParentFragment());
        return connectionHolderFragment.getIndexOfItem(this) != -1 && connectionHolderFragment.getIndexOfItem(this) == connectionHolderFragment.getCurrentSelectedPageIndex();
    }

    @Override
    public void initializeRequestIfNecessary() {
        // Loads only when there are no items yet. Without a network connection it shows the empty
        // view instead of progress.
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
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Rebuilds the adapter from the list saved under "state_items_list" instead of fetching it
        // again.
        if (savedInstanceState != null && savedInstanceState.containsKey("state_items_list")) {
            List objects = (List) savedInstanceState.getSerializable("state_items_list");
            mConnectionRequestsAdapter = new ConnectionRequestsV2Adapter(objects);
            setListAdapter(mConnectionRequestsAdapter);
            // A spacing of 7 is the default when none was saved. For example, 20 restored items at
            // spacing 7 preload 20/7+1 = 3 ads.
            int distanceBetweenAds = 7;
            if (savedInstanceState.containsKey("state_distance_between_ads")) {
                distanceBetweenAds = savedInstanceState.getInt("state_distance_between_ads");
            }
            setupManagerAndLoad((objects.size() / distanceBetweenAds) + 1);
            setupDistanceBetweenAds();
        }
    }

}
