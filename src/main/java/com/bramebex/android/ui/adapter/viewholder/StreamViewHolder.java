/*
 * Binds one stream post to a RecyclerView row. The constructor looks up the row's views once and
 * wires listeners that read the current StreamItem through mItem, and bindStreamPost swaps in a
 * new item and refreshes the views from it. Because those listeners outlive each bind,
 * bindStreamPost must run before any tap is handled. A post is liked either by the like button or
 * by double-tapping the photo. Both paths update mItem and the counters locally, queue a
 * LikePhotoRequest and feed the rate-app prompt. The owner's options menu queues a delete and
 * posts an event_remove_item DataEvent carrying the row position on the default EventBus.
 */
package com.bramebex.android.ui.adapter.viewholder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bramebex.android.R;
import com.bramebex.android.activities.ProfileActivity;
import com.bramebex.android.activities.StreamPhotoCommentsActivity;
import com.bramebex.android.activities.ViewPhotoLikesActivity;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.DataEvent;
import com.bramebex.android.api.model.StreamItem;
import com.bramebex.android.api.request.stream.photo.DeletePhotoRequest;
import com.bramebex.android.api.request.stream.photo.LikePhotoRequest;
import com.bramebex.android.singletons.RateAppSingleton;
import com.bramebex.android.ui.transformation.CircleTransformation;
import com.bramebex.android.utils.DateUtils;
import com.bramebex.android.utils.JobUtils;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;

public class StreamViewHolder extends RecyclerView.ViewHolder {

    public ImageView userAvatar;
    public ImageView postedPhoto;
    public LinearLayout commentOneContainer;
    public ImageView commentOneAvatar;
    public LinearLayout commentTwoContainer;
    public ImageView commentTwoAvatar;
    public ImageView bigLike;
    public ImageView isConnectionImage;
    /**
     * Runs the delayed fade of bigLike after a double-tap. A no-argument Handler binds to the
     * looper of the thread that constructs the holder.
     */
    private Handler mHandler = new Handler();
    /**
     * Item from the latest bindStreamPost call. Every listener reads this field at tap time, so a
     * recycled row always acts on the post that is bound now.
     */
    private StreamItem mItem;
    private TextView userInfo;
    private TextView userLocation;
    private TextView createdAtTextView;
    private TextView viewAllComments;
    private TextView commentOneUsername;
    private TextView commentOneText;
    private TextView commentTwoUsername;
    private TextView commentTwoText;
    private TextView likeCount;
    private TextView commentCount;
    private ToggleButton likeButton;
    private Button commentButton;
    private ImageButton optionsButton;
    /**
     * Created once in the constructor and shared by several views, so a rebind never needs to
     * reattach it.
     */
    private View.OnClickListener mLaunchCommentsOnClickListener;
    private View.OnClickListener mLaunchProfileOnClickListener;
    /**
     * Fed by postedPhoto's touch listener; it only exists to detect the double-tap like.
     */
    private GestureDetector mGestureDetector;

