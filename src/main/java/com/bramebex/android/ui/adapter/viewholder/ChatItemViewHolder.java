/*
 * Base holder for chat message rows: bind stores the message, renders the delivery status line
 * under the bubble and registers the holder as the row's click listener, and onClick retries
 * failed sends. Subclasses call super.bind before their own work because they read mItem, and may
 * override onClick to handle taps differently.
 */
package com.bramebex.android.ui.adapter.viewholder;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.api.RestClient;
import com.bramebex.android.api.event.DataEvent;
import com.bramebex.android.api.model.MessageV2;
import com.bramebex.android.utils.DateUtils;

import de.greenrobot.event.EventBus;

public class ChatItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected TextView messageInfoTextView;

    /**
     * Message from the latest bind; read by subclasses and by click handlers.
     */
    protected MessageV2 mItem;

    public ChatItemViewHolder(View itemView) {
        super(itemView);

        messageInfoTextView = (TextView) itemView.findViewById(R.id.message_info_textview);
    }

    public void bind(MessageV2 item) {
        mItem = item;

        // A message with no state is treated as sent, and the item itself is updated so later
        // reads see SENT.
        if (mItem.messageState == null) {
            mItem.messageState = MessageV2.MessageState.SENT;
        }

        // Each case sets icon, color and text together so nothing from a recycled row survives;
        // SEEN and SENT both show the creation time and differ only by the seen icon.
        switch (mItem.messageState) {
            case FAILED:
                messageInfoTextView
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_failed, 0, 0, 0);
                messageInfoTextView.setTextColor(Color.parseColor("#ff0000"));
                messageInfoTextView.setText(R.string.failed_to_send);
                break;
            case SEEN:
                messageInfoTextView
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_seen, 0, 0, 0);
                messageInfoTextView.setTextColor(
                        itemView.getContext().getResources().getColor(R.color.lt_gray));
                messageInfoTextView.setText(
                        DateUtils.formatActiveAtTime(itemView.getContext(), mItem.createdAt));
                break;
            case SENDING:
                messageInfoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                messageInfoTextView.setTextColor(
                        itemView.getContext().getResources().getColor(R.color.lt_gray));
                messageInfoTextView.setText(R.string.sending);
                break;
            case SENT:
                messageInfoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                messageInfoTextView.setTextColor(
                        itemView.getContext().getResources().getColor(R.color.lt_gray));
                messageInfoTextView.setText(
                        DateUtils.formatActiveAtTime(itemView.getContext(), mItem.createdAt));
                break;
        }

        // The status line follows the bubble's side.
        if (mItem.isSender) {
            messageInfoTextView.setGravity(Gravity.RIGHT);
        } else {
            messageInfoTextView.setGravity(Gravity.LEFT);
        }

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Retry a failed message when a connection is available
        if (mItem.messageState == MessageV2.MessageState.FAILED && RestClient.hasConnection()) {
            // State changes to SENDING before the event is posted, so the row shows "sending" when
            // rebound and a second tap no longer matches FAILED.
            mItem.messageState = MessageV2.MessageState.SENDING;
            EventBus.getDefault().postSticky(new DataEvent<>(mItem, "event_edited"));
        }
    }
}
