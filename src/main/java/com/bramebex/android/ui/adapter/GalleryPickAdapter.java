/*
 * Drives the photo picker grid, in which position 0 is a black spacer, position 1 is a camera tile
 * and photos start at position 2. A photo at position p shows photoList.get(p - 2), so 3 photos
 * give 5 rows and position 4 shows the third one. Each photo row's holder gets the callback when
 * it binds, and the camera tile reports clicks through that same callback.
 */
package com.bramebex.android.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramebex.android.R;
import com.bramebex.android.activities.PhotoCallbacks;
import com.bramebex.android.ui.adapter.viewholder.GalleryItemViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GalleryPickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final int VIEW_TYPE_SPACE = 0;
	private static final int VIEW_TYPE_CAMERA = 1;
	private static final int VIEW_TYPE_PHOTO = 2;

	private List<String> photoList;
	private PhotoCallbacks mCallback;

	public GalleryPickAdapter(List<String> photoList, PhotoCallbacks callback) {
		this.photoList = photoList;
		this.mCallback = callback;
	}

	@Override
	public int getItemCount() {
		// The two extra rows are the spacer and the camera tile, so an empty list still gives two
		// rows.
		return photoList.size() + 2;
	}

	@Override
	public int getItemViewType(int position) {
		switch (position) {
			case 0:
				return VIEW_TYPE_SPACE;
			case 1:
				return VIEW_TYPE_CAMERA;
			default:
				return VIEW_TYPE_PHOTO;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof GalleryItemViewHolder) {
			((GalleryItemViewHolder) holder).bindPhoto(photoList.get(position - 2), mCallback);
		} else {
			// Only the camera tile gets a click listener; the spacer at position 0 reaches this
			// branch too but stays unclickable.
			if (position == 1) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mCallback.onCameraClicked();
					}
				});
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		switch (viewType) {
			case VIEW_TYPE_SPACE:
				View space = new View(parent.getContext());
				// Converts 90 dp to pixels for the screen's density; at density 2.0 this gives
				// 180, and the cast drops any fraction.
				int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, parent.getContext().getResources().getDisplayMetrics());
				space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
				space.setBackgroundColor(Color.parseColor("#000000"));
				// RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps views
				// that need no binding.
				holder = new RecyclerView.ViewHolder(space) {
				};
				break;
			case VIEW_TYPE_CAMERA:
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_photo, parent, false);
				ImageView image = (ImageView) view.findViewById(R.id.image);
				// The camera tile reuses the photo layout but shows the camera drawable centered
				// inside, on a tinted background.
				image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				image.setBackgroundColor(view.getContext().getResources().getColor(R.color.tingling_color));
				Picasso.with(view.getContext()).load(R.drawable.camera).into(image);
				holder = new RecyclerView.ViewHolder(view) {
				};
				break;
			case VIEW_TYPE_PHOTO:
				View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_photo, parent, false);
				holder = new GalleryItemViewHolder(itemview);
				break;
		}
		return holder;
	}
}
