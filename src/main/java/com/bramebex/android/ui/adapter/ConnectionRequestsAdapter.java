/*
 * Lists incoming connection requests, optionally split under two header rows, with native ads
 * spliced in by the base class. The list of headers and requests is built once in the constructor.
 * Each row's type is decided by the entry's class: ads first, then Section headers, then
 * connection requests.
 */
package com.bramebex.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.bramebex.android.R;
import com.bramebex.android.api.model.Connection;
import com.bramebex.android.ui.adapter.viewholder.ConnectionRequestViewHolder;
import com.bramebex.android.ui.adapter.viewholder.GoogleListItemAdViewHolder;
import com.bramebex.android.ui.adapter.viewholder.ListItemAdViewHolder;
import com.bramebex.android.ui.adapter.viewholder.SectionViewHolder;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ConnectionRequestsAdapter extends BaseAdsAdapter<Object> {

    public static final int VIEW_TYPE_CONNECTION_REQUEST = 3;
    public static final int VIEW_TYPE_SECTION = 4;

    public ConnectionRequestsAdapter(Context context, List<Connection> priorityRequests, List<Connection> otherRequests) {
        // Ads use a spacing of 7 counted over the combined list, so header rows count toward that
        // spacing just as requests do.
        super(prepareSections(context, priorityRequests, otherRequests), 7);
    }

    private static List<Object> prepareSections(Context context, List<Connection> priorityRequests, List<Connection> otherRequests) {
        // Headers appear only when both lists are non-null and non-empty. Otherwise, whichever
        // lists have entries are joined with no headers, and two empty lists give an empty result.
        boolean hasSections = !(priorityRequests == null || priorityRequests.size() == 0 || otherRequests == null || otherRequests.size() == 0);
        List<Object> sections = new ArrayList<Object>();
        if (!hasSections) {
            if (priorityRequests != null && priorityRequests.size() > 0) {
                sections.addAll(priorityRequests);
            }
            if (otherRequests != null && otherRequests.size() > 0) {
                sections.addAll(otherRequests);
            }
        } else {
            // Example with 2 priority and 5 other requests: a header, the 2 priority entries, a
            // header whose text is formatted with the count 5, then the 5 other entries, for 9
            // entries in all.
            Section section = new Section();
            section.text = context.getString(R.string.priority_requests);
            sections.add(section);
            sections.addAll(priorityRequests);
            section = new Section();
            section.text = context.getString(R.string.other_requests, otherRequests.size());
            sections.add(section);
            sections.addAll(otherRequests);
        }
        return sections;
    }

    @Override
    public int getItemViewType(int position) {
        switch (super.getItemViewType(position)) {
            case VIEW_TYPE_ITEM:
                // Non-ad entries are told apart by class: a Section becomes a header row, and
                // anything else becomes a connection request row.
                return getItem(position) instanceof Section ? VIEW_TYPE_SECTION : VIEW_TYPE_CONNECTION_REQUEST;
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than the view type; a holder of no listed class
        // is left unbound.
        if (holder instanceof ListItemAdViewHolder) {
            ((ListItemAdViewHolder) holder).bindAd((NativeAd) getItem(position));
        } else if (holder instanceof GoogleListItemAdViewHolder) {
            ((GoogleListItemAdViewHolder) holder).bindAd((NativeAppInstallAd) getItem(position));
        } else if (holder instanceof ConnectionRequestViewHolder) {
            ((ConnectionRequestViewHolder) holder).bindConnectionRequest((Connection) getItem(position));
        } else if (holder instanceof SectionViewHolder) {
            ((SectionViewHolder) holder).bindSection((Section) getItem(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case VIEW_TYPE_FACEBOOK_AD:
                View adItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_ad, parent, false);
                viewHolder = new ListItemAdViewHolder(adItemView);
                break;
            case VIEW_TYPE_GOOGLE_AD:
                View adItemViewGoogle = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_google_list_ad, parent, false);
                viewHolder = new GoogleListItemAdViewHolder(adItemViewGoogle);
                break;
            case VIEW_TYPE_SECTION:
                View sectionItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connection_requests_header, parent, false);
                viewHolder = new SectionViewHolder(sectionItemView);
                break;
            // This branch covers VIEW_TYPE_CONNECTION_REQUEST and any other type value.
            default:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connection_requests, parent, false);
                viewHolder = new ConnectionRequestViewHolder(itemView);
                break;
        }
        return viewHolder;
    }

    /**
     * A header entry carrying only its display text; its class is what getItemViewType uses to
     * pick the header layout.
     */
    public static class Section {
        public String text;
    }

}
