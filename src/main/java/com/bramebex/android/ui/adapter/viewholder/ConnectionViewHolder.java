/*
 * Older row holder for a flat Connection model, marked deprecated. It fills the avatar, username
 * and a quoted headline. Activity status is drawn as an icon on the right of the username text
 * rather than in a separate image view. The holder is its own click listener and opens
 * ProfileActivity for the connection's target user, falling back to its uid.
 */
package com.bramebex.android.ui.adapter.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.activities.ProfileActivity;
import com.bramebex.android.api.model.Connection;
import com.bramebex.android.ui.transformation.CircleTransformation;
import com.squareup.picasso.Picasso;

@Deprecated
public class ConnectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Connection mItem;

    public TextView usernameView;
    public TextView headlineView;
    public ImageView avatarView;

    public ConnectionViewHolder(View view) {
        super(view);

        usernameView = (TextView) view.findViewById(R.id.username);
        headlineView = (TextView) view.findViewById(R.id.headline);
        avatarView = (ImageView) view.findViewById(R.id.avatar);
    }

    public void bindConnection(Connection item) {
        mItem = item;

        Picasso.with(itemView.getContext())
                .load(mItem.avatar)
                .centerCrop()
                .transform(new CircleTransformation())
                .placeholder(R.drawable.ic_avatar_default)
                .error(R.drawable.ic_avatar_default)
                .resizeDimen(R.dimen.avatar_connection_item, R.dimen.avatar_connection_item)
                .into(avatarView);

        usernameView.setText(mItem.username);

        // The status is null-checked before comparing. "O" shows the green icon and "R" the orange
        // one; otherwise all compound drawables are cleared, which removes any icon left from a
        // previous binding. The arguments are left, top, right and bottom resource ids, and 0
        // means none.
        if (mItem.activityStatus != null && mItem.activityStatus.equals("O")) {
            usernameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.indicator_green, 0);
        } else if (mItem.activityStatus != null && mItem.activityStatus.equals("R")) {
            usernameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.indicator_orange, 0);
        } else {
            usernameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // A null or empty headline collapses the view; any other headline is shown inside double
        // quotes.
        if (TextUtils.isEmpty(mItem.headline)) {
            headlineView.setVisibility(View.GONE);
        } else {
            headlineView.setVisibility(View.VISIBLE);
            headlineView.setText("\"" + mItem.headline + "\"");
        }

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(itemView.getContext(), ProfileActivity.class);

        // A targetUid of 0 counts as unset. For example, uid 42 with targetUid 0 opens profile 42,
        // while targetUid 7 opens profile 7. Unlike the V2 rows, no arg_type extra is sent.
        if (mItem.targetUid == 0) {
            intent.putExtra("arg_uid", mItem.uid);
        } else {
            intent.putExtra("arg_uid", mItem.targetUid);
        }

        itemView.getContext().startActivity(intent);

        // The transition is only overridden when the context is an Activity.
        if (itemView.getContext() instanceof Activity) {
            ((Activity) itemView.getContext()).overridePendingTransition(R.anim.slide_up_overshoot, 0);
        }
    }
}
