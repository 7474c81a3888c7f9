/*
 * Lists pending connection requests with native ads mixed in, driven by event handlers.
 * executeContentRequest queues the requests fetch and, unless the user is ad-free, starts loading
 * ads. The pending response builds the adapter and sets requestCount. Each accept or reject
 * response lowers the count, and reaching zero posts a TYPE_FINISH DataEvent. DataEvents of the
 * remove types drop a row by adapter position, either at once or after a delay, and a
 * request_received push triggers a refresh.
 */
package com.bramebex.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.facebook.ads.NativeAdsManager;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.ads.GoogleNativeAdsManager;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.DataEvent;
import com.bramebex.android.api.model.GCM;
import com.bramebex.android.api.request.connect.GetConnectionRequestsRequest;
import com.bramebex.android.api.response.connect.GetConnectionPendingResponse;
import com.bramebex.android.api.response.connect.PostConnectionAcceptResponse;
import com.bramebex.android.api.response.connect.PostConnectionRejectResponse;
import com.bramebex.android.ui.adapter.BaseAdsAdapter;
import com.bramebex.android.ui.adapter.ConnectionRequestsAdapter;
import com.bramebex.android.utils.JobUtils;

import de.greenrobot.event.EventBus;

@Deprecated
public class ConnectionRequestsFragment extends BaseRecyclerListFragment implements
        NativeAdsManager.Listener,
        GoogleNativeAdsManager.Listener {

    /**
     * Event types carried by DataEvent: FINISH is posted here when no requests remain, and the two
     * remove types arrive with the adapter position to drop.
     */
    public static final String TYPE_FINISH = "type_finish";
    public static final String TYPE_REMOVE = "type_remove";
    public static final String TYPE_DELAYED_REMOVE = "type_delayed_remove";

    /**
     * Requests still pending: set from the pending response, lowered by each accept or reject
     * response, and never below zero.
     */
    private int requestCount = 0;

    private Handler handler;

    @Override
    protected void executeContentRequest() {
        getConnectionRequests();
        // Ads load only when the startup response is available and its noads flag is false.
        if(TinglingApp.getInstance().mStartupResponse != null && !TinglingApp.getInstance().mStartupResponse.noads)
        {
            setupManagerAndLoad(3);
        }
    }

    @Override
    public BaseAdsAdapter getAdapter() {
        return mConnectionRequestsAdapter;
    }

    private ConnectionRequestsAdapter mConnectionRequestsAdapter;

    public void getConnectionRequests() {
        RestJobManager.execute(new GetConnectionRequestsRequest(), JobUtils.HIGH);
    }

    @Override
    protected String getFacebookAdUnitId() {
        return "YOUR_FACEBOOK_PLACEMENT_ID";
    }

    public int getRequestCount() {
        return requestCount;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // TYPE_DELAYED_REMOVE events use this handler, so they must arrive after
        // onActivityCreated.
        handler = new Handler();
    }

    public void onEvent(DataEvent<Integer> event) {
        if(event.getEventType().equals(TYPE_REMOVE)) {
            // intValue() makes this call remove(int), removing by position rather than by matching
            // object, and notifyItemRemoved tells the list which row went.
            mConnectionRequestsAdapter.getItemsList().remove(event.getData().intValue());
            mConnectionRequestsAdapter.notifyItemRemoved(event.getData().intValue());
        } else if (event.getEventType().equals(TYPE_DELAYED_REMOVE)) {
            final int data = event.getData().intValue();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mConnectionRequestsAdapter.getItemsList().remove(data);
                    mConnectionRequestsAdapter.notifyItemRemoved(data);
                }
            }, 350);
        }
    }

    public void onEvent(GetConnectionPendingResponse event) {
        // Each response replaces the adapter, and setupDistanceBetweenAds runs only after it is
        // set.
        mConnectionRequestsAdapter = new ConnectionRequestsAdapter(getActivity(), event.priorities, event.regulars);
        setListAdapter(mConnectionRequestsAdapter);

        setupDistanceBetweenAds();

        // Example: 2 priority plus 3 regular requests give 5, and five accept or reject responses
        // bring it to 0 and post TYPE_FINISH. An empty response posts it at once.
        requestCount = event.priorities.size() + event.regulars.size();
        if(requestCount == 0) {
            DataEvent e = new DataEvent<Integer>(requestCount, TYPE_FINISH);
            EventBus.getDefault().post(e);
        }
    }

    public void onEvent(PostConnectionAcceptResponse event) {
        if(requestCount > 0) {
            requestCount--;
        }
        // A response that arrives when the count is already zero posts TYPE_FINISH again.
        if(requestCount == 0) {
            DataEvent e = new DataEvent<Integer>(requestCount, TYPE_FINISH);
            EventBus.getDefault().post(e);
        }
    }

    public void onEvent(PostConnectionRejectResponse event) {
        if(requestCount > 0) {
            requestCount--;
        }
        if(requestCount == 0) {
            DataEvent e = new DataEvent<Integer>(requestCount, TYPE_FINISH);
            EventBus.getDefault().post(e);
        }
    }

    public void onEventMainThread(GCM event) {
        // Only request_received is handled; it shows a toast and the progress indicator, then
        // reloads the list through onRefresh.
        if (event.moonitEvent.equals("request_received")) {
            Toast.makeText(getActivity(), R.string.new_connection_request, Toast.LENGTH_SHORT).show();

            showProgress();
            onRefresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
