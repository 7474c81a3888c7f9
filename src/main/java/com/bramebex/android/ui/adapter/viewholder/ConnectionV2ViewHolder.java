/*
 * Shows one connection row built from a ConnectionDataHolder, reading every displayed value from
 * its user field. bindConnection fills the avatar, username, status dot and a quoted headline,
 * picks an alternating background, and makes the holder itself the row's click listener. onClick
 * later reads mItem to open ProfileActivity for that user.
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
import com.bramebex.android.api.model.ConnectionDataHolder;
import com.bramebex.android.ui.transformation.CircleTransformation;
import com.squareup.picasso.Picasso;

public class ConnectionV2ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Set by bindConnection. onClick depends on it, so a click before the first bind would find it
     * null.
     */
    private ConnectionDataHolder mItem;

    public TextView usernameView;
    public TextView headlineView;
    public ImageView avatarView;
    public ImageView activityStatus;

    public ConnectionV2ViewHolder(View view) {
        super(view);

        usernameView = (TextView) view.findViewById(R.id.username);
        headlineView = (TextView) view.findViewById(R.id.headline);
        avatarView = (ImageView) view.findViewById(R.id.avatar);
        activityStatus = (ImageView) view.findViewById(R.id.activity_status_imageview);
    }

    public void bindConnection(ConnectionDataHolder item) {
        mItem = item;

        Picasso.with(itemView.getContext())
                .load(mItem.user.avatar)
                .centerCrop()
                .transform(new CircleTransformation())
                .placeholder(R.drawable.ic_avatar_default)
                .error(R.drawable.ic_avatar_default)
                .resizeDimen(R.dimen.avatar_connection_item, R.dimen.avatar_connection_item)
                .into(avatarView);

        usernameView.setText(mItem.user.username);

        // The mapping matches the request row: "O" is green and "R" is orange. Any other value
        // clears the background and hides the dot, so a recycled view never keeps the previous
        // user's color.
        if (mItem.user.activityStatus.equals("O")) {
            activityStatus.setBackgroundResource(R.drawable.indicator_green);
            activityStatus.setVisibility(View.VISIBLE);
        } else if (mItem.user.activityStatus.equals("R")) {
            activityStatus.setBackgroundResource(R.drawable.indicator_orange);
            activityStatus.setVisibility(View.VISIBLE);
        } else {
            activityStatus.setBackgroundResource(0);
            activityStatus.setVisibility(View.GONE);
        }

        // A null or empty headline collapses the view. Otherwise the text is wrapped in double
        // quotes, so hello is shown as "hello".
        if (TextUtils.isEmpty(mItem.user.headline)) {
            headlineView.setVisibility(View.GONE);
        } else {
            headlineView.setVisibility(View.VISIBLE);
            headlineView.setText("\"" + mItem.user.headline + "\"");
        }

        itemView.setOnClickListener(this);

        // Even positions (0, 2, 4) get the shadowed drawable and odd positions get plain white.
        // Both branches set a background, so a recycled row never keeps the other style. The
        // position is the one current at bind time.
        if (getPosition() %2 == 0) {
            itemView.setBackgroundResource(R.drawable.list_item_shadowed_bg);
        } else {
            itemView.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(itemView.getContext(), ProfileActivity.class);
        // Type 2 plus the uid, and no source extra, unlike the request row.
        intent.putExtra("arg_type", 2);
        intent.putExtra("arg_uid", mItem.user.uid);

        itemView.getContext().startActivity(intent);

        // startActivity works from any Context, but the slide-up transition can only be overridden
        // on an Activity, hence the check.
        if (itemView.getContext() instanceof Activity) {
            ((Activity) itemView.getContext()).overridePendingTransition(R.anim.slide_up_overshoot, 0);
        }
    }
}
