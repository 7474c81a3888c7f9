/*
 * Shows a rating prompt bubble for a chat partner over a gradient backdrop. onCreate reads the
 * partner name, onCreateView binds the views, onStart grows the bubble, and onViewCreated wires
 * the three tap paths. Each path first shrinks the bubble. Only when that animation ends does it
 * remove the fragment and then either post a sticky RateEvent or open RateUserActivity for the uid
 * held in the arguments.
 */
package com.bramebex.android.fragment.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.activities.RateUserActivity;
import com.bramebex.android.api.event.chat.RateEvent;
import com.bramebex.android.fragment.BaseEventFragment;

import de.greenrobot.event.EventBus;

public class RateUserPopupFragment extends BaseEventFragment {
  public static final String ARG_USERNAME = "arg_username";
  public static final String ARG_UID = "arg_uid";

  private RelativeLayout gradientContainer;
  private TextView interactionWithTextView;
  private TextView rateButton;
  private TextView dismissButton;
  private String username;

  private Handler animationHandler;
  private View orangePopupContainer;


  /**
   * The bundle starts empty. Callers put ARG_USERNAME and ARG_UID into getArguments() before
   * onCreate runs, because onCreate and the rate handler read them from it.
   */
  public static RateUserPopupFragment newInstance() {
    RateUserPopupFragment fragment = new RateUserPopupFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    username = getArguments().getString(ARG_USERNAME);
    // Created inside onCreate, so runnables posted to it run on the main thread's looper.
    animationHandler = new Handler();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_rate_chat_popup, container, false);
    gradientContainer = (RelativeLayout) view;
    orangePopupContainer = view.findViewById(R.id.rate_bubble_container);
    interactionWithTextView = (TextView) orangePopupContainer.findViewById(R.id.your_interaction_with_textview);
    rateButton = (TextView) orangePopupContainer.findViewById(R.id.rate_button);
    dismissButton = (TextView) orangePopupContainer.findViewById(R.id.dismiss_button);
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Posting defers the grow animation to a later pass of the message queue, after onStart
    // returns. It animates the bubble from whatever scale it has up to full size.
    animationHandler.post(new Runnable() {
      @Override
      public void run() {
        orangePopupContainer.animate().scaleX(1.0f).scaleY(1.0f);
      }
    });
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    interactionWithTextView.setText(getString(R.string.your_interaction_with, username));
    // The root view is the gradient backdrop. A tap on it closes the popup and posts a RateEvent
    // whose isDismissed is false.
    gradientContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        orangePopupContainer.animate().scaleX(0.0f).scaleY(0.0f).setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // The fragment is removed only after the shrink animation ends, so the user sees it
            // play. postSticky keeps the event on the bus, so a subscriber that registers later
            // still receives it.
            getActivity().getSupportFragmentManager().beginTransaction().remove(RateUserPopupFragment.this).commit();
            RateEvent rateEvent = new RateEvent();
            rateEvent.isDismissed = false;
            EventBus.getDefault().postSticky(rateEvent);
          }
        });
      }
    });

    dismissButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        orangePopupContainer.animate().scaleX(0.0f).scaleY(0.0f).setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            getActivity().getSupportFragmentManager().beginTransaction().remove(RateUserPopupFragment.this).commit();
            RateEvent rateEvent = new RateEvent();
            rateEvent.isDismissed = true;
            EventBus.getDefault().postSticky(rateEvent);
          }
        });
      }
    });

    rateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        orangePopupContainer.animate().scaleX(0.0f).scaleY(0.0f).setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // The uid is read with getInt, so a missing ARG_UID yields 0. The fragment is removed
            // before the activity starts. Calling overridePendingTransition right after
            // startActivity sets the slide-in and fade-out pair for that transition.
            getActivity().getSupportFragmentManager().beginTransaction().remove(RateUserPopupFragment.this).commit();
            Intent intent = new Intent(getActivity(), RateUserActivity.class);
            intent.putExtra("extra_target_uid", getArguments().getInt(ARG_UID));
            intent.putExtra("extra_is_chat", true);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right_no_fade, R.anim.fade_contract_out);
          }
        });
      }
    });
  }
}
