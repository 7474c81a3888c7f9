/*
 * Lists notification settings in a RecyclerView, one row each, all using the same layout and
 * holder type.
 */
package com.bramebex.android.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramebex.android.R;
import com.bramebex.android.activities.EditNotificationSettingsActivity;
import com.bramebex.android.ui.adapter.viewholder.EditNotificationViewHolder;

import java.util.List;

public class EditNotificationsAdapter extends RecyclerView.Adapter<EditNotificationViewHolder> {
	/**
	 * Holds the caller's list as given, so changes the caller makes to it are what the adapter
	 * shows after the next refresh.
	 */
	public List<EditNotificationSettingsActivity.MappedNotificationSetting> itemsList;

	public EditNotificationsAdapter(List<EditNotificationSettingsActivity.MappedNotificationSetting> itemsList) {
		this.itemsList = itemsList;
	}

	public EditNotificationSettingsActivity.MappedNotificationSetting getItem(int position) {
		return itemsList.get(position);
	}

	@Override
	public int getItemCount() {
		return itemsList.size();
	}

	@Override
	public void onBindViewHolder(EditNotificationViewHolder holder, int position) {
		// Position maps straight to list index because there are no header or extra rows.
		EditNotificationSettingsActivity.MappedNotificationSetting notificationSetting = getItem(position);
		holder.bindNotificationSettings(notificationSetting);
	}

	@Override
	public EditNotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing parent with attachToRoot false keeps the row's layout params without adding it
		// to the parent, which RecyclerView does itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_setting, parent, false);
		return new EditNotificationViewHolder(view);
	}
}
