/*
 * Shows message threads in a RecyclerView, using the two ad holders from the base adapter for ad
 * items and thread rows for the rest. While search results are set they replace the base adapter's
 * items position for position, with no extra header row, and setting them to null brings the base
 * items back. The holder type decides how getItem's result is cast when binding.
 */
package com.bramebex.android.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.bramebex.android.R;
import com.bramebex.android.api.model.MessageThread;
import com.bramebex.android.ui.adapter.viewholder.GoogleListItemAdViewHolder;
import com.bramebex.android.ui.adapter.viewholder.ListItemAdViewHolder;
import com.bramebex.android.ui.adapter.viewholder.MessageThreadViewHolder;

import java.util.List;

@Deprecated
public class MessageThreadAdapter extends BaseAdsAdapter<MessageThread> {

	/**
	 * Null means no search is active; when set, this list is the whole data source.
	 */
	private List<MessageThread> searchResults;

	public MessageThreadAdapter(List<MessageThread> dataSet) {
		super(dataSet);
	}

	public MessageThreadAdapter(List<MessageThread> dataSet, int startPosition) {
		super(dataSet, startPosition);
	}

	@Override
	public Object getItem(int position) {
		// With results set, position maps straight to a result index, so position 0 is
		// searchResults.get(0).
		return searchResults == null ? super.getItem(position) : searchResults.get(position);
	}

	@Override
	public int getItemCount() {
		// Counts only the search results while a search is active, so the row count drops to zero
		// for an empty result list.
		return searchResults == null ? super.getItemCount() : searchResults.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The holder type decides how getItem's result is cast, so each view type must line up
		// with the kind of object getItem returns there.
		if (holder instanceof ListItemAdViewHolder) {
			((ListItemAdViewHolder) holder).bindAd((NativeAd) getItem(position));
		} else if (holder instanceof GoogleListItemAdViewHolder) {
			((GoogleListItemAdViewHolder) holder).bindAd((NativeAppInstallAd) getItem(position));
		} else if (holder instanceof MessageThreadViewHolder) {
			((MessageThreadViewHolder) holder).bindMessageThread((MessageThread) getItem(position));
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		switch (viewType) {
			// View types 1 and 2 come from the base adapter and get the two ad holders; any other
			// value becomes a message thread row.
			case 1:
				View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_ad, parent, false);
				holder = new ListItemAdViewHolder(adView);
				break;
			case 2:
				View googleAdView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_google_list_ad, parent, false);
				holder = new GoogleListItemAdViewHolder(googleAdView);
				break;
			default:
				View convView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_thread, parent, false);
				holder = new MessageThreadViewHolder(convView);
				break;
		}

		return holder;
	}

	/**
	 * Passing null goes back to the base adapter's items; any other list replaces them until
	 * cleared.
	 */
	public void setSearchResults(List<MessageThread> searchResults) {
		this.searchResults = searchResults;
		notifyDataSetChanged();
	}

}
