package com.bramebex.android.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bramebex.android.R;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.model.ReportOption;
import com.bramebex.android.api.request.connect.PostConnectionReportRequest;
import com.bramebex.android.api.request.misc.GetReportOptionsRequest;
import com.bramebex.android.api.response.connect.ReportUserResponse;
import com.bramebex.android.api.response.misc.ReportOptionsResponse;
import com.bramebex.android.ui.transformation.CircleTransformation;
import com.bramebex.android.utils.JobUtils;
import com.squareup.picasso.Picasso;

/**
 * Reports a user: loads the reasons from the server, one radio button each, and sends the chosen
 * reason with optional comments. Returns RESULT_OK once the report is sent.
 */
public class ReportUserActivity extends BaseActivity {

    public static final String EXTRA_UID = "extra_uid";
    public static final String EXTRA_USERNAME = "extra_username";
    public static final String EXTRA_AVATAR_URL = "extra_avatar_url";

    private RadioGroup mReasonRadioGroup;
    private EditText commentsEditText;
    private Button sendButton;

    private int uid;
    private String reasonValue = null;
    private ReportOptionsResponse mResponse;

    private void close() {
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    private void sendReport() {
        if (reasonValue == null) {
            new AlertDialog.Builder(this)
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
        }

        String comments = commentsEditText.getText().toString().trim();
        if (comments.equals("")) {
            comments = null;
        }

        showProgressDialog();
        RestJobManager.execute(new PostConnectionReportRequest(uid, reasonValue, comments), JobUtils.HIGH);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_user);
        restoreActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        uid = getIntent().getIntExtra(EXTRA_UID, 0);
        String username = getIntent().getStringExtra(EXTRA_USERNAME);
        String avatarUrl = getIntent().getStringExtra(EXTRA_AVATAR_URL);

        if (username != null) {
            setTitle(getString(R.string.report_user_title, username));
            ((TextView) findViewById(R.id.report_user_name)).setText(username);
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            Picasso.with(this)
                    .load(avatarUrl)
                    .placeholder(R.drawable.ic_avatar_default)
                    .transform(new CircleTransformation())
                    .into((ImageView) findViewById(R.id.report_user_avatar));
        }

        mReasonRadioGroup = (RadioGroup) findViewById(R.id.report_user_reason_radio_group);
        commentsEditText = (EditText) findViewById(R.id.report_user_comments_edittext);
        sendButton = (Button) findViewById(R.id.report_user_send_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendReport();
            }
        });

        showProgressDialog();
        RestJobManager.execute(new GetReportOptionsRequest(), JobUtils.HIGH);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            close();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onEventMainThread(ReportOptionsResponse response) {
        mResponse = response;
        mReasonRadioGroup.removeAllViews();

        if (mResponse.options != null) {
            // each button's id is its index in options
            for (int i = 0; i < mResponse.options.size(); i++) {
                ReportOption option = mResponse.options.get(i);
                RadioButton button = new RadioButton(this);
                button.setText(option.text);
                button.setId(i);
                mReasonRadioGroup.addView(button);
            }
        }

        mReasonRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                reasonValue = mResponse.options.get(i).value;
            }
        });

        sendButton.setEnabled(true);
        hideProgressDialog();
    }

    public void onEventMainThread(ReportUserResponse response) {
        hideProgressDialog();
        Toast.makeText(this, R.string.report_user_sent, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        close();
    }
}
