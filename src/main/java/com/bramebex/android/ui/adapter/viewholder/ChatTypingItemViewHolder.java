/*
 * Shows the other user's circular avatar with three dots that pulse one after another while they
 * type. The pulse is built once per holder on the first bind as a self-restarting AnimatorSet;
 * later binds only reload the avatar. A listener on the row cancels the loop when the view leaves
 * the window and starts it again on reattach, and the loop replays after each pass unless it was
 * cancelled.
 */
package com.bramebex.android.ui.adapter.viewholder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bramebex.android.R;
import com.bramebex.android.api.model.UserV2;
import com.bramebex.android.ui.transformation.CircleTransformation;
import com.squareup.picasso.Picasso;

public class ChatTypingItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Guards against building a second animator when the holder is bound again.
     */
    private boolean animationStarted = false;

    /**
     * Kept so the attach listener can cancel and restart the loop.
     */
    private AnimatorSet typingAnimator;

    private ImageView userAvatar;

    private ImageView dotOne;
    private ImageView dotTwo;
    private ImageView dotThree;

    public ChatTypingItemViewHolder(View itemView) {
        super(itemView);

        userAvatar = (ImageView) itemView.findViewById(R.id.user_avatar);

        dotOne = (ImageView) itemView.findViewById(R.id.dot_one);
        dotTwo = (ImageView) itemView.findViewById(R.id.dot_two);
        dotThree = (ImageView) itemView.findViewById(R.id.dot_three);

        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // isStarted avoids restarting a loop that is still running; typingAnimator is null
                // until the first bind, so an attach before that does nothing.
                if (typingAnimator != null && !typingAnimator.isStarted()) {
                    typingAnimator.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (typingAnimator != null) {
                    // cancel fires onAnimationCancel and then onAnimationEnd on the listener
                    // below, and the cancelled flag stops that end from restarting the loop.
                    typingAnimator.cancel();
                }
            }
        });
    }

    public void bind(UserV2 item) {
        Picasso.with(itemView.getContext())
                .load(item.avatar)
                .transform(new CircleTransformation())
                .resizeDimen(R.dimen.padding_xlarge, R.dimen.padding_xlarge)
                .into(userAvatar);

        if (!animationStarted) {

            // Dots begin at half opacity, the value each fade-out returns to.
            dotOne.setAlpha(0.5f);
            dotTwo.setAlpha(0.5f);
            dotThree.setAlpha(0.5f);

            ObjectAnimator animatorOneOne = ObjectAnimator.ofFloat(dotOne, "alpha", 0.5f, 1.0f).setDuration(200);
            ObjectAnimator animatorOneTwo = ObjectAnimator.ofFloat(dotOne, "alpha", 1.0f, 0.5f).setDuration(200);
            ObjectAnimator animatorTwoOne = ObjectAnimator.ofFloat(dotTwo, "alpha", 0.5f, 1.0f).setDuration(200);
            ObjectAnimator animatorTwoTwo = ObjectAnimator.ofFloat(dotTwo, "alpha", 1.0f, 0.5f).setDuration(200);
            ObjectAnimator animatorThreeOne = ObjectAnimator.ofFloat(dotThree, "alpha", 0.5f, 1.0f).setDuration(200);
            ObjectAnimator animatorThreeTwo = ObjectAnimator.ofFloat(dotThree, "alpha", 1.0f, 0.5f).setDuration(200);

            AnimatorSet animatorDotOne = new AnimatorSet();
            AnimatorSet animatorDotTwo = new AnimatorSet();
            AnimatorSet animatorDotThree = new AnimatorSet();

            // One pass runs in four 200 ms steps, 800 ms total: dot one brightens; dot one dims
            // while dot two brightens; dot two dims while dot three brightens; dot three dims.
            animatorDotOne.play(animatorOneTwo).with(animatorTwoOne);
            animatorDotTwo.play(animatorTwoTwo).with(animatorThreeOne);
            animatorDotThree.playSequentially(animatorOneOne, animatorDotOne, animatorDotTwo, animatorThreeTwo);
            animatorDotThree.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Reset on every start so a loop restarted after reattach keeps repeating.
                    cancelled = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Restart the sequence so the dots keep pulsing
                    if (!cancelled) {
                        animation.start();
                    }
                }
            });

            animatorDotThree.start();
            typingAnimator = animatorDotThree;

            animationStarted = true;
        }
    }
}
