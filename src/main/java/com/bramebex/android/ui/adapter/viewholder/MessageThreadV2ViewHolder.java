/*
 * Binds one message-thread row in a RecyclerView and handles taps on it. bindMessageThread copies
 * the thread's user and last-message fields into the avatar, status indicator, username, preview
 * text, read/unread bubble and relative time, and registers the row as its own click listener. A
 * click clears the thread's unread flag, decrements the app-wide unread counter held in
 * TinglingApp's startup response and posts that response on the default EventBus. It then opens
 * ChatActivityV2 with the thread attached as an extra, using mItem from the most recent bind.
 */
package com.bramebex.android.ui.adapter.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.activities.ChatActivityV2;
import com.bramebex.android.api.model.MessageThreadV2;
import com.bramebex.android.ui.transformation.CircleTransformation;
import com.bramebex.android.utils.DateUtils;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

public class MessageThreadV2ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Set only by bindMessageThread and read by onClick, so a row must be bound before it can be
     * clicked.
     */
    private MessageThreadV2 mItem;

    private ImageView avatar;

    private ImageView activityStatus;

    private TextView username;

    private TextView lastMessage;

    private TextView activeAgo;

    private ImageView unreadBubble;

    public MessageThreadV2ViewHolder(View itemView) {
        super(itemView);

        avatar = (ImageView) itemView.findViewById(R.id.avatar);
        activityStatus = (ImageView) itemView.findViewById(R.id.activity_status_imageview);
        unreadBubble = (ImageView) itemView.findViewById(R.id.unread_message_imageview);
        username = (TextView) itemView.findViewById(R.id.username);
        lastMessage = (TextView) itemView.findViewById(R.id.last_message);
        activeAgo = (TextView) itemView.findViewById(R.id.active_ago_textview);
    }

    public void bindMessageThread(MessageThreadV2 threadData) {
        mItem = threadData;

        Picasso.with(itemView.getContext())
                .load(mItem.user.avatar)
                .centerCrop()
                .transform(new CircleTransformation())
                .placeholder(R.drawable.ic_avatar_default)
                .error(R.drawable.ic_avatar_default)
                .resizeDimen(R.dimen.avatar_connection_item, R.dimen.avatar_connection_item)
                .into(avatar);

        // Status "O" shows the green indicator and "R" the orange one. Any other value clears the
        // background and uses GONE so the view takes no space; the reset matters because a
        // recycled holder still shows the previous row's indicator.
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

        username.setText(mItem.user.username);

        lastMessage.setText(mItem.lastMessage.message);
        int resId = mItem.lastMessage.hasUnread ? R.drawable.ic_chat_bubble_unread : R.drawable.ic_chat_bubble_read;
        unreadBubble.setImageResource(resId);

        activeAgo.setText(DateUtils.formatActiveAtTime(itemView.getContext(), mItem.lastMessage.updatedAt));

        itemView.setOnClickListener(this);

        // Alternates backgrounds by adapter position: even positions (0, 2, 4) get the shadowed
        // drawable and odd ones plain white. Both branches set a background, so a recycled holder
        // never keeps its old look.
        if (getPosition() % 2 == 0) {
            itemView.setBackgroundResource(R.drawable.list_item_shadowed_bg);
        } else {
            itemView.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public void onClick(View v) {
        // The hasUnread guard means repeat clicks on the same thread decrement the shared counter
        // only once.
        if (mItem.lastMessage.hasUnread) {
            mItem.lastMessage.hasUnread = false;
            TinglingApp.getInstance().mStartupResponse.unreadMessages--;
            EventBus.getDefault().post(TinglingApp.getInstance().mStartupResponse);
        }
        Intent intent = new Intent(itemView.getContext(), ChatActivityV2.class);
        intent.putExtra("extra_thread_data", mItem);

        // After the chat starts, the next line casts the row's context to Activity to set the
        // slide-in transition, so the host must be an Activity.
        itemView.getContext().startActivity(intent);

        ((Activity) itemView.getContext()).overridePendingTransition(R.anim.slide_in_right_no_fade, R.anim.fade_contract_out_light);
    }
}
