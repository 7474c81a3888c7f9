/*
 * Binds one photo tile of the user gallery and drives its edit-mode wiggle. bindPhoto loads the
 * image and sets the delete button, primary marker and dimming from the adapter position. Taps
 * post event_remove or event_type_clicked DataEvents carrying the Photo on the default EventBus.
 * The tile at position 1 is marked primary by writing mItem.primary, so bound Photo objects follow
 * row order. Non-primary tiles in edit mode rock between -5 and 5 degrees through two animator
 * listeners that restart each other.
 */
package com.bramebex.android.ui.adapter.viewholder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bramebex.android.R;
import com.bramebex.android.api.event.DataEvent;
import com.bramebex.android.api.model.Photo;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;

public class UserGalleryItemViewHolder extends RecyclerView.ViewHolder {
    private ImageView image;
    private ImageView primaryIcon;
    private ImageView deleteButton;
    private Photo mItem;
    private boolean isEditMode;
    private ObjectAnimator rightRotateAnimator;
    private ObjectAnimator leftRotateAnimator;

    /**
     * The two listeners refer to each other so that the rotations alternate. Each one checks
     * isEditMode again when its animation ends.
     */
    private AnimatorListenerAdapter leftCompleteAdapter;
    private AnimatorListenerAdapter rightCompleteAdapter;

    public UserGalleryItemViewHolder(final View itemView) {

        super(itemView);


        image = (ImageView) itemView.findViewById(R.id.image);
        primaryIcon = (ImageView) itemView.findViewById(R.id.primary_icon);
        deleteButton = (ImageView) itemView.findViewById(R.id.delete_button);

    }

    public void bindPhoto(Photo item, final boolean isEditMode) {
        mItem = item;
        this.isEditMode = isEditMode;

        // Local files load only after layout, because the resize uses the measured width, which is
        // zero before layout. The listener removes itself first so the load runs once. Width is
        // used for both sides, giving a square center-cropped tile. Remote URLs load without
        // resizing.
        if (mItem.isFile) {
            image.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            // removeOnGlobalLayoutListener exists from API 16; older versions only
                            // have the deprecated removeGlobalOnLayoutListener.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                image.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            Picasso.with(itemView.getContext())
                                    .load(new File(mItem.url))
                                    .resize(image.getMeasuredWidth(), image.getMeasuredWidth())
                                    .centerCrop()
                                    .into(image);
                        }
                    });
        } else {
            Picasso.with(itemView.getContext())
                    .load(mItem.url)
                    .into(image);
        }

        if (this.isEditMode) {
            if (getAdapterPosition() == 1) {
                //Cannot delete first gallery image
                deleteButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
            }
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        // Position 1 gets primary set to 1, the icon, and an alpha of 0.3 in edit mode. Every
        // other position gets primary reset to 0 and full opacity.
        if (getAdapterPosition() == 1) {

            mItem.primary = 1; //set gallery item primary
            primaryIcon.setVisibility(View.VISIBLE);

            if (this.isEditMode) {
                itemView.setAlpha(0.3f);
            } else {
                itemView.setAlpha(1f);
            }
        } else {
            mItem.primary = 0;
            primaryIcon.setVisibility(View.GONE);
            itemView.setAlpha(1f);

        }
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new DataEvent<>(mItem, "event_remove"));
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new DataEvent<>(mItem, "event_type_clicked"));
            }
        });


        // Only tiles after position 1 wiggle while editing. The tile rotates to -5 degrees in 100
        // ms; leftCompleteAdapter then starts a rotation to +5, whose end starts one back to -5,
        // and so on.
        if (isEditMode && getAdapterPosition() > 1) {
            leftRotateAnimator =
                    ObjectAnimator.ofFloat(itemView, View.ROTATION, -5F)
                            .setDuration(100);
            rightCompleteAdapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Once edit mode is off, the loop stops: the listeners are dropped and the
                    // tile eases back to 0 degrees.
                    if (UserGalleryItemViewHolder.this.isEditMode) {
                        leftRotateAnimator = ObjectAnimator.ofFloat(itemView,
                                View.ROTATION, -5F).setDuration(100);
                        leftRotateAnimator.addListener(leftCompleteAdapter);
                        leftRotateAnimator.start();
                    } else {
                        animation.removeAllListeners();
                        itemView.animate().rotation(0F).setDuration(100);
                    }
                }
            };

            leftCompleteAdapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (UserGalleryItemViewHolder.this.isEditMode) {
                        rightRotateAnimator = ObjectAnimator.ofFloat(itemView,
                                View.ROTATION, 5F).setDuration(100);
                        rightRotateAnimator.addListener(rightCompleteAdapter);
                        rightRotateAnimator.start();
                    } else {
                        animation.removeAllListeners();
                        itemView.animate().rotation(0F).setDuration(100);
                    }
                }
            };
            leftRotateAnimator.addListener(leftCompleteAdapter);
            leftRotateAnimator.start();
        } else {
            // Otherwise any running rotation animators are cancelled and the tile returns to 0
            // degrees in 50 ms. This also resets a recycled row that was wiggling.
            if (itemView.getAnimation() != null) {
                itemView.getAnimation().cancel();
            }
            if (leftRotateAnimator != null) {
                leftRotateAnimator.cancel();
            }
            if (rightRotateAnimator != null) {
                rightRotateAnimator.cancel();
            }
            itemView.animate().rotation(0F).setDuration(50).start();
        }
    }
}
