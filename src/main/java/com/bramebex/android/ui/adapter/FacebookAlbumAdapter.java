/*
 * Shows albums as rows with a cover image, name and photo count, using two lists matched by index:
 * photoUrls.get(i) is the cover for albums.get(i).
 */
package com.bramebex.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.api.model.FacebookAlbum;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FacebookAlbumAdapter extends ArrayAdapter<FacebookAlbum> {
	static class ViewHolder {
		ImageView coverPhoto;
		TextView albumName;
		TextView photoCount;

		public ViewHolder(View root) {
			this.coverPhoto = (ImageView) root.findViewById(R.id.album_cover_photo);
			this.albumName = (TextView) root.findViewById(R.id.album_name_textview);
			this.photoCount = (TextView) root.findViewById(R.id.album_photo_count_textview);
		}
	}

	private Context mContext;
	private List<FacebookAlbum> albums;
	private List<String> photoUrls;

	public FacebookAlbumAdapter(Context context, List<FacebookAlbum> albums, List<String> photoUrls) {
		// The albums list is handed to ArrayAdapter, but getCount and getItem are overridden to
		// read the stored fields.
		super(context, 0, albums);

		this.mContext = context;
		this.albums = albums;
		this.photoUrls = photoUrls;
	}

	@Override
	public int getCount() {
		// The row count follows photoUrls, so albums needs at least that many entries or getItem
		// fails with an index error.
		return photoUrls.size();
	}

	@Override
	public FacebookAlbum getItem(int position) {
		return albums.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_album, parent, false);
			// The ViewHolder is stored once per inflated row and reused when the row is recycled.
			convertView.setTag(new ViewHolder(convertView));
		}

		FacebookAlbum album = getItem(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();

		// Picasso loads the cover asynchronously into the reused ImageView, resized to a square of
		// height_large and center-cropped.
		Picasso.with(getContext())
		       .load(photoUrls.get(position))
		       .resizeDimen(R.dimen.height_large, R.dimen.height_large)
		       .centerCrop()
		       .into(holder.coverPhoto);
		holder.albumName.setText(album.name);
		// album.count is passed as the format argument of the album_photo_count string.
		holder.photoCount.setText(mContext.getString(R.string.album_photo_count, album.count));

		return convertView;
	}
}
