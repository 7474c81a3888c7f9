/*
 * Shows an email-and-password login form and checks both fields locally. When both pass, it shows
 * a progress dialog and queues a high-priority LoginRequest. Results come back as events: a
 * LoginResponse passes control to the host activity's startMain, and error events hide the
 * progress dialog and show a toast or an alert. Facebook login, forgot password and cancel are
 * forwarded to the host activity, which must implement AuthCallbacks and extend BaseActivity for
 * the casts here to succeed.
 */
package com.bramebex.android.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bramebex.android.R;
import com.bramebex.android.activities.BaseActivity;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.Event;
import com.bramebex.android.api.request.auth.LoginRequest;
import com.bramebex.android.api.response.auth.LoginResponse;
import com.bramebex.android.utils.JobUtils;

public class LoginFragment extends BaseEventFragment {

    //UI Elements
    private EditText mEmailView, mPasswordView;
    private Button mLoginButton;
    private TextView fbLoginButton, mForgotButton;
    private ImageButton cancelButton;

    /**
     * The host activity, cast in onActivityCreated. It is null until then, so the click handlers
     * and the event handlers depend on that call having happened.
     */
    private AuthCallbacks mCallbacks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmailView = (EditText) view.findViewById(R.id.email);
        mPasswordView = (EditText) view.findViewById(R.id.password);
        // Pressing Done on the keyboard in the password field submits the form. Returning false
        // reports the action as not consumed.
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    login();
                }
                return false;
            }
        });
        mLoginButton = (Button) view.findViewById(R.id.btn_login);
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        fbLoginButton = (TextView) view.findViewById(R.id.btn_fb_login);
        fbLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.onFbStartClicked();
            }
        });
        mForgotButton = (TextView) view.findViewById(R.id.btn_forgot);
        mForgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.onForgotPasswordClicked();
            }
        });
        cancelButton = (ImageButton) view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back first, then toggles the soft keyboard, which hides it if it is
                // showing, such as the keyboard opened in onResume.
                getActivity().onBackPressed();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, 0);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws ClassCastException if the host activity does not implement AuthCallbacks.
        mCallbacks = (AuthCallbacks) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Waits 300 ms before focusing the email field and toggling the keyboard. The null check
        // skips this if the fragment was detached during the wait.
        mEmailView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                mEmailView.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(mEmailView.getWindowToken(), 0, 0);
            }
        }, 300);
    }

    private void login() {
        String username = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();
        // The username is checked before the password, so only the first failing rule's dialog
        // appears and no request is sent.
        if (!validateUsername()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.error)
                    .setMessage(R.string.username_not_large_enough)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else if (!validatePassword()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.error)
                    .setMessage(R.string.password_not_large_enough)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            ((BaseActivity) getActivity()).showProgressDialog();
            // The reply arrives later through the onEvent handlers below. The progress dialog
            // shown here is hidden only in the error branches of onEvent(Event).
            RestJobManager.execute(new LoginRequest(username, password), JobUtils.HIGH);
        }
    }

    private boolean validatePassword() {
        // Any non-empty password passes; one character is enough.
        return (mPasswordView.getText().toString().length() > 0);
    }

    private boolean validateUsername() {
        // Needs at least 4 characters: "abc" fails with the username dialog and "abcd" passes. No
        // email format check is made.
        return mEmailView.getText().toString().length() >= 4;
    }

    /**
     * Success handler that passes control to the host activity to start the main screen. It does
     * not hide the progress dialog itself.
     */
    public void onEvent(LoginResponse loginResponse) {
        mCallbacks.startMain();
    }

    @Override
    public void onEvent(Event event) {
        // Only states 2 and 3 are handled, and any other state leaves the dialog and screen
        // unchanged. State 2 shows the error text as a short toast; state 3 shows it in an alert
        // dialog.
        switch (event.state) {
            case 2:
                ((BaseActivity) getActivity()).hideProgressDialog();
                Toast.makeText(getActivity(), event.error, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                ((BaseActivity) getActivity()).hideProgressDialog();
                // Error code 1005 gets the fixed incorrect-login title and invalid
                // username/password message. Any other code shows the event's own error text.
                switch (event.errorCode) {
                    case 1005:
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.incorrect_login)
                                .setMessage(R.string.invalid_username_password)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                        break;
                    default:
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.error)
                                .setMessage(event.error)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                        break;
                }
                break;
        }
    }
}
