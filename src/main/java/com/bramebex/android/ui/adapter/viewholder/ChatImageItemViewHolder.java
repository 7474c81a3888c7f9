/*
 * Binds a photo message: mirrors the image bubble to the sender's side, loads the picture through
 * Picasso with a center-crop transformation tied to the target view, and on tap either retries a
 * failed send through the base class or posts a sticky ImageEvent. Status text and click
 * registration come from ChatItemViewHolder.bind, which must run first because it sets mItem.
 */
package com.bramebex.android.ui.adapter.viewholder;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bramebex.android.R;
import com.bramebex.android.api.event.chat.ImageEvent;
import com.bramebex.android.api.model.MessageV2;
import com.bramebex.android.ui.transformation.CenterCropBackgroundTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

import java.io.File;

public class ChatImageItemViewHolder extends ChatItemViewHolder {

    private ImageView targetBackgroundImageView;

    public ChatImageItemViewHolder(View itemView) {
        super(itemView);
        targetBackgroundImageView = (ImageView) itemView.findViewById(R.id.message_photo);
    }

    @Override
    public void bind(MessageV2 item) {
        super.bind(item);

        if (mItem.isSender) {
            ((LinearLayout) itemView).setGravity(Gravity.RIGHT);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) targetBackgroundImageView.getLayoutParams();
            // Gravity, both margins and the mask are set on every bind because holders are
            // recycled between sent and received messages; setting only one margin would leave the
            // other from the previous message.
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.rightMargin = 0;
            // 95dp converted by screen density; at density 2.0 this is 190 px.
            layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, itemView.getContext().getResources().getDisplayMetrics());
            targetBackgroundImageView.setLayoutParams(layoutParams);

            targetBackgroundImageView.setImageResource(R.drawable.bubble_right_mask);
        } else {
            ((LinearLayout) itemView).setGravity(Gravity.LEFT);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) targetBackgroundImageView.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, itemView.getContext().getResources().getDisplayMetrics());
            targetBackgroundImageView.setLayoutParams(layoutParams);

            targetBackgroundImageView.setImageResource(R.drawable.bubble_left_mask);
        }

        // Prefer the local file (e.g. a photo still being sent) over the remote URL
        RequestCreator creator;
        File imageFile = new File(mItem.photoUrl);
        // photoUrl is tried as a local path first; if no file exists there, the same string is
        // passed to Picasso as a URI.
        if (imageFile.exists()) {
            creator = Picasso.with(itemView.getContext()).load(imageFile);
        } else {
            creator = Picasso.with(itemView.getContext()).load(mItem.photoUrl);
        }

        // Gray shows until the load completes.
        creator.placeholder(R.color.gray);
        creator.transform(new CenterCropBackgroundTransformation(targetBackgroundImageView))
                .into((Target) targetBackgroundImageView);
    }

    @Override
    public void onClick(View v) {
        if (mItem.messageState == MessageV2.MessageState.FAILED) {
            super.onClick(v);
        } else {
            ImageEvent imageEvent = new ImageEvent();
            imageEvent.id = mItem.id;
            // Sticky posting keeps the event for subscribers that register after the post, such as
            // a screen opened in response.
            EventBus.getDefault().postSticky(imageEvent);
        }
    }
}
