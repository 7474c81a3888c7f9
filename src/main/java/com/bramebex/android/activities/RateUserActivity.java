package com.bramebex.android.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bramebex.android.R;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.Event;
import com.bramebex.android.api.event.chat.RateEvent;
import com.bramebex.android.api.request.connect.GetRateOptionsRequest;
import com.bramebex.android.api.request.connect.PostRatingRequest;
import com.bramebex.android.api.response.RestResponse;
import com.bramebex.android.api.response.connect.GetRateUserOptionsResponse;
import com.bramebex.android.ui.transformation.CircleTransformation;
import com.bramebex.android.utils.JobUtils;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

/**
 * Rates a user negative (0), neutral (1) or positive (2), optionally with a review and the sexy
 * pictures flag. Callers that already asked for the rate options pass them; the chat popup passes
 * only the uid, so the options are loaded here.
 */
public class RateUserActivity extends BaseActivity {

    public static final String EXTRA_TARGET_UID = "extra_target_uid";
    public static final String EXTRA_USERNAME = "extra_username";
    public static final String EXTRA_AVATAR = "extra_avatar";
    public static final String EXTRA_RATING_RESPONSE = "extra_rating_response";
    public static final String EXTRA_IS_CHAT = "extra_is_chat";

    private static final int RATING_NEGATIVE = 0;
    private static final int RATING_NEUTRAL = 1;
    private static final int RATING_POSITIVE = 2;

    private ScrollView content;
    private ProgressBar progress;
    private ImageView avatarView;
    private TextView nameView;
    private TextView messageView;
    private RadioGroup ratingGroup;
    private CheckBox sexyPicsCheckBox;
    private EditText reviewEditText;
    private Button submitButton;

    private int targetUid;
    private String username;
    private String avatar;
    private boolean isChat;
    private boolean submitted;

    private void bind(GetRateUserOptionsResponse response) {
        if (username == null && response.user != null) {
            username = response.user.username;
        }
        if (avatar == null && response.user != null) {
            avatar = response.user.avatar;
        }

        if (username != null) {
            setTitle(getString(R.string.rate_person, username));
            nameView.setText(username);
        }
        if (!TextUtils.isEmpty(avatar)) {
            Picasso.with(this)
                    .load(avatar)
                    .placeholder(R.drawable.ic_avatar_default)
                    .transform(new CircleTransformation())
                    .into(avatarView);
        }

        switch (response.rating) {
            case RATING_POSITIVE:
                ratingGroup.check(R.id.rate_user_positive_button);
                break;
            case RATING_NEUTRAL:
                ratingGroup.check(R.id.rate_user_neutral_button);
                break;
            case RATING_NEGATIVE:
                ratingGroup.check(R.id.rate_user_negative_button);
                break;
            default:
                break;
        }
        sexyPicsCheckBox.setChecked(response.sexyPics);
        if (response.ratingText != null) {
            reviewEditText.setText(response.ratingText);
        }

        if (!response.canRate) {
            messageView.setText(response.message != null ? response.message : getString(R.string.rate_user_cannot_rate));
            messageView.setVisibility(View.VISIBLE);
            for (int i = 0; i < ratingGroup.getChildCount(); i++) {
                ratingGroup.getChildAt(i).setEnabled(false);
            }
            sexyPicsCheckBox.setEnabled(false);
            reviewEditText.setEnabled(false);
            submitButton.setEnabled(false);
        }

        progress.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }

    private void close() {
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    private void submit() {
        int rating;
        switch (ratingGroup.getCheckedRadioButtonId()) {
            case R.id.rate_user_positive_button:
                rating = RATING_POSITIVE;
                break;
            case R.id.rate_user_neutral_button:
                rating = RATING_NEUTRAL;
                break;
            case R.id.rate_user_negative_button:
                rating = RATING_NEGATIVE;
                break;
            default:
                new AlertDialog.Builder(this)
                        .setTitle(R.string.error)
                        .setMessage(R.string.rate_user_select_rating)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                return;
        }

        String review = reviewEditText.getText().toString().trim();
        if (review.equals("")) {
            review = null;
        }

        submitted = true;
        showProgressDialog();
        RestJobManager.execute(new PostRatingRequest(targetUid, rating, review, sexyPicsCheckBox.isChecked() ? 1 : 0), JobUtils.HIGH);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_user);
        restoreActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        content = (ScrollView) findViewById(R.id.rate_user_content);
        progress = (ProgressBar) findViewById(R.id.progress);
        avatarView = (ImageView) findViewById(R.id.rate_user_avatar);
        nameView = (TextView) findViewById(R.id.rate_user_name);
        messageView = (TextView) findViewById(R.id.rate_user_message);
        ratingGroup = (RadioGroup) findViewById(R.id.rate_user_rating_group);
        sexyPicsCheckBox = (CheckBox) findViewById(R.id.rate_user_sexy_pics_checkbox);
        reviewEditText = (EditText) findViewById(R.id.rate_user_review_edittext);
        submitButton = (Button) findViewById(R.id.rate_user_submit_button);

        targetUid = getIntent().getIntExtra(EXTRA_TARGET_UID, 0);
        username = getIntent().getStringExtra(EXTRA_USERNAME);
        avatar = getIntent().getStringExtra(EXTRA_AVATAR);
        isChat = getIntent().getBooleanExtra(EXTRA_IS_CHAT, false);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        GetRateUserOptionsResponse response = (GetRateUserOptionsResponse) getIntent().getSerializableExtra(EXTRA_RATING_RESPONSE);
        if (response != null) {
            bind(response);
        } else {
            RestJobManager.execute(new GetRateOptionsRequest(targetUid), JobUtils.HIGH);
        }
    }

    @Override
    public void onEvent(Event event) {
        if (event.state == Event.STATE_ERROR || event.state == Event.STATE_ALERT) {
            submitted = false;
            progress.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
        }
        super.onEvent(event);
    }

    public void onEventMainThread(GetRateUserOptionsResponse response) {
        bind(response);
    }

    /**
     * The rating request answers a plain RestResponse; other responses are not ours.
     */
    public void onEventMainThread(RestResponse response) {
        if (!submitted || response.getClass() != RestResponse.class) {
            return;
        }
        submitted = false;
        hideProgressDialog();
        Toast.makeText(this, R.string.rate_user_thanks, Toast.LENGTH_SHORT).show();

        if (isChat) {
            RateEvent rateEvent = new RateEvent();
            rateEvent.isDismissed = false;
            EventBus.getDefault().postSticky(rateEvent);
        }

        setResult(RESULT_OK);
        close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            close();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
