/*
 * Shows an unopened timed photo message as a blurred placeholder bubble with its duration, and
 * turns a tap into a BlinkEvent on the default EventBus. bind first lets ChatItemViewHolder fill
 * the status line and register this holder as the row's click listener, then mirrors the bubble to
 * the sender's side. Because that registration uses this instance, the onClick here replaces the
 * base retry handling for these rows.
 */
package com.bramebex.android.ui.adapter.viewholder;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.api.event.chat.BlinkEvent;
import com.bramebex.android.api.model.MessageV2;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

public class ChatBlinkItemAvailableViewHolder extends ChatItemViewHolder implements View.OnClickListener {

    private ImageView targetBackgroundImageView;
    private TextView blinkDuration;

    public ChatBlinkItemAvailableViewHolder(View itemView) {
        super(itemView);
        blinkDuration = (TextView) itemView.findViewById(R.id.blink_duration_text);
        targetBackgroundImageView = (ImageView) itemView.findViewById(R.id.message_blink);
    }

    @Override
    public void bind(MessageV2 item) {
        super.bind(item);
        if (mItem.isSender) {
            ((LinearLayout) itemView).setGravity(Gravity.RIGHT);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) targetBackgroundImageView.getLayoutParams();
            // Clears the opposite alignment rule before adding the new one, since a recycled
            // holder may still carry the rule from a message on the other side and RelativeLayout
            // would keep both.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            targetBackgroundImageView.setLayoutParams(layoutParams);
            targetBackgroundImageView.setImageResource(R.drawable.bubble_right_mask);
            ViewGroup.MarginLayoutParams topLayoutParams = ((ViewGroup.MarginLayoutParams) ((View) targetBackgroundImageView.getParent()).getLayoutParams());
            // Converts 95dp to pixels by screen density and truncates; at density 1.5 this is
            // 142.5, stored as 142. The margin goes on the side away from the sender.
            topLayoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, itemView.getContext().getResources().getDisplayMetrics());
            topLayoutParams.rightMargin = 0;
            ((View) targetBackgroundImageView.getParent()).setLayoutParams(topLayoutParams);
        } else {
            ((LinearLayout) itemView).setGravity(Gravity.LEFT);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) targetBackgroundImageView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            targetBackgroundImageView.setLayoutParams(layoutParams);
            targetBackgroundImageView.setImageResource(R.drawable.bubble_left_mask);
            ViewGroup.MarginLayoutParams topLayoutParams = ((ViewGroup.MarginLayoutParams) ((View) targetBackgroundImageView.getParent()).getLayoutParams());
            topLayoutParams.leftMargin = 0;
            topLayoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, itemView.getContext().getResources().getDisplayMetrics());
            ((View) targetBackgroundImageView.getParent()).setLayoutParams(topLayoutParams);
        }

        // Every blink loads the same blurred default drawable, falling back to plain gray if
        // loading fails; the real photo is not loaded here.
        Picasso.with(itemView.getContext()).load(R.drawable.blink_blurred_default)
                .error(R.color.gray)
                .into((Target) targetBackgroundImageView);

        // Duration is shown in seconds with an "s" suffix, so 10 shows "10s".
        blinkDuration.setText(mItem.duration + "s");
    }

    @Override
    public void onClick(View v) {
        BlinkEvent blinkEvent = new BlinkEvent();
        // The message id must parse as an int; a non-numeric id throws NumberFormatException here.
        blinkEvent.blinkId = Integer.parseInt(mItem.id);
        blinkEvent.duration = mItem.duration;
        EventBus.getDefault().post(blinkEvent);
    }
}