    public StreamViewHolder(final View itemView) {
        super(itemView);
        userAvatar = (ImageView) itemView.findViewById(R.id.post_user_avatar);
        userInfo = (TextView) itemView.findViewById(R.id.user_info_textview);
        userLocation = (TextView) itemView.findViewById(R.id.location_textview);
        createdAtTextView = (TextView) itemView.findViewById(R.id.created_at_textview);
        postedPhoto = (ImageView) itemView.findViewById(R.id.square_photo);
        viewAllComments = (TextView) itemView.findViewById(R.id.view_all_comments_text);
        commentOneContainer = (LinearLayout) itemView.findViewById(R.id.comment_one_container);
        // Both comment rows use the same child ids, so each lookup is scoped to its own container;
        // a lookup on itemView would find the first row's views for both.
        commentOneAvatar = (ImageView) commentOneContainer.findViewById(R.id.comment_avatar);
        commentOneUsername = (TextView) commentOneContainer.findViewById(R.id.comment_username);
        commentOneText = (TextView) commentOneContainer.findViewById(R.id.comment_text);
        commentTwoContainer = (LinearLayout) itemView.findViewById(R.id.comment_two_container);
        commentTwoAvatar = (ImageView) commentTwoContainer.findViewById(R.id.comment_avatar);
        commentTwoUsername = (TextView) commentTwoContainer.findViewById(R.id.comment_username);
        commentTwoText = (TextView) commentTwoContainer.findViewById(R.id.comment_text);
        likeCount = (TextView) itemView.findViewById(R.id.like_count);
        commentCount = (TextView) itemView.findViewById(R.id.comment_count);
        likeButton = (ToggleButton) itemView.findViewById(R.id.like_button);
        commentButton = (Button) itemView.findViewById(R.id.comment_button);
        optionsButton = (ImageButton) itemView.findViewById(R.id.options_button);
        bigLike = (ImageView) itemView.findViewById(R.id.big_like);

        mLaunchCommentsOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent streamCommentsIntent =
                        new Intent(itemView.getContext(), StreamPhotoCommentsActivity.class);
                // The comment screen receives only the photo id, under the key extra_photo_id.
                streamCommentsIntent.putExtra("extra_photo_id", mItem.id);
                itemView.getContext().startActivity(streamCommentsIntent);
                ((Activity) itemView.getContext()).overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
            }
        };
        mLaunchProfileOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profileIntent = new Intent(itemView.getContext(), ProfileActivity.class);
                // The uid is held as a string and parsed here, so a non-numeric uid throws
                // NumberFormatException at tap time.
                profileIntent.putExtra("arg_uid", Integer.parseInt(mItem.user.uid));
                profileIntent.putExtra("arg_source", "STREAM");
                itemView.getContext().startActivity(profileIntent);
                ((Activity) itemView.getContext())
                        .overridePendingTransition(R.anim.slide_up_overshoot, 0);
            }
        };

        // The avatar, name line and location open the poster's profile. The comment button, both
        // preview rows, the view-all link and the comment count open the comment screen.
        userAvatar.setOnClickListener(mLaunchProfileOnClickListener);
        userInfo.setOnClickListener(mLaunchProfileOnClickListener);
        userLocation.setOnClickListener(mLaunchProfileOnClickListener);
        commentButton.setOnClickListener(mLaunchCommentsOnClickListener);
        commentOneContainer.setOnClickListener(mLaunchCommentsOnClickListener);
        commentTwoContainer.setOnClickListener(mLaunchCommentsOnClickListener);
        viewAllComments.setOnClickListener(mLaunchCommentsOnClickListener);
        commentCount.setOnClickListener(mLaunchCommentsOnClickListener);

        mHandler = new Handler();
        mGestureDetector =
                new GestureDetector(itemView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Only an unliked post reacts. Double-tapping a post that is already liked
                        // still consumes the gesture but changes nothing.
                        if (!mItem.isLiked) {
                            // The button is disabled so no second request can be sent. The counter
                            // row is shown even if bind hid it because both counts were zero, and
                            // the count rises locally without waiting for the server. Example:
                            // likeCount 0 and commentCount 0 hid the row, and after this tap the
                            // row shows 1.
                            likeButton.setClickable(false);
                            likeButton.setChecked(true);
                            likeCount.setVisibility(View.VISIBLE);
                            ((View) likeCount.getParent()).setVisibility(View.VISIBLE);
                            mItem.isLiked = true;
                            mItem.likeCount += 1;
                            likeButton.setTextColor(itemView.getContext().getResources()
                                    .getColor(android.R.color.white));
                            likeCount.setText(Integer.toString(mItem.likeCount));
                            // The overlay is made fully opaque at once, and the posted runnable
                            // starts its fade to transparent 300 ms later.
                            bigLike.setAlpha(1f);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    bigLike.animate().alpha(0f);
                                }
                            }, 300);
                            // The server call is queued as a job at HIGH priority, and the local
                            // state above is already updated before it runs.
                            RestJobManager.execute(new LikePhotoRequest(mItem.id), JobUtils.HIGH);
                            // Each like counts toward the rate-app prompt, which is shown only
                            // when the singleton reports that its condition is met.
                            RateAppSingleton.getInstance().incrementPhotoLike();
                            if (RateAppSingleton.getInstance().shouldShow()) {
                                RateAppSingleton.getInstance().show(itemView.getContext());
                            }
                        }
                        return true;
                    }


                    @Override
                    public boolean onDown(MotionEvent e) {
                        // Returning true makes the detector report ACTION_DOWN as handled. The
                        // photo then keeps receiving the rest of the gesture, and the second tap
                        // can be recognised as a double tap.
                        return true;
                    }
                });

        postedPhoto.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch listener returns the detector's result, so the event is consumed only
                // when a gesture callback handled it.
                return mGestureDetector.onTouchEvent(event);
            }
        });

        isConnectionImage = (ImageView)itemView.findViewById(R.id.is_connection_imageview);
    }

    /**
     * Every view an item can change is set on each branch below, so a recycled row keeps no state
     * from its previous post.
     */
    public void bindStreamPost(StreamItem item) {
        mItem = item;
        // When isFile is set, photoHigh holds a local file path; otherwise it holds a URL. Both
        // load with the same light-gray placeholder.
        if (mItem.isFile) {
            Picasso.with(itemView.getContext()).load(new File(mItem.photoHigh))
                    .placeholder(new ColorDrawable(Color.parseColor("#efefef")))
                    .into(postedPhoto);
        } else {
            Picasso.with(itemView.getContext()).load(mItem.photoHigh)
                    .placeholder(new ColorDrawable(Color.parseColor("#efefef")))
                    .into(postedPhoto);
        }
        Picasso.with(itemView.getContext()).load(mItem.user.avatar)
                .resizeDimen(R.dimen.stream_post_avatar_size, R.dimen.stream_post_avatar_size)
                .placeholder(R.drawable.ic_avatar_default_35)
                .transform(new CircleTransformation())
                .into(userAvatar);
        // Example: username sam, age 25 and gender F give the text "sam, 25 F".
        userInfo.setText(mItem.user.username + ", " + mItem.user.age + " " + mItem.user.gender);

        // An activityStatus of O shows the green indicator and R the orange one. Null or any other
        // value clears the end drawable.
        if (mItem.user.activityStatus != null && mItem.user.activityStatus.equals("O")) {
            userInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.indicator_green, 0);
        } else if (mItem.user.activityStatus != null && mItem.user.activityStatus.equals("R")) {
            userInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.indicator_orange, 0);
        } else {
            userInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        userLocation.setText(mItem.location);
        createdAtTextView.setText(DateUtils.formatTime(mItem.createdAt));
        // The size of the comments list decides how many preview rows appear, at most two. The
        // total commentCount only drives the view-all link.
        if (mItem.comments != null && mItem.comments.size() > 0) {
            Picasso.with(itemView.getContext()).load(mItem.comments.get(0).user.avatar)
                    .resizeDimen(R.dimen.stream_comment_avatar_size, R.dimen.stream_comment_avatar_size)
                    .transform(new CircleTransformation())
                    .into(commentOneAvatar);
            commentOneUsername.setText(mItem.comments.get(0).user.username + ":");
            commentOneText.setText(mItem.comments.get(0).comment);
            commentOneContainer.setVisibility(View.VISIBLE);
            if (mItem.comments.size() > 1) {
                // The link appears only when two previews are shown and the total exceeds two.
                // Example: commentCount 5 shows the link with 5, while commentCount 2 hides it
                // because both comments are already visible.
                if (mItem.commentCount > 2) {
                    viewAllComments.setText(itemView.getContext()
                            .getString(R.string.view_all_comments, mItem.commentCount));
                    // setPaintFlags replaces all paint flags, leaving underline as the only one
                    // set.
                    viewAllComments.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                    viewAllComments.setVisibility(View.VISIBLE);
                } else {
                    viewAllComments.setVisibility(View.GONE);
                }
                Picasso.with(itemView.getContext()).load(mItem.comments.get(1).user.avatar)
                        .resizeDimen(R.dimen.stream_comment_avatar_size, R.dimen.stream_comment_avatar_size)
                        .transform(new CircleTransformation())
                        .into(commentTwoAvatar);
                commentTwoUsername.setText(mItem.comments.get(1).user.username + ":");
                commentTwoText.setText(mItem.comments.get(1).comment);
                commentTwoContainer.setVisibility(View.VISIBLE);
            } else {
                // With exactly one preview, the second row and the link are hidden whatever
                // commentCount says.
                commentTwoContainer.setVisibility(View.GONE);
                viewAllComments.setVisibility(View.GONE);
            }
        } else {
            commentOneContainer.setVisibility(View.GONE);
            commentTwoContainer.setVisibility(View.GONE);
            viewAllComments.setVisibility(View.GONE);
        }
        // The counters' parent is hidden only when both counts are zero; otherwise each count
        // shows only when it is positive. Example: 3 likes and 0 comments show "3" and hide the
        // comment count.
        if (mItem.likeCount == 0 && mItem.commentCount == 0) {
            ((View) likeCount.getParent()).setVisibility(View.GONE);
            likeCount.setVisibility(View.GONE);
            commentCount.setVisibility(View.GONE);
        } else {
            ((View) likeCount.getParent()).setVisibility(View.VISIBLE);
            if (mItem.likeCount > 0) {
                likeCount.setText(Integer.toString(mItem.likeCount));
                likeCount.setVisibility(View.VISIBLE);
            } else {
                likeCount.setVisibility(View.GONE);
            }
            if (mItem.commentCount > 0) {
                commentCount.setText(Integer.toString(mItem.commentCount));
                commentCount.setVisibility(View.VISIBLE);
            } else {
                commentCount.setVisibility(View.GONE);
            }
        }
        // This listener is reattached on every bind, but it reads mItem at tap time like the
        // others.
        likeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(itemView.getContext(), ViewPhotoLikesActivity.class);
                intent.putExtra("extra_photo_id", mItem.id);
                intent.putExtra("extra_is_stream", true);
                itemView.getContext().startActivity(intent);
            }
        });
        // A liked post shows a checked button with white text that cannot be clicked, so liking
        // only goes one way from this row.
        if (mItem.isLiked) {
            likeButton.setChecked(true);
            likeButton.setTextColor(
                    itemView.getContext().getResources().getColor(android.R.color.white));
            likeButton.setClickable(false);
        } else {
            likeButton.setChecked(false);
            likeButton.setTextColor(Color.parseColor("#5d5d5d"));
            likeButton.setClickable(true);
        }
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same local update as the double-tap path, but without the bigLike flash. The
                // toggle's checked state flips from the click itself before this listener runs.
                if (!mItem.isLiked) {
                    likeCount.setVisibility(View.VISIBLE);
                    ((View) likeCount.getParent()).setVisibility(View.VISIBLE);
                    likeButton.setClickable(false);
                    mItem.isLiked = true;
                    mItem.likeCount += 1;
                    likeButton.setTextColor(itemView.getContext().getResources()
                            .getColor(android.R.color.white));
                    likeCount.setText(Integer.toString(mItem.likeCount));
                    RestJobManager.execute(new LikePhotoRequest(mItem.id), JobUtils.HIGH);
                    RateAppSingleton.getInstance().incrementPhotoLike();
                    if (RateAppSingleton.getInstance().shouldShow()) {
                        RateAppSingleton.getInstance().show(itemView.getContext());
                    }
                }
            }
        });

        // The options button is shown only for the owner's posts.
        optionsButton.setVisibility(mItem.isOwner ? View.VISIBLE : View.GONE);
        optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(itemView.getContext());
                dialog.setItems(
                        new CharSequence[] {
                                itemView.getContext().getString(R.string.delete_photo)
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The delete is queued and the removal event is posted at once,
                                // without waiting for the request. The position is read at tap
                                // time.
                                RestJobManager.execute(new DeletePhotoRequest(mItem.id), JobUtils.HIGH);
                                EventBus.getDefault().post(
                                        new DataEvent<>(
                                                Integer.valueOf(getAdapterPosition()), "event_remove_item"
                                        )
                                );
                            }
                        }).show();
            }
        });

        // INVISIBLE rather than GONE keeps the badge's space in the layout when the poster is not
        // connected.
        if(mItem.user.isConnected){
            isConnectionImage.setVisibility(View.VISIBLE);
        } else {
            isConnectionImage.setVisibility(View.INVISIBLE);
        }
    }

}
