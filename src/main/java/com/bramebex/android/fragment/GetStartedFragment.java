/*
 * Serves as the start screen for signing up: it offers Facebook, Google and email sign-up plus a
 * login link, and forwards each tap to the host activity through AuthCallbacks. The cancel button
 * finishes that activity. The host is fetched in onActivityCreated, which the lifecycle runs after
 * onViewCreated, so mCallbacks is set before the user can tap anything.
 */
package com.bramebex.android.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bramebex.android.R;

public class GetStartedFragment extends BaseEventFragment{

    private View btnFb;
    private View btnGoogle;
    private View btnEmail;
    private TextView btnLogin;
    private ImageButton cancelButton;
    private AuthCallbacks mCallbacks;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement AuthCallbacks, or this cast throws ClassCastException.
        mCallbacks = (AuthCallbacks) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_get_started, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnFb = view.findViewById(R.id.button_facebook);
        btnGoogle = view.findViewById(R.id.button_google);
        btnEmail = view.findViewById(R.id.button_email);
        btnLogin = (TextView) view.findViewById(R.id.button_login);
        // ORs in the underline flag, so the login text looks like a link while the existing paint
        // flags are kept.
        btnLogin.setPaintFlags( btnLogin.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG );

        btnFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.onFbStartClicked();
            }
        });

        btnGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.onGoogleStartClicked();
            }
        });

        cancelButton = (ImageButton) view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the whole host activity rather than just removing this fragment.
                getActivity().finish();
            }
        });
        
        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.onEmailStartClicked();
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.onLoginClicked();
            }
        });
    }
}
