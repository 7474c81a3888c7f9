/*
 * Shows a grid of photos from a list of image URLs, each loaded by Picasso into an ImageView that
 * fills its cell.
 */
package com.bramebex.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bramebex.android.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FacebookPhotoAdapter extends ArrayAdapter<String> {
	public FacebookPhotoAdapter(Context context, List<String> photos) {
		super(context, 0, photos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView photoView;
		if (convertView == null) {
			// The cast needs photo_grid_item to have an ImageView as its root.
			photoView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.photo_grid_item, parent, false);
		} else {
			photoView = (ImageView) convertView;
		}

		// fit() sizes the image to the view's measured size, so loading waits until the view has
		// been laid out.
		Picasso.with(getContext())
		       .load(getItem(position))
		       .fit()
		       .centerCrop()
		       .into(photoView);

		return photoView;
	}
}
