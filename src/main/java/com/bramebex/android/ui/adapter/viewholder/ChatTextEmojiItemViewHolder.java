/*
 * Shows a message as plain text with no bubble background, aligned and colored by sender, and
 * copies the text to the clipboard with a toast on long press. Status line and tap retry come from
 * ChatItemViewHolder.
 */
package com.bramebex.android.ui.adapter.viewholder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bramebex.android.R;
import com.bramebex.android.api.model.MessageV2;

public class ChatTextEmojiItemViewHolder extends ChatItemViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private TextView messageText;

    public ChatTextEmojiItemViewHolder(View itemView) {
        super(itemView);
        messageText = (TextView) itemView.findViewById(R.id.message_text);
    }

    @Override
    public void bind(MessageV2 item) {
        super.bind(item);
        messageText.setText(mItem.message);
        // Registered on every bind; the base class only sets the click listener.
        itemView.setOnLongClickListener(this);
        if (mItem.isSender) {
            ((LinearLayout) itemView).setGravity(Gravity.RIGHT);
            // Text gravity is set along with the container gravity so multi-line text aligns to
            // the same side.
            messageText.setGravity(Gravity.RIGHT);
            messageText.setTextColor(itemView.getContext().getResources().getColor(android.R.color.white));
        } else {
            ((LinearLayout) itemView).setGravity(Gravity.LEFT);
            messageText.setGravity(Gravity.LEFT);
            messageText.setTextColor(itemView.getContext().getResources().getColor(R.color.gray));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip =
                ClipData.newPlainText("", messageText.getText().toString());
        clipboard.setPrimaryClip(clip);

        Toast.makeText(v.getContext(), R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press so the row's click handler does not also run.
        return true;
    }
}
