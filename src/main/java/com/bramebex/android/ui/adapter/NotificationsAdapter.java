/*
 * Binds a RecyclerView list of notifications that may be mixed with ad items, building on
 * BaseAdsAdapter for the item list and view types. onCreateViewHolder turns view type 1 into a
 * NativeAd row, 2 into a NativeAppInstallAd row and anything else into a notification row.
 * onBindViewHolder then picks the binding by the holder's class and casts the item at that
 * position to the matching type.
 */
package com.bramebex.android.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.bramebex.android.R;
import com.bramebex.android.api.model.Notification;
import com.bramebex.android.ui.adapter.viewholder.GoogleListItemAdViewHolder;
import com.bramebex.android.ui.adapter.viewholder.ListItemAdViewHolder;
import com.bramebex.android.ui.adapter.viewholder.NotificationViewHolder;

import java.util.List;

public class NotificationsAdapter extends BaseAdsAdapter<Notification> {

    public NotificationsAdapter(List<Notification> list) {
        super(list);
    }

    /**
     * adsType is only passed on to the base class constructor.
     */
    public NotificationsAdapter(List<Notification> list, int adsType) {
        super(list, adsType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item at each position must match its holder: a notification sitting in an ad holder,
        // or the reverse, would fail the cast with a ClassCastException.
        if (holder instanceof ListItemAdViewHolder) {
            ListItemAdViewHolder listItemAdViewHolder = (ListItemAdViewHolder) holder;
            NativeAd ad = (NativeAd) getItem(position);
            listItemAdViewHolder.bindAd(ad);
        } else if (holder instanceof GoogleListItemAdViewHolder) {
            GoogleListItemAdViewHolder googleListItemAdViewHolder = (GoogleListItemAdViewHolder) holder;
            NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) getItem(position);
            googleListItemAdViewHolder.bindAd(nativeAppInstallAd);
        } else if (holder instanceof NotificationViewHolder){
            NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
            Notification notification = (Notification) getItem(position);
            notificationViewHolder.bind(notification);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        // Type numbers 1 and 2 have to agree with the values the inherited getItemViewType gives
        // ad positions; every other value falls to the notification layout.
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_ad, parent, false);
                holder = new ListItemAdViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_google_list_ad, parent, false);
                holder = new GoogleListItemAdViewHolder(view);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
                holder = new NotificationViewHolder(view);
        }
        return holder;
    }
}
