/*
 * Shows one local photo file as a cropped thumbnail and reports a tap to a PhotoCallbacks
 * listener, passing the file path. bindPhoto stores both the path and the callback, and the click
 * listener reads them when the row is tapped.
 */
package com.bramebex.android.ui.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bramebex.android.R;
import com.bramebex.android.activities.PhotoCallbacks;
import com.squareup.picasso.Picasso;

import java.io.File;

public class GalleryItemViewHolder extends RecyclerView.ViewHolder {

    private String mItem;

    private PhotoCallbacks mCallback;

    public ImageView image;

    public GalleryItemViewHolder(View view) {
        super(view);

        image = (ImageView) view.findViewById(R.id.image);
    }

    public void bindPhoto(String item, PhotoCallbacks cb) {
        mItem = item;
        mCallback = cb;

        // mItem is treated as a filesystem path. fit() waits until the ImageView has been measured
        // and sizes the image to its bounds, with a gray placeholder shown meanwhile.
        Picasso.with(itemView.getContext())
                .load(new File(mItem))
                .placeholder(R.color.lt_gray)
                .fit()
                .centerCrop()
                .into(image);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onPhotoSelected(mItem);
            }
        });
    }
}
