/*
 * Binds one pending connection request row with avatar, name line and connection count, and offers
 * accept, reject and open-profile actions. The constructor wires the listeners once; they read
 * mItem at click time, so each acts on the request from the latest bindConnectionRequest. Accept
 * and reject queue a high-priority request through RestJobManager and post a DataEvent with the
 * row's position, type_delayed_remove after accept and type_remove after reject, for another
 * component to remove the row.
 */
package com.bramebex.android.ui.adapter.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.activities.ProfileActivity;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.DataEvent;
import com.bramebex.android.api.model.Connection;
import com.bramebex.android.api.request.connect.PostConnectionAcceptRequest;
import com.bramebex.android.api.request.connect.PostConnectionRejectRequest;
import com.bramebex.android.ui.transformation.CircleTransformation;
import com.bramebex.android.utils.JobUtils;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

@Deprecated
public class ConnectionRequestViewHolder extends RecyclerView.ViewHolder {

    /**
     * Request from the latest bind; null until bindConnectionRequest runs.
     */
    private Connection mItem;

    public TextView mUsernameView;
    public TextView mConnectionsView;
    public ImageView mAvatarView;

    public ProgressBar mProgressView;

    public ImageView mRequestSuccessView;

    public ImageView mAcceptRequestView;
    public ImageView mRejectRequestView;

    public ConnectionRequestViewHolder(View itemView) {
        super(itemView);

        mUsernameView = (TextView) itemView.findViewById(R.id.userdata_text_view);
        mConnectionsView = (TextView) itemView.findViewById(R.id.connections_text_view);
        mAvatarView = (ImageView) itemView.findViewById(R.id.avatar);

        mProgressView = (ProgressBar) itemView.findViewById(R.id.connection_requests_item_progressbar);

        mRequestSuccessView = (ImageView) itemView.findViewById(R.id.accept_request_success_view);

        mAcceptRequestView = (ImageView) itemView.findViewById(R.id.accept_request_button);
        mRejectRequestView = (ImageView) itemView.findViewById(R.id.reject_request_button);

        mAcceptRequestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swapping the buttons for the success check gives feedback at once, before the
                // queued job runs.
                mAcceptRequestView.setVisibility(View.INVISIBLE);
                mRejectRequestView.setVisibility(View.INVISIBLE);
                mRequestSuccessView.setVisibility(View.VISIBLE);

                RestJobManager.execute(new PostConnectionAcceptRequest(mItem.uid), JobUtils.HIGH);

                // The position is read at click time, so it reflects any moves of the row since
                // binding.
                EventBus.getDefault().post(new DataEvent<>(getPosition(), "type_delayed_remove"));
            }
        });

        mRejectRequestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RestJobManager.execute(new PostConnectionRejectRequest(mItem.uid), JobUtils.HIGH);
                EventBus.getDefault().post(new DataEvent<>(getPosition(), "type_remove"));
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(itemView.getContext(), ProfileActivity.class);
                intent.putExtra("arg_type", 0);
                intent.putExtra("arg_uid", mItem.uid);
                // The row's context must be an Activity, since it is cast for
                // startActivityForResult with request code 100 and for the slide-up transition.
                intent.putExtra("arg_source", "::CONNECTION_REQUESTS");
                ((Activity) itemView.getContext()).startActivityForResult(intent, 100);
                ((Activity) itemView.getContext()).overridePendingTransition(R.anim.slide_up_overshoot, 0);
            }
        });
    }

    public void bindConnectionRequest(Connection item) {
        mItem = item;

        if (!TextUtils.isEmpty(item.avatar)) {
            Picasso.with(itemView.getContext())
                    .load(item.avatar)
                    .centerCrop()
                    .transform(new CircleTransformation())
                    .placeholder(R.drawable.ic_avatar_default)
                    .error(R.drawable.ic_avatar_default)
                    .resizeDimen(R.dimen.avatar_connection_item, R.dimen.avatar_connection_item)
                    .into(mAvatarView);
        } else {
            // With no avatar URL, any load still pending from an earlier bind of this recycled row
            // is cancelled so it cannot overwrite the default image set next.
            Picasso.with(itemView.getContext()).cancelRequest(mAvatarView);
            mAvatarView.setImageResource(R.drawable.ic_avatar_default);
        }

        // Visibility is reset because an accept tap on a previously bound request left the buttons
        // hidden and the check shown.
        mAcceptRequestView.setVisibility(View.VISIBLE);
        mRejectRequestView.setVisibility(View.VISIBLE);
        mRequestSuccessView.setVisibility(View.INVISIBLE);

        // Joined as "username, age gender"; age 25 and gender "f" give "<username>, 25 f".
        mUsernameView.setText(item.username + ", " + item.age + " " + item.gender);
        mUsernameView.setSelected(true);

        // The plural form is picked by the count and preceded by the number, so a count of 3 gives
        // "3 " plus the form for 3.
        String connectionCountText = item.connectionCount + " " + itemView.getContext().getResources().getQuantityString(R.plurals.connections, item.connectionCount);
        mConnectionsView.setText(connectionCountText);

        // The spinner is hidden on each bind.
        mProgressView.setVisibility(View.INVISIBLE);
    }
}
