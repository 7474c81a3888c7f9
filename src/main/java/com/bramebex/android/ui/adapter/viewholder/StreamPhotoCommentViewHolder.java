/*
 * Binds one photo comment row and handles its two gestures. bindComment fills the circular avatar,
 * formatted creation time, username and comment text from mItem. Both listeners are attached once
 * in the constructor and read mItem when they fire. A long press on a comment whose user uid
 * equals the uid in TinglingApp's startup response offers Delete. Delete posts the row's adapter
 * position on the default EventBus and queues a high-priority DeleteCommentRequest. Tapping the
 * avatar opens that user's profile.
 */
package com.bramebex.android.ui.adapter.viewholder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.activities.ProfileActivity;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.DataEvent;
import com.bramebex.android.api.model.Comment;
import com.bramebex.android.api.request.stream.photo.DeleteCommentRequest;
import com.bramebex.android.ui.transformation.CircleTransformation;
import com.bramebex.android.utils.DateUtils;
import com.bramebex.android.utils.JobUtils;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

public class StreamPhotoCommentViewHolder extends RecyclerView.ViewHolder {

    private Comment mItem;

    private ImageView commentUserAvatar;

    private TextView commentUsername;

    private TextView commentText;

    private TextView commentCreatedAt;

    private View.OnLongClickListener onLongClickListener;

    public StreamPhotoCommentViewHolder(final View itemView) {
        super(itemView);

        commentUserAvatar = (ImageView) itemView.findViewById(R.id.comment_avatar);
        commentUsername = (TextView) itemView.findViewById(R.id.comment_username);
        commentText = (TextView) itemView.findViewById(R.id.comment_text);
        commentCreatedAt = (TextView) itemView.findViewById(R.id.created_at_textview);

        onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long presses on other users' comments return false, so the press is not consumed
                // and no menu appears.
                boolean result = false;

                if (mItem.user.uid.equals(TinglingApp.getInstance().mStartupResponse.uid)) {
                    new AlertDialog.Builder(itemView.getContext())
                            .setItems(new CharSequence[]{itemView.getContext().getString(R.string.delete)}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The event carries the adapter position read when Delete is
                                    // tapped, not when the row was bound, and it is posted before
                                    // the request is queued.
                                    EventBus.getDefault().post(new DataEvent<>(getPosition()));
                                    // The request is keyed by the comment's id; the row's position
                                    // only travels in the event above.
                                    RestJobManager.execute(new DeleteCommentRequest(mItem.id), JobUtils.HIGH);
                                    dialog.dismiss();
                                }
                            }).show();
                    result = true;
                }

                return result;
            }
        };
        itemView.setOnLongClickListener(onLongClickListener);

        commentUserAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(itemView.getContext(), ProfileActivity.class);
                // uid is parsed from a string for the arg_uid extra; a non-numeric uid throws
                // NumberFormatException.
                intent.putExtra("arg_uid", Integer.parseInt(mItem.user.uid));
                // The next line casts the context to Activity to set the slide-up transition, so
                // the host must be an Activity.
                itemView.getContext().startActivity(intent);

                ((Activity) itemView.getContext()).overridePendingTransition(R.anim.slide_up_overshoot, 0);
            }
        });
    }

    public void bindComment(Comment item) {
        mItem = item;

        Picasso.with(itemView.getContext())
                .load(mItem.user.avatar)
                .placeholder(R.drawable.ic_avatar_default_35)
                .resizeDimen(R.dimen.stream_post_avatar_size, R.dimen.stream_post_avatar_size)
                .transform(new CircleTransformation())
                .into(commentUserAvatar);

        // Comment times go through DateUtils.formatTime, not the formatActiveAtTime used by the
        // thread rows.
        commentCreatedAt.setText(DateUtils.formatTime(mItem.createdAt));
        commentUsername.setText(mItem.user.username);
        commentText.setText(mItem.comment);
    }
}
