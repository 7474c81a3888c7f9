/*
 * Shows one incoming connection request in a RecyclerView row: avatar, an activity-status dot,
 * user info, location, and accept and reject buttons. bindConnectionRequest stores the UserV2 in
 * mItem, and every listener reads mItem only when clicked, so a recycled holder acts on whichever
 * user it was last bound to. Accepting or rejecting queues a high-priority REST job and posts a
 * sticky DataEvent that carries the user's uid and the tag "event_remove" on the default EventBus.
 * Tapping the row itself opens ProfileActivity for that user.
 */
package com.bramebex.android.ui.adapter.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.activities.ProfileActivity;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.DataEvent;
import com.bramebex.android.api.model.UserV2;
import com.bramebex.android.api.request.connect.PostConnectionAcceptRequest;
import com.bramebex.android.api.request.connect.PostConnectionRejectRequest;
import com.bramebex.android.ui.transformation.CircleTransformation;
import com.bramebex.android.utils.JobUtils;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

public class ConnectionRequestsV2ViewHolder extends RecyclerView.ViewHolder {

    /**
     * The user most recently bound to this row. It is public so other code can see which user the
     * row shows, and the click listeners read it at click time rather than capturing a copy.
     */
    public UserV2 mItem;

    private ImageButton acceptRequestButton;
    private ImageButton rejectRequestButton;
    private ImageView avatarView;
    private ImageView activityStatusView;
    private TextView userInfoTextView;
    private TextView locationTextView;

    /**
     * Child views are looked up once here, so each rebind only updates their contents.
     */
    public ConnectionRequestsV2ViewHolder(View itemView) {
        super(itemView);

        avatarView = (ImageView) itemView.findViewById(R.id.avatar);
        activityStatusView = (ImageView) itemView.findViewById(R.id.activity_status_imageview);
        acceptRequestButton = (ImageButton) itemView.findViewById(R.id.accept_request_button);
        rejectRequestButton = (ImageButton) itemView.findViewById(R.id.reject_request_button);
        userInfoTextView = (TextView) itemView.findViewById(R.id.username_and_info_textview);
        locationTextView = (TextView) itemView.findViewById(R.id.location_textview);
    }

    /**
     * Every bind replaces all three click listeners, so no listener from a previous item survives
     * recycling.
     */
    public void bindConnectionRequest(UserV2 item) {
        mItem = item;

        Picasso.with(itemView.getContext())
                .load(mItem.avatar)
                .centerCrop()
                .transform(new CircleTransformation())
                .placeholder(R.drawable.ic_avatar_default)
                .error(R.drawable.ic_avatar_default)
                .resizeDimen(R.dimen.avatar_connection_item, R.dimen.avatar_connection_item)
                .into(avatarView);

        // Status "O" shows the green dot and "R" shows the orange one. Any other value clears the
        // background and sets GONE, which also collapses the dot's space, so a recycled row never
        // keeps the previous user's color.
        if (mItem.activityStatus.equals("O")) {
            activityStatusView.setBackgroundResource(R.drawable.indicator_green);
            activityStatusView.setVisibility(View.VISIBLE);
        } else if (mItem.activityStatus.equals("R")) {
            activityStatusView.setBackgroundResource(R.drawable.indicator_orange);
            activityStatusView.setVisibility(View.VISIBLE);
        } else {
            activityStatusView.setBackgroundResource(0);
            activityStatusView.setVisibility(View.GONE);
        }

        // Fills the format string with username, age and gender. Selecting the view lets the text
        // scroll when the layout uses marquee ellipsizing.
        userInfoTextView.setText(itemView.getContext().getString(R.string.user_info_text, mItem.username, mItem.age, mItem.gender));
        userInfoTextView.setSelected(true);
        locationTextView.setText(mItem.location);

        acceptRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The removal event is posted right after the job is queued and does not wait for
                // the request's result. Because it is sticky, the bus keeps it and also delivers
                // it to subscribers that register later.
                RestJobManager.execute(new PostConnectionAcceptRequest(mItem.uid), JobUtils.HIGH);

                DataEvent event = new DataEvent<>(mItem.uid, "event_remove");
                EventBus.getDefault().postSticky(event);
            }
        });

        rejectRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as accept, but it sends the reject request. The same "event_remove"
                // tag is used, so subscribers drop the row either way.
                RestJobManager.execute(new PostConnectionRejectRequest(mItem.uid), JobUtils.HIGH);

                DataEvent event = new DataEvent<>(mItem.uid, "event_remove");
                EventBus.getDefault().postSticky(event);
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's context is cast to Activity for startActivity and the transition. The
                // layout therefore has to be inflated with an Activity context.
                Intent intent = new Intent(itemView.getContext(), ProfileActivity.class);

                // Type 0 and the source tag "::CONNECTION_REQUESTS" tell ProfileActivity where the
                // profile was opened from.
                intent.putExtra("arg_type", 0);
                intent.putExtra("arg_uid", mItem.uid);
                intent.putExtra("arg_source", "::CONNECTION_REQUESTS");

                ((Activity) itemView.getContext()).startActivity(intent);
                ((Activity) itemView.getContext()).overridePendingTransition(R.anim.slide_up_overshoot, 0);
            }
        });
    }
}
