/*
 * Binds one notification row. bind shows the sender avatar as a small circle, or the default
 * avatar when none is given, plus the message, the preformatted timespan, an optional photo
 * thumbnail and a tinted background for unread entries. The click listener is set once in the
 * constructor. A click opens ProfileActivity for the uid of mItem, the most recently bound
 * notification.
 */
package com.bramebex.android.ui.adapter.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.activities.ProfileActivity;
import com.bramebex.android.api.model.Notification;
import com.bramebex.android.ui.transformation.CircleTransformation;
import com.squareup.picasso.Picasso;

public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public Notification mItem;

    public ImageView avatar;

    public ImageView photoThumb;

    public TextView message;

    public TextView timespan;

    public NotificationViewHolder(View itemView) {
        super(itemView);

        avatar = (ImageView) itemView.findViewById(R.id.avatar);
        photoThumb = (ImageView) itemView.findViewById(R.id.photo_like_thumbnail);
        message = (TextView) itemView.findViewById(R.id.notification_message);
        timespan = (TextView) itemView.findViewById(R.id.timespan);

        itemView.setOnClickListener(this);
    }

    public void bind(Notification n) {
        mItem = n;

        // Both branches load through Picasso into the same view, so a recycled holder's pending
        // avatar request is replaced instead of finishing into the new row.
        if (!TextUtils.isEmpty(n.avatar)) {
            Picasso.with(itemView.getContext())
                    .load(n.avatar)
                    .noFade()
                    .resizeDimen(R.dimen.height_micro, R.dimen.height_micro)
                    .transform(new CircleTransformation())
                    .into(avatar);
        } else {
            Picasso.with(itemView.getContext())
                    .load(R.drawable.ic_avatar_default)
                    .resizeDimen(R.dimen.height_micro, R.dimen.height_micro)
                    .transform(new CircleTransformation())
                    .into(avatar);
        }

        message.setText(n.message);

        timespan.setText(n.timespan);

        // With no thumbnail URL the view is GONE so the message can use the width. Visibility is
        // set again on every bind because holders are reused.
        if (!TextUtils.isEmpty(n.photoThumbUrl)) {
            Picasso.with(itemView.getContext())
                    .load(n.photoThumbUrl)
                    .resizeDimen(R.dimen.height_tiny, R.dimen.height_tiny)
                    .into(photoThumb);
            photoThumb.setVisibility(View.VISIBLE);
        } else photoThumb.setVisibility(View.GONE);

        // Only unread == 1 gets the fixed tint; every other value, including 0, resets to white so
        // recycled rows lose the highlight.
        if (n.unread == 1) {
            itemView.setBackgroundColor(Color.parseColor("#fffbce"));
        } else {
            itemView.setBackgroundColor(itemView.getContext().getResources().getColor(android.R.color.white));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(itemView.getContext(), ProfileActivity.class);
        // uid is a string parsed to an int for the arg_uid extra; the parse throws on a
        // non-numeric value.
        intent.putExtra("arg_uid", Integer.parseInt(mItem.uid));
        itemView.getContext().startActivity(intent);

        // The transition override runs only when the context is an Activity, since only an
        // Activity offers it.
        if (itemView.getContext() instanceof Activity) {
            ((Activity) itemView.getContext()).overridePendingTransition(R.anim.slide_up_overshoot, 0);
        }
    }
}
