/*
 * Lists connections with spliced-in ads, and can show a search result list in their place. When
 * searchResults is set, getItem and getItemCount read from it, and because the base
 * getItemViewType calls getItem, row types follow it too. Ad insertion in the base class still
 * edits itemsList only.
 */
package com.bramebex.android.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.bramebex.android.R;
import com.bramebex.android.api.model.Connection;
import com.bramebex.android.ui.adapter.viewholder.ConnectionViewHolder;
import com.bramebex.android.ui.adapter.viewholder.GoogleListItemAdViewHolder;
import com.bramebex.android.ui.adapter.viewholder.ListItemAdViewHolder;

import java.util.List;

@Deprecated
public class ConnectionsAdapter extends BaseAdsAdapter<Connection> {

    /**
     * Null means the full itemsList is shown; a non-null list, even an empty one, replaces it for
     * every position lookup.
     */
    private List<Connection> searchResults;

    public ConnectionsAdapter(List<Connection> aList) {
        super(aList);
    }

    public ConnectionsAdapter(List<Connection> aList, int distance) {
        super(aList, distance);
    }

    @Override
    public Object getItem(int i) {
        // Positions index the active list; with search results set, position 0 is the first
        // result, not the first entry of itemsList.
        return searchResults == null ? super.getItem(i) : searchResults.get(i);
    }

    @Override
    public int getItemCount() {
        return searchResults == null ? super.getItemCount() : searchResults.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ListItemAdViewHolder) {
            ((ListItemAdViewHolder) holder).bindAd((NativeAd) getItem(position));
        } else if (holder instanceof GoogleListItemAdViewHolder) {
            ((GoogleListItemAdViewHolder) holder).bindAd((NativeAppInstallAd) getItem(position));
        } else if (holder instanceof ConnectionViewHolder) {
            ((ConnectionViewHolder) holder).bindConnection((Connection) getItem(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_TYPE_FACEBOOK_AD:
                View adItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_ad, parent, false);
                viewHolder = new ListItemAdViewHolder(adItemView);
                break;
            case VIEW_TYPE_GOOGLE_AD:
                View adItemViewGoogle = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_google_list_ad, parent, false);
                viewHolder = new GoogleListItemAdViewHolder(adItemViewGoogle);
                break;
            default:
                // The default branch covers VIEW_TYPE_ITEM rows, which are connections.
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connection, parent, false);
                viewHolder = new ConnectionViewHolder(itemView);
                break;
        }
        return viewHolder;
    }

    /**
     * Stores the given list itself rather than a copy, then asks RecyclerView to rebind every row;
     * passing null returns to the full list.
     */
    public void setSearchResults(List<Connection> results) {
        this.searchResults = results;
        notifyDataSetChanged();
    }

}
