/*
 * Shows users with pending connection requests as list rows, with ads from either network spliced
 * in by the base class. Row types come from the base getItemViewType, so every non-ad entry gets
 * the request layout. Binding matches holders by their class.
 */
package com.bramebex.android.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.bramebex.android.R;
import com.bramebex.android.api.model.UserV2;
import com.bramebex.android.ui.adapter.viewholder.ConnectionRequestsV2ViewHolder;
import com.bramebex.android.ui.adapter.viewholder.GoogleListItemAdViewHolder;
import com.bramebex.android.ui.adapter.viewholder.ListItemAdViewHolder;

import java.util.List;

public class ConnectionRequestsV2Adapter extends BaseAdsAdapter<UserV2> {

    /**
     * Uses the base default spacing, DEFAULT_DISTANCE_BETWEEN_ADS, which is 3.
     */
    public ConnectionRequestsV2Adapter(List<UserV2> users) {
        super(users);
    }

    public ConnectionRequestsV2Adapter(List<UserV2> users, int distanceBetweenAds) {
        super(users, distanceBetweenAds);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Picks the cast from the holder's class, which onCreateViewHolder fixed from the view
        // type; a holder of any other class is left unbound.
        if (holder instanceof ListItemAdViewHolder) {
            ((ListItemAdViewHolder) holder).bindAd((NativeAd) getItem(position));
        } else if (holder instanceof GoogleListItemAdViewHolder) {
            ((GoogleListItemAdViewHolder) holder).bindAd((NativeAppInstallAd) getItem(position));
        } else if (holder instanceof ConnectionRequestsV2ViewHolder) {
            ((ConnectionRequestsV2ViewHolder) holder).bindConnectionRequest((UserV2) getItem(position));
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
            // VIEW_TYPE_ITEM and any unknown type get the request layout.
            default:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connection_requests_v2, parent, false);
                viewHolder = new ConnectionRequestsV2ViewHolder(itemView);
                break;
        }
        return viewHolder;
    }

}
