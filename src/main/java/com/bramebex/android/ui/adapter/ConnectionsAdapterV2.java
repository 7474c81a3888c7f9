/*
 * Shows the connections list in a RecyclerView with a search row pinned at position 0, so every
 * data row sits one position after its index. While search results are set they replace the base
 * adapter's items, and setting them to null brings the base items back. getItem builds a fresh
 * placeholder for row 0 whose orderKey is -1, and getItemViewType keys on that value to pick the
 * search row. onCreateViewHolder turns each view type into a holder, and onBindViewHolder fills it
 * with the item from getItem.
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
import com.bramebex.android.api.model.ConnectionDataHolder;
import com.bramebex.android.fragment.BaseRecyclerListFragment;
import com.bramebex.android.ui.adapter.viewholder.ConnectionV2ViewHolder;
import com.bramebex.android.ui.adapter.viewholder.GoogleListItemAdViewHolder;
import com.bramebex.android.ui.adapter.viewholder.ListItemAdViewHolder;
import com.bramebex.android.ui.adapter.viewholder.SearchItemViewHolder;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ConnectionsAdapterV2 extends BaseAdsAdapter<ConnectionDataHolder> implements SearchableAdapter {
	public static final int VIEW_TYPE_SEARCH = 3;
	/**
	 * Null means no search is active; when set, this list is the whole data source apart from the
	 * search row.
	 */
	private List<ConnectionDataHolder> searchResults;

	public ConnectionsAdapterV2(List<ConnectionDataHolder> dataSet) {
		super(dataSet);
		// Runs after the base constructor has finished, so this value replaces whatever the base
		// left in the field.
		firstAdPosition = 2;
	}

	public ConnectionsAdapterV2(List<ConnectionDataHolder> dataSet, int startPosition) {
		super(dataSet, startPosition);
		firstAdPosition = 2;
	}

	@Override
	public void clearSearchResults() {
		// Clearing goes through setSearchResults so the list refreshes before the event is posted.
		setSearchResults(null);
		// Posted on the default EventBus so subscribers can move the screen back to the plain list
		// state.
		EventBus.getDefault().post(new DataEvent<>(BaseRecyclerListFragment.ListState.LIST));
	}

	@Override
	public Object getItem(int position) {
		if (position == 0) {
			// A new placeholder is built on every call, so callers can only tell it apart by its
			// orderKey of -1.
			ConnectionDataHolder placeholder = new ConnectionDataHolder();
			placeholder.orderKey = -1;
			return placeholder;
		} else {
			// Shifts by one past the search row: with search results set, position 3 reads
			// searchResults.get(2).
			return searchResults == null ? super.getItem(position - 1) : searchResults.get(position - 1);
		}
	}

	@Override
	public int getItemCount() {
		// The extra row is the search row, so 4 search results give 5 rows and an empty list still
		// gives 1.
		return (searchResults == null ? super.getItemCount() : searchResults.size()) + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Any item whose orderKey is -1 gets the search row, not only the placeholder; every other
		// position uses the base adapter's view type.
		return (getItem(position) instanceof ConnectionDataHolder) && (((ConnectionDataHolder) getItem(position)).orderKey == -1) ? VIEW_TYPE_SEARCH : super.getItemViewType(position);
	}

	@Override
	public SearchableAdapter.SearchType getSearchType() {
		return SearchableAdapter.SearchType.CONNECTIONS;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The holder type decides how getItem's result is cast, so each view type must line up
		// with the kind of object getItem returns there.
		if (holder instanceof ListItemAdViewHolder) {
			((ListItemAdViewHolder) holder).bindAd((NativeAd) getItem(position));
		} else if (holder instanceof GoogleListItemAdViewHolder) {
			((GoogleListItemAdViewHolder) holder).bindAd((NativeAppInstallAd) getItem(position));
		} else if (holder instanceof ConnectionV2ViewHolder) {
			((ConnectionV2ViewHolder) holder).bindConnection((ConnectionDataHolder) getItem(position));
		} else if (holder instanceof SearchItemViewHolder) {
			((SearchItemViewHolder) holder).bindSearch(this, R.string.search_connections);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		switch (viewType) {
			// View types 1 and 2 come from the base adapter and get the two ad holders; 3 is the
			// search row and any other value becomes a connection row.
			case 1:
				View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_ad, parent, false);
				holder = new ListItemAdViewHolder(adView);
				break;
			case 2:
				View googleAdView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_google_list_ad, parent, false);
				holder = new GoogleListItemAdViewHolder(googleAdView);
				break;
			case VIEW_TYPE_SEARCH:
				View searchItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
				holder = new SearchItemViewHolder(searchItemView);
				break;
			default:
				View convView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connection, parent, false);
				holder = new ConnectionV2ViewHolder(convView);
				break;
		}

		return holder;
	}

	public void setSearchResults(List<ConnectionDataHolder> searchResults) {
		this.searchResults = searchResults;
		notifyDataSetChanged();
	}

}
