/*
 * Shows a timed photo that can no longer be opened as a text bubble with a chronometer icon,
 * reusing ChatTextItemViewHolder's view and margins but with fixed wording and blink backgrounds.
 */
package com.bramebex.android.ui.adapter.viewholder;

import android.view.View;

import com.bramebex.android.R;
import com.bramebex.android.api.model.MessageV2;

public class ChatBlinkItemExpiredViewHolder extends ChatTextItemViewHolder {

    public ChatBlinkItemExpiredViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(MessageV2 item) {
        super.bind(item);
        // Drops the copy-on-long-press listener that the parent bind installs.
        itemView.setOnLongClickListener(null);
        messageText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chronometer, 0, 0, 0);

        if (mItem.isSender) {
            // Only the sender's text color is changed; received rows keep the gray set by the
            // parent.
            messageText.setTextColor(itemView.getContext().getResources().getColor(R.color.gray));
            messageText.setText(R.string.you_sent_a_timed_photo);
            messageText.setBackgroundResource(R.drawable.blink_sent);
        } else {
            messageText.setText(R.string.timed_photo_expired);
            messageText.setBackgroundResource(R.drawable.blink_expired);
        }
    }
}
