/*
 * Plays a one-time, staggered pop-in of three person images on an intro page. After onViewCreated
 * finds the images, onResume starts runAnimation, but only the first time for this fragment
 * instance. Each image waits for its first global layout so its measured size is known. It then
 * scales toward full size from its bottom-center point with an overshoot, starting 100, 300 and
 * 500 ms later so the three appear one after another.
 */
package com.bramebex.android.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.bramebex.android.R;

public class IntroWorldPage extends Fragment {

    /**
     * Found in onViewCreated, which the fragment lifecycle runs before onResume, so runAnimation
     * can use them.
     */
    private ImageView personOne, personTwo, personThree;

    /**
     * Set before any listener fires, so a later onResume, such as after returning from another
     * screen, does not replay the animation.
     */
    private boolean animated = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro_world_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        personOne = (ImageView) view.findViewById(R.id.user_one_image);
        personTwo = (ImageView) view.findViewById(R.id.user_two_image);
        personThree = (ImageView) view.findViewById(R.id.user_three_image);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!animated) {
            runAnimation();
        }
    }

    private void runAnimation() {
        animated = true;
        // The pivot needs the view's real width and height, which are zero before layout, so the
        // work waits for the first global layout pass.
        personOne.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the body run once only. API 16 and above use
                // the newer remove method; older versions use the deprecated one.
                if (Build.VERSION.SDK_INT > 15) {
                    personOne.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    personOne.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // The pivot is the horizontal center and bottom edge, so the image grows upward
                // from its base. A 100-pixel-wide view gets pivotX 50.
                personOne.setPivotX(personOne.getWidth() / 2.0F);
                personOne.setPivotY(personOne.getHeight());
                // Animates scale toward 1, so the visible pop depends on the scale the view has
                // when this starts. The overshoot briefly passes 1 before settling. Running from
                // 100 to 300 ms, it ends just as the second image starts.
                personOne.animate()
                        .setDuration(200)
                        .setInterpolator(new OvershootInterpolator())
                        .scaleX(1f)
                        .scaleY(1f)
                        .setStartDelay(100)
                        .start();
            }
        });

        personTwo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT > 15) {
                    personTwo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    personTwo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                personTwo.setPivotX(personTwo.getWidth() / 2.0F);
                personTwo.setPivotY(personTwo.getHeight());
                // The delay of 300 ms equals the first image's 100 ms delay plus its 200 ms
                // duration, so this one starts as the first finishes.
                personTwo.animate()
                        .setDuration(200)
                        .setInterpolator(new OvershootInterpolator())
                        .scaleX(1f)
                        .scaleY(1f)
                        .setStartDelay(300)
                        .start();
            }
        });

        personThree.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT > 15) {
                    personThree.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    personThree.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                personThree.setPivotX(personThree.getWidth() / 2.0F);
                personThree.setPivotY(personThree.getHeight());
                // A delay of 500 ms starts after the second image's 200 ms animation ends (300 +
                // 200), which completes the sequence at 700 ms.
                personThree.animate()
                        .setDuration(200)
                        .setInterpolator(new OvershootInterpolator())
                        .scaleX(1f)
                        .scaleY(1f)
                        .setStartDelay(500)
                        .start();
            }
        });
    }
}
