/*
 * Binds the camera tile of the user gallery, whose tap opens UploadPhotoActivity. In edit mode the
 * tile is dimmed and made unclickable.
 */
package com.bramebex.android.ui.adapter.viewholder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bramebex.android.activities.UploadPhotoActivity;

public class UserGalleryCameraItemViewHolder extends RecyclerView.ViewHolder {

    public UserGalleryCameraItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The click listener is set before the clickable state because setOnClickListener makes a view
     * clickable again. The branch below therefore decides the final state.
     */
    public void bind(boolean isEditing) {

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent uploadPhotoIntent =
                        new Intent(itemView.getContext(), UploadPhotoActivity.class);
                itemView.getContext().startActivity(uploadPhotoIntent);
            }
        });

        if (isEditing) {
            itemView.setAlpha(0.3f);
            itemView.setClickable(false);
        } else {
            itemView.setAlpha(1.0f);
            itemView.setClickable(true);
        }
    }
}
