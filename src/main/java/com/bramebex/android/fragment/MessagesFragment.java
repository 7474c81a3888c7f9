/*
 * Lists the user's message threads in a paged RecyclerView with native ads mixed in, building on
 * BaseRecyclerListFragment. executeContentRequest asks for the page after lastOrderKey. Each
 * GetMessageThreadsV2Response either builds the adapter (page 1) or appends to it, then moves the
 * cursor and page forward and decides whether more pages can load. Search results, list state
 * changes and sticky edit or remove events for a thread update the same adapter. createEmptyView
 * uses the isSearch flag to choose between a search empty screen and a browse prompt.
 */
package com.bramebex.android.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.facebook.ads.NativeAdsManager;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.activities.BaseActivity;
import com.bramebex.android.ads.GoogleNativeAdsManager;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.DataEvent;
import com.bramebex.android.api.model.MessageThreadV2;
import com.bramebex.android.api.request.messages.GetMessageThreadsV2Request;
import com.bramebex.android.api.response.messages.GetMessageThreadsV2Response;
import com.bramebex.android.api.response.messages.PostMessageThreadSearchV2Response;
import com.bramebex.android.ui.adapter.BaseAdsAdapter;
import com.bramebex.android.ui.adapter.MessageThreadAdapterV2;
import com.bramebex.android.utils.JobUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MessagesFragment extends BaseRecyclerListFragment implements NativeAdsManager.Listener, GoogleNativeAdsManager.Listener {

    /**
     * Page size, also used to estimate how many ads one page needs.
     */
    public static final int PER_PAGE = 25;

    private MessageThreadAdapterV2 mMessageThreadsAdapter;

    /**
     * Set when a search returns nothing. createEmptyView reads and clears it to choose the search
     * wording over the browse prompt.
     */
    private boolean isSearch = false;

    public static MessagesFragment newInstance() {
        MessagesFragment f = new MessagesFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.messages);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_messages_v2;
    }

    @Override
    public BaseAdsAdapter getAdapter() {
        return mMessageThreadsAdapter;
    }

    @Override
    protected void executeContentRequest() {
        // Ads load only when the startup response exists and does not turn ads off. With an
        // adapter, the count is PER_PAGE divided by the ad spacing using integer division (spacing
        // 7 gives 25 / 7 = 3); without an adapter, 3 is used.
        if (TinglingApp.getInstance().mStartupResponse != null &&
                !TinglingApp.getInstance().mStartupResponse.noads) {
            if (getAdapter() != null) {
                setupManagerAndLoad(PER_PAGE / getAdapter().getDistanceBetweenAds());
            } else {
                setupManagerAndLoad(3);
            }
        }

        // lastOrderKey and page belong to the base class and are moved forward in the response
        // handler, so each call fetches the next page.
        RestJobManager.execute(
                new GetMessageThreadsV2Request(lastOrderKey, page),
                JobUtils.HIGH
        );
    }

    public void onEvent(PostMessageThreadSearchV2Response response) {
        // Non-empty results become the adapter's search results. An empty result shows the search
        // empty view by fading the progress container out and the empty container in.
        if (response.results.size() > 0) {
            mMessageThreadsAdapter.setSearchResults(response.results);
            showList();
        } else {
            // Must be set before createEmptyView runs, because that method reads it to choose the
            // no-messages-found text.
            isSearch = true;
            clearEmptyView();
            createEmptyView();
            mProgressContainer.animate().alpha(0);
            mEmptyContainer.animate().alpha(1);
        }
    }

    public void onEventMainThread(GetMessageThreadsV2Response response) {
        // Every response, including an empty one, clears the loading flags and refresh spinner and
        // leaves search mode.
        setShouldRefreshOnStart(false);
        isLoadingMore = false;
        mSwipeRefreshLayout.setRefreshing(false);
        isSearch = false;
        if (response.messages.size() == 0) {
            clearEmptyView();
            createEmptyView();
            showEmpty();
        } else {
            // The last thread's orderKey becomes the cursor for the next request.
            lastOrderKey = response.messages.get(response.messages.size() - 1).orderKey;
            // Loading stops once the returned page equals the total page count; for example, page
            // 3 of 3 sets canLoadMore to false.
            if (response.page == response.totalPageCount) {
                canLoadMore = false;
            } else {
                canLoadMore = true;
            }
            // Page 1 replaces the adapter entirely. Later pages append to the existing list and
            // notify only the inserted range, starting at the previous item count.
            if (response.page == 1) {
                mMessageThreadsAdapter = new MessageThreadAdapterV2(response.messages);
                setListAdapter(mMessageThreadsAdapter);
                getRecyclerView().scrollToPosition(1);
                setupDistanceBetweenAds();
            } else {
                int oldSize = mMessageThreadsAdapter.getItemCount();
                mMessageThreadsAdapter.getItemsList().addAll(response.messages);
                mMessageThreadsAdapter.notifyItemRangeInserted(oldSize, response.messages.size());
                checkPendingAds();
            }
            // Incremented only for non-empty responses, so an empty page leaves both page and
            // cursor unchanged.
            page++;
        }
    }

    @Override
    public void onRefresh() {
        // Clears any search results and resets the cursor to 0 and page to 1 before the base class
        // reloads, so the reload starts from the first page.
        if (mMessageThreadsAdapter != null)
            mMessageThreadsAdapter.setSearchResults(null);
        lastOrderKey = 0;
        page = 1;
        super.onRefresh();
    }

    @Override
    protected String getFacebookAdUnitId() {
        return "406327176365263_10153953303875476";
    }

    @Override
    public void onEventMainThread(DataEvent<ListState> event) {
        if (TinglingApp.DEBUG) {
            Log.d("MessagesFragment", "dataEventListStateReceived: " + event.getData());
        }
        if (event.getData() instanceof ListState) {
            super.onEventMainThread(event);
            // After the base class handles the state, entering SEARCHING gives the adapter an
            // empty search-result list.
            if (event.getData().equals(ListState.SEARCHING)) {
                mMessageThreadsAdapter.setSearchResults(new ArrayList<MessageThreadV2>());
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (TinglingApp.DEBUG) {
            Log.d("MessagesFragment", "ViewStateRestored. state: " + savedInstanceState);
        }
        super.onViewStateRestored(savedInstanceState);
        // Rebuilds the adapter from a saved thread list. Ad spacing defaults to 7 when it was not
        // saved, and one extra ad is requested: 25 threads with spacing 7 load 25 / 7 + 1 = 4 ads.
        if (savedInstanceState != null && savedInstanceState.containsKey("state_items_list")) {
            List<MessageThreadV2> messages = (List<MessageThreadV2>)
                    savedInstanceState.getSerializable("state_items_list");
            mMessageThreadsAdapter = new MessageThreadAdapterV2(messages);
            setListAdapter(mMessageThreadsAdapter);
            int distanceBetween = 7;
            if (savedInstanceState.containsKey("state_distance_between_ads")) {
                distanceBetween = savedInstanceState.getInt("state_distance_between_ads");
            }
            setupManagerAndLoad(messages.size() / distanceBetween + 1);
            setupDistanceBetweenAds();
        }
    }

    public void onEvent(DataEvent<MessageThreadV2> event) {
        if (event.getData() instanceof MessageThreadV2) {
            int messageThreadIndex = -1;
            if (getAdapter() != null) {
                // Finds the first thread whose user uid matches the event's user. It skips items
                // that are not threads, entries with orderKey -1, and threads without a user.
                for (int i = 0; i < getAdapter().getItemsList().size(); i++) {
                    if (getAdapter().getItemsList().get(i) instanceof MessageThreadV2) {
                        MessageThreadV2 messageThread = (MessageThreadV2) getAdapter().getItemsList().get(i);
                        if (messageThread.orderKey != -1 && messageThread.user != null) {
                            if (messageThread.user.uid == event.getData().user.uid) {
                                messageThreadIndex = i;
                                break;
                            }
                        }
                    }
                }
            }
            // Only the event types event_remove and event_edited change anything. Adapter
            // notifications use messageThreadIndex + 1, one past the list index.
            if (messageThreadIndex != -1) {
                if (event.getEventType().equals("event_remove")) {
                    getAdapter().getItemsList().remove(messageThreadIndex);
                    getAdapter().notifyItemRemoved(messageThreadIndex + 1);
                } else if (event.getEventType().equals("event_edited")) {
                    MessageThreadV2 threadV2 = (MessageThreadV2) getAdapter().getItemsList().get(messageThreadIndex);
                    // An edit copies only the user and the last message onto the existing thread
                    // object.
                    threadV2.user = event.getData().user;
                    threadV2.lastMessage = event.getData().lastMessage;
                    mMessageThreadsAdapter.notifyItemChanged(messageThreadIndex + 1);
                }
            }
            // The sticky event is removed whether or not a matching thread was found, so it is not
            // delivered again.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    protected void createEmptyView() {
        // A search with no results uses the base empty view with the no-messages-found text and
        // clears the flag. Otherwise the browse prompt layout is inflated and added.
        if (isSearch) {
            super.createEmptyView();
            mEmptyTextView.setText(R.string.no_messages_found);
            isSearch = false;
        } else {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View emptyView = inflater.inflate(R.layout.layout_empty_messages,
                    mEmptyContainer, false);
            Button startBrowsingButton = (Button) emptyView.findViewById(R.id.start_browsing_button);
            startBrowsingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only while the list view is fully transparent. It then selects drawer
                    // item 1 and reports the same selection to the activity.
                    if (getRecyclerView().getAlpha() == 0.0F) {
                        ((NavDrawerFragment) getActivity().getSupportFragmentManager()
                                .findFragmentByTag(getString(R.string.nav_drawer_tag)))
                                .selectItem(1);
                        ((BaseActivity) getActivity()).onNavItemSelected(1);
                    }
                }
            });
            addEmptyView(emptyView);
        }
    }
}
