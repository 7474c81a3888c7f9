/*
 * Shows a user's photo grid led by a camera tile at position 0, with each photo one position after
 * its list index. Edit mode is one flag passed to every holder when it binds, and setEditMode
 * redraws the grid only when the flag changes.
 */
package com.bramebex.android.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramebex.android.R;
import com.bramebex.android.api.model.Photo;
import com.bramebex.android.ui.adapter.viewholder.UserGalleryCameraItemViewHolder;
import com.bramebex.android.ui.adapter.viewholder.UserGalleryItemViewHolder;

import java.util.List;

public class DynamicPhotoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public static final int VIEW_TYPE_CAMERA = 0;
	public static final int VIEW_TYPE_PHOTO = 1;
	private List<Photo> items;
	public boolean isEditMode = false;

	public DynamicPhotoListAdapter(List<Photo> items) {
		this.items = items;
	}

	/**
	 * The location is an index into items, not an adapter position; adding at index 0 makes the
	 * photo appear at row 1.
	 */
	public void add(int location, Photo item) {
		items.add(location, item);
	}

	public Photo getItem(int position) {
		// Takes an adapter position, so position 1 returns items.get(0); position 0 would read
		// index -1 and throw.
		return items.get(position - 1);
	}

	@Override
	public int getItemCount() {
		// The extra row is the camera tile, so an empty list still shows one row.
		return items.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? VIEW_TYPE_CAMERA : VIEW_TYPE_PHOTO;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof UserGalleryItemViewHolder) {
			((UserGalleryItemViewHolder) holder).bindPhoto(getItem(position), isEditMode);
		} else if (holder instanceof UserGalleryCameraItemViewHolder) {
			((UserGalleryCameraItemViewHolder) holder).bind(isEditMode);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder ret = null;
		// No default case: a view type other than the two constants would return a null holder.
		switch (viewType) {
			case VIEW_TYPE_CAMERA:
				View cameraLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_camera_item, parent, false);
				ret = new UserGalleryCameraItemViewHolder(cameraLayout);
				break;
			case VIEW_TYPE_PHOTO:
				View photoLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_image_item, parent, false);
				ret = new UserGalleryItemViewHolder(photoLayout);
				break;
		}

		return ret;
	}

	/**
	 * Like add, this takes a list index, so the photo at row 3 is removed with location 2.
	 */
	public Photo remove(int location) {
		return items.remove(location);
	}

	public void setEditMode(boolean isEditMode) {
		boolean oldEditMode = this.isEditMode;
		this.isEditMode = isEditMode;
		// Skips the full refresh when the mode is unchanged.
		if (oldEditMode != this.isEditMode) {
			notifyDataSetChanged();
		}
	}
}
