/*
 * Binds the older flat MessageThread model into a list row, which the class annotation marks as
 * deprecated. bindMessageThread fills the avatar, the username with a trailing status indicator,
 * either an unread bubble with a new-message label or the message preview, and a relative time.
 * Click and long-click listeners are attached once in the constructor and act on mItem, the last
 * bound thread. A click marks the thread read locally, decrements the shared unread counter and
 * rebuilds a BaseActivity host's drawer before opening ChatActivity. A long click offers a single
 * Hide item that queues a high-priority hide-conversation request for the thread's target uid.
 */
package com.bramebex.android.ui.adapter.viewholder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.activities.BaseActivity;
import com.bramebex.android.activities.ChatActivity;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.model.MessageThread;
import com.bramebex.android.api.request.messages.PostHideConversationRequest;
import com.bramebex.android.ui.transformation.CircleTransformation;
import com.bramebex.android.utils.DateUtils;
import com.bramebex.android.utils.JobUtils;
import com.squareup.picasso.Picasso;

@Deprecated
public class MessageThreadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private MessageThread mItem;

    public ImageView avatar;

    public TextView username;

    public TextView lastActive;

    public TextView lastMessage;

    public ImageView speechBubble;

    public MessageThreadViewHolder(View itemView) {
        super(itemView);

        avatar = (ImageView) itemView.findViewById(R.id.avatar);
        speechBubble = (ImageView) itemView.findViewById(R.id.new_message_imageview);
        username = (TextView) itemView.findViewById(R.id.username_textview);
        lastActive = (TextView) itemView.findViewById(R.id.last_active_textview);
        lastMessage = (TextView) itemView.findViewById(R.id.latest_message_textview);

        // Listeners are set once rather than on every bind; they read mItem when the event fires,
        // so after recycling they act on the holder's current thread.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public void bindMessageThread(MessageThread threadData) {
        mItem = threadData;

        Picasso.with(itemView.getContext())
                .load(mItem.avatar)
                .centerCrop()
                .transform(new CircleTransformation())
                .placeholder(R.drawable.ic_avatar_default)
                .error(R.drawable.ic_avatar_default)
                .resizeDimen(R.dimen.avatar_connection_item, R.dimen.avatar_connection_item)
                .into(avatar);

        // Set the user's username
        username.setText(mItem.username);

        // The null checks send a missing status to the last branch, which removes any right-hand
        // drawable left by a previous row. For example, "R" places the orange indicator to the
        // right of the username text.
        if (null != mItem.activityStatus && mItem.activityStatus.equals("O")) {
            username.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.indicator_green, 0);
        } else if (null != mItem.activityStatus && mItem.activityStatus.equals("R")) {
            username.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.indicator_orange, 0);
        } else {
            username.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // unread is compared with the string "1"; any other value, such as "0", counts as read and
        // shows the message text. INVISIBLE keeps the bubble's space so the row layout does not
        // shift between states.
        if (mItem.unread.equals("1")) {
            // Message is unread
            speechBubble.setVisibility(View.VISIBLE);
            lastMessage.setText(itemView.getContext().getString(R.string.new_message));
        } else {
            // Message is read
            speechBubble.setVisibility(View.INVISIBLE);
            lastMessage.setText(mItem.message);
        }

        String timespan = DateUtils.formatActiveAtTime(itemView.getContext(), mItem.updatedAt);
        lastActive.setText(timespan);

        lastMessage.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // Update the read status
        if (mItem.unread.equals("1")) {
            // Setting unread to "0" before launching stops a second click from decrementing the
            // counter again.
            mItem.unread = "0";
            TinglingApp.getInstance().mStartupResponse.unreadMessages--;
            // Only a BaseActivity host has its drawer rebuilt; other hosts just get the counter
            // change.
            if (v.getContext() instanceof BaseActivity) {
                ((BaseActivity) v.getContext()).initDrawer(TinglingApp.getInstance().mStartupResponse);
            }
        }
        Intent intent = new Intent(itemView.getContext(), ChatActivity.class);
        intent.putExtra("extra_thread_data", mItem);

        itemView.getContext().startActivity(intent);
    }

    @Override
    public boolean onLongClick(View v) {
        CharSequence[] items = {v.getContext().getString(R.string.hide)};

        new AlertDialog.Builder(v.getContext())
                .setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // targetuid is held as a string and parsed to an int for the request; a
                        // non-numeric value throws NumberFormatException.
                        RestJobManager.execute(new PostHideConversationRequest(Integer.parseInt(mItem.targetuid)), JobUtils.HIGH);
                    }
                })
                .show();
        // Returning true consumes the long press, so the normal click does not also fire.
        return true;
    }
}
