/*
 * Collects a username or email, queues a password-reset request and reports the outcome in a
 * message line. resetPassword shows an alert for empty input; otherwise it sends the request and
 * shows a progress dialog. The event handlers hide that dialog and show either the server error in
 * red or a confirmation in a green color. onResume focuses the input field and brings up the soft
 * keyboard.
 */
package com.bramebex.android.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.activities.BaseActivity;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.Event;
import com.bramebex.android.api.request.auth.ForgotPasswordRequest;
import com.bramebex.android.api.response.auth.ForgotPasswordResponse;
import com.bramebex.android.utils.JobUtils;

public class ForgotPasswordFragment extends BaseEventFragment {

    private Button resetButton;

    private EditText usernameOrEmail;

    private ImageButton buttonBack;

    private TextView textMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forgot_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textMessage = (TextView) view.findViewById(R.id.text_message);
        buttonBack = (ImageButton) view.findViewById(R.id.btn_back);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        resetButton = (Button) view.findViewById(R.id.btn_reset);
        usernameOrEmail = (EditText) view.findViewById(R.id.email);

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
    }

    private void resetPassword() {
        String email = usernameOrEmail.getText().toString();
        // TextUtils.isEmpty rejects only null or empty text, so whitespace-only input is still
        // sent.
        if (!TextUtils.isEmpty(email)) {
            // The result comes back later through onEvent(ForgotPasswordResponse), or through
            // onEvent(Event) on failure.
            RestJobManager.execute(new ForgotPasswordRequest(email), JobUtils.HIGH);
            ((BaseActivity) getActivity()).showProgressDialog();
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.error)
                    .setMessage(R.string.enter_valid_email_or_username)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    public void onEvent(Event event) {
        // Alert and error states are handled alike. The null check skips the message if the view
        // was never created.
        if (event.state == Event.STATE_ERROR || event.state == Event.STATE_ALERT) {
            hideProgressDialog();
            if (textMessage != null) {
                textMessage.setTextColor(Color.parseColor("#ff6b6b"));
                textMessage.setText(event.error);
            }
        }
    }

    /**
     * Hides the dialog through the host, so the host activity must be a BaseActivity or the cast
     * throws ClassCastException.
     */
    public void onEvent(ForgotPasswordResponse response) {
        ((BaseActivity) getActivity()).hideProgressDialog();
        textMessage.setTextColor(getResources().getColor(R.color.btn_green_pressed));
        textMessage.setText(R.string.password_link_sent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested before the keyboard call so that the keyboard targets this field.
        usernameOrEmail.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInputFromWindow toggles visibility, so it shows the keyboard when it is hidden
        // and hides it when it is already shown.
        inputMethodManager.toggleSoftInputFromWindow(usernameOrEmail.getWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
    }
}
