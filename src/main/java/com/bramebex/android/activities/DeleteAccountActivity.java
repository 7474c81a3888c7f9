/*
 * Lets a user delete their account after choosing a reason from options supplied by the server.
 * onCreate shows a progress dialog and requests the options; the options response builds one radio
 * button per option, wires the reason selection and the delete button, then hides the dialog.
 * Pressing delete without a reason shows an error dialog. Otherwise it may start a Google client
 * to revoke Google sign-in, sends an analytics event and posts the delete request with the reason
 * and optional comments. Any other RestResponse then logs out, shows a toast and relaunches the
 * app from its launch intent.
 */
package com.bramebex.android.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.bramebex.android.R;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.model.FeedbackOption;
import com.bramebex.android.api.request.misc.GetDeleteFeedbackOptionsRequest;
import com.bramebex.android.api.request.user.PostDeleteUserRequest;
import com.bramebex.android.api.response.RestResponse;
import com.bramebex.android.api.response.auth.LogoutResponse;
import com.bramebex.android.api.response.misc.GetDeleteFeedbackOptionsResponse;
import com.bramebex.android.singletons.PersistenceManager;
import com.bramebex.android.utils.JobUtils;

public class DeleteAccountActivity extends BaseActivity implements
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private Button deleteAccountButton;
    private EditText commentsEditText;
    private RadioGroup mReasonRadioGroup;
    /**
     * Null until a radio button is checked; the delete button refuses to go on while it is null.
     */
    private String reasonValue = null;
    /**
     * The options list is read both when the buttons are built and when a checked id is mapped
     * back to a reason.
     */
    private GetDeleteFeedbackOptionsResponse mResponse;
  /**
   * Built only when a Google-signed-in user presses delete, so the connection callbacks below run
   * only after that.
   */
  private GoogleApiClient mGoogleApiClient;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    // Google Stuff

  @Override
  public void onConnected(Bundle bundle) {
    // Runs once the client connects. The flag is cleared first so the app no longer treats the
    // user as signed in with Google, then the default account is cleared and access revoked.
    PersistenceManager.getInstance().saveBoolean("is_login_google",
        false);
    Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
    Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient);
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
  }

  @Override
  public void onConnectionSuspended(int i) {
    // Reconnect after the connection was suspended.
    mGoogleApiClient.connect();
  }

    // Google Stuff END

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        restoreActionBar();
        setTitle(R.string.delete_account);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_delete_account);
        mReasonRadioGroup = (RadioGroup)findViewById(R.id.select_a_reason_radio_group);
        deleteAccountButton = (Button)findViewById(R.id.delete_account_button);
        commentsEditText = (EditText)findViewById(R.id.additional_thoughts_edittext);
        showProgressDialog();
        RestJobManager.execute(new GetDeleteFeedbackOptionsRequest(), JobUtils.HIGH);
    }

    /**
     * Catch-all for REST responses. The options and logout responses have their own handlers below,
     * so they are skipped here, and any other response is treated as the outcome of the delete request.
     */
    public void onEvent(RestResponse response) {
        if (response instanceof GetDeleteFeedbackOptionsResponse || response instanceof LogoutResponse) {
            return;
        } else {
            hideProgressDialog();
            setProgressBarIndeterminateVisibility(false);
            logout();
            Toast.makeText(this, R.string.account_successfully_deleted, Toast.LENGTH_SHORT).show();
            // Launch intent of this app's own package, used to restart from its entry activity
            // once logout has run.
            final Intent mStartActivity = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            // Close the current activities and start the app again from its launch activity
            android.support.v4.app.ActivityCompat.finishAffinity(this);
            startActivity(mStartActivity);
        }
    }

    /**
     * Overridden with an empty body, so a logout response causes no extra action on this screen.
     */
    @Override
    public void onEvent(LogoutResponse response) {
    }

    public void onEvent(final GetDeleteFeedbackOptionsResponse response) {
        mResponse = response;
        int white = getResources().getColor(android.R.color.white);
        int black = getResources().getColor(android.R.color.black);
        // Each button's id is its index in options, so the checked id passed to the listener
        // indexes mResponse.options directly; for example, checking the third button gives id 2
        // and options.get(2).reason.
        for (int i=0; i<mResponse.options.size(); i++) {
            final FeedbackOption option = mResponse.options.get(i);
            RadioButton rdbtn = new RadioButton(this);
            rdbtn.setTag(option);
            rdbtn.setText(option.text);
            // Colours are set after setTextAppearance because the appearance style would otherwise
            // replace the text colour.
            rdbtn.setTextAppearance(DeleteAccountActivity.this, android.R.style.TextAppearance_Medium);
            rdbtn.setBackgroundColor(white);
            rdbtn.setTextColor(black);

            rdbtn.setId(i);
            mReasonRadioGroup.addView(rdbtn);
        }

        // This lookup depends on the ids above being list indexes.
        mReasonRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                reasonValue = mResponse.options.get(i).reason;
            }
        });

        deleteAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission is blocked until a reason is picked; the dialog only dismisses itself
                // and nothing is sent.
                if (reasonValue == null) {
                    new AlertDialog.Builder(DeleteAccountActivity.this)
                            .setTitle(R.string.error)
                            .setMessage(R.string.must_select_reason)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .show();
                    return;
                } else {
                    showProgressDialog();

                  // clear google data
                  if (PersistenceManager.getInstance().getBoolean("is_login_google")) {
                    mGoogleApiClient = new GoogleApiClient.Builder(DeleteAccountActivity.this)
                        .addConnectionCallbacks(DeleteAccountActivity.this)
                        .addOnConnectionFailedListener(DeleteAccountActivity.this).addApi(Plus.API)
                        .addScope(Plus.SCOPE_PLUS_PROFILE).build();
                    mGoogleApiClient.connect();
                  }
                    String comments = commentsEditText.getText().toString();
                    // An empty comment is sent as null, so the request carries no comment rather
                    // than an empty string.
                    if (comments.equals("")) {
                        comments = null;
                    }
                    sendEvent("Action", "Click", "Delete");
                    RestJobManager.execute(new PostDeleteUserRequest(reasonValue, comments), JobUtils.HIGH);
                }
            }
        });
        // Closes the progress dialog opened in onCreate once the buttons are in place.
        hideProgressDialog();
    }


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes with the slide animation, then falls through so the base class still sees
		// the item.
		if (item.getItemId() == android.R.id.home) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }

}
