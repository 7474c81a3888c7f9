/*
 * Feeds a RecyclerView with message threads. Ads are mixed in by BaseAdsAdapter, and a search row
 * is fixed at position 0. getItem shifts every other position down by one and reads either the
 * base adapter's items or, while searchResults is set, that list instead. getItemCount adds one
 * for the search row. getItemViewType spots the synthetic row by its orderKey of -1,
 * onCreateViewHolder inflates a layout per view type, and onBindViewHolder dispatches on the
 * holder's class. clearSearchResults returns to the base list and posts a DataEvent on the default
 * EventBus.
 */
package com.bramebex.android.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.bramebex.android.R;
import com.bramebex.android.api.event.DataEvent;
import com.bramebex.android.api.model.MessageThreadV2;
import com.bramebex.android.fragment.BaseRecyclerListFragment;
import com.bramebex.android.ui.adapter.viewholder.GoogleListItemAdViewHolder;
import com.bramebex.android.ui.adapter.viewholder.ListItemAdViewHolder;
import com.bramebex.android.ui.adapter.viewholder.MessageThreadV2ViewHolder;
import com.bramebex.android.ui.adapter.viewholder.SearchItemViewHolder;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MessageThreadAdapterV2 extends BaseAdsAdapter<MessageThreadV2> implements SearchableAdapter {

    /**
     * View type of the search row. onCreateViewHolder sends 1 and 2 to the two ad layouts and any
     * other value to the thread layout.
     */
    public static final int VIEW_TYPE_SEARCH = 3;

    /**
     * While non-null this list replaces the base list outright, and getItem reads it directly, so
     * no ads appear among search results.
     */
    private List<MessageThreadV2> searchResults;

    public MessageThreadAdapterV2(List<MessageThreadV2> dataSet) {
        super(dataSet);
        // Assigned after super() returns, so this value is what the adapter holds once
        // construction ends.
        firstAdPosition = 2;
    }

    public MessageThreadAdapterV2(List<MessageThreadV2> dataSet, int distanceBetweenAds) {
        super(dataSet, distanceBetweenAds);
        firstAdPosition = 2;
    }

    @Override
    public SearchType getSearchType() {
        return SearchType.MESSAGES;
    }

    public void setSearchResults(List<MessageThreadV2> searchResults) {
        this.searchResults = searchResults;
        // A full refresh, because the row count and the kind of every row can change.
        notifyDataSetChanged();
    }

    /*
        Add 1 to always make room for a "Search" button at the top
     */
    @Override
    public int getItemCount() {
        // With 10 search results this returns 11: row 0 is the search row and rows 1 to 10 map to
        // results 0 to 9.
        return searchResults == null ? super.getItemCount() + 1: searchResults.size() + 1;
    }

    /*
        Check for instances of the "search" MessageThread
     */
    @Override
    public int getItemViewType(int position) {
        // getItem builds a new placeholder on each call for row 0, so the row is recognised by its
        // orderKey of -1 rather than by identity.
        return getItem(position) instanceof MessageThreadV2 && ((MessageThreadV2)getItem(position)).orderKey == -1 ? VIEW_TYPE_SEARCH : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts hold because onCreateViewHolder picked each holder class from the same
        // position's view type.
        if (holder instanceof ListItemAdViewHolder) {
            ((ListItemAdViewHolder) holder).bindAd((NativeAd) getItem(position));
        }
        else if (holder instanceof GoogleListItemAdViewHolder) {
            ((GoogleListItemAdViewHolder) holder).bindAd((NativeAppInstallAd)getItem(position));
        }
        else if (holder instanceof MessageThreadV2ViewHolder) {
            ((MessageThreadV2ViewHolder) holder).bindMessageThread((MessageThreadV2) getItem(position));
        }
        /*
            Binds search "button"
         */
        else if (holder instanceof SearchItemViewHolder) {
            ((SearchItemViewHolder)holder).bindSearch(this, R.string.search_messages);
        }
    }

    /**
     * Values 1 and 2 get the two ad layouts and VIEW_TYPE_SEARCH gets the search layout.
     */
    @Override
    /*
        Creates the search item holder just like the ad holders, even though it isn't an ad.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch(viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_ad, parent, false);
                return new ListItemAdViewHolder(view);
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_google_list_ad, parent, false);
                return new GoogleListItemAdViewHolder(view);
            case VIEW_TYPE_SEARCH:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
                return new SearchItemViewHolder(view);
        }
        // Any other view type, including the base adapter's non-ad types, gets a thread row.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_thread_v2, parent, false);
        return new MessageThreadV2ViewHolder(view);
    }

    /*
        Injects the search at the top rather than the default position injection of ads
     */
    @Override
    public Object getItem(int i) {
        if (i == 0) {
            // A fresh placeholder is made on each call, and only its orderKey is set.
            MessageThreadV2 searchItem = new MessageThreadV2();
            searchItem.orderKey = -1;
            return searchItem;
        }
        // Positions are shifted by one to skip the search row, for example row 3 reads index 2 of
        // whichever list is active.
        return searchResults == null ? super.getItem(i - 1) : searchResults.get(i - 1);
    }

    @Override
    public void clearSearchResults() {
        // Clearing first makes getItem read the base list again before listeners react to the
        // event.
        setSearchResults(null);
        // Posted on the default EventBus, so any subscriber to DataEvent gets the LIST state after
        // the adapter has refreshed.
        EventBus.getDefault().post(new DataEvent<>(BaseRecyclerListFragment.ListState.LIST));
    }
}
