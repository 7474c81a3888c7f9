/*
 * Shows the welcome layout and passes a tap on its continue button to the host activity's
 * onContinuePressed. The host must be a FirstTimeUserSettingsActivity; with any other host the
 * cast throws ClassCastException when the button is tapped.
 */
package com.bramebex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bramebex.android.R;
import com.bramebex.android.activities.FirstTimeUserSettingsActivity;

public class WelcomeFragment extends BaseEventFragment {

    private Button continueButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_welcome, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        continueButton=(Button)view.findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FirstTimeUserSettingsActivity)getActivity()).onContinuePressed();
            }
        });
    }
}
