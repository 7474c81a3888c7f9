/*
 * Shows a short-lived banner for a newly received message, with the sender's name and the message
 * text taken from the MessageThreadV2 in the fragment's arguments. One shared Runnable removes the
 * fragment with a slide-up animation. It is posted 3 seconds after each resume and cancelled on
 * pause. Tapping the banner opens ChatActivityV2 for that thread and runs the removal at once.
 */
package com.bramebex.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.activities.ChatActivityV2;
import com.bramebex.android.api.model.MessageThreadV2;

public class MessageReceivedFragment extends BaseEventFragment {

    /**
     * Argument key for the MessageThreadV2. The argument is required: onCreate reads it, and
     * onViewCreated uses its user and its last message.
     */
    public static final String ARG_MESSAGE_THREAD = "arg_message_thread";

    private MessageThreadV2 thread;

    private Handler handler;
    private Runnable runnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thread = (MessageThreadV2) getArguments().getSerializable(ARG_MESSAGE_THREAD);
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(0, R.anim.slide_up_out)
                        .remove(MessageReceivedFragment.this)
                        .commit();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_message, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.message_from_text)).setText(
                getResources().getString(R.string.new_message_from, thread.user.username)
        );
        ((TextView) view.findViewById(R.id.message_text)).setText(
                thread.lastMessage.message
        );
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChatActivityV2.class);
                intent.putExtra("extra_thread_data", thread);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_up_overshoot, 0);
                // Cancels the pending timed removal before running it directly, so the fragment is
                // removed only once.
                handler.removeCallbacks(runnable);
                runnable.run();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts the full 3000 ms countdown, because onPause cancelled any removal
        // still pending.
        handler.postDelayed(runnable, 3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
    }
}
