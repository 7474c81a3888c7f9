/*
 * Drives the stream RecyclerView, whose items are stream posts possibly mixed with ads, on top of
 * BaseAdsAdapter. getItemCount and getItem read the inherited itemsList directly, so counts and
 * positions are exactly that list's. onCreateViewHolder maps view type 1 to a NativeAd holder, 2
 * to a NativeAppInstallAd holder and any other type to a post holder. onBindViewHolder checks the
 * holder class first, then falls back to view type 0 for posts.
 */
package com.bramebex.android.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.bramebex.android.R;
import com.bramebex.android.api.model.StreamItem;
import com.bramebex.android.ui.adapter.viewholder.GoogleStreamAdViewHolder;
import com.bramebex.android.ui.adapter.viewholder.StreamAdViewHolder;
import com.bramebex.android.ui.adapter.viewholder.StreamViewHolder;

import java.util.List;

public class StreamAdapter extends BaseAdsAdapter<StreamItem> {

    public StreamAdapter(List<StreamItem> list) {
        super(list);
    }

    public StreamAdapter(List<StreamItem> list, int adsType) {
        super(list, adsType);
    }

    @Override
    public int getItemCount () {
        return itemsList.size();
    }

    /**
     * Returns the raw list entry as Object; callers cast it to NativeAd, NativeAppInstallAd or
     * StreamItem depending on the row.
     */
    @Override
    public Object getItem(int position) {
        return itemsList.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StreamAdViewHolder) {
            StreamAdViewHolder streamAdViewHolder = (StreamAdViewHolder) holder;
            NativeAd ad = (NativeAd) getItem(position);
            streamAdViewHolder.bindAd(ad);
        }
        else if (holder instanceof GoogleStreamAdViewHolder){
            GoogleStreamAdViewHolder googleStreamAdViewHolder = (GoogleStreamAdViewHolder) holder;
            NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) getItem(position);
            googleStreamAdViewHolder.bindAd(nativeAppInstallAd);
        }
        else if (getItemViewType(position) == 0) {
            StreamViewHolder streamViewHolder = (StreamViewHolder) holder;
            streamViewHolder.bindStreamPost((StreamItem) itemsList.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // 1 and 2 must match the ad view types given by the inherited getItemViewType.
        switch (viewType) {
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stream_ad, parent, false);
                holder = new StreamAdViewHolder(view);
                break;
            case 2:
                View googleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_google_stream_ad, parent, false);
                holder = new GoogleStreamAdViewHolder(googleView);
                break;
            default:
                View streamView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stream_post, parent, false);
                holder = new StreamViewHolder(streamView);
                break;
        }
        return holder;
    }
}
