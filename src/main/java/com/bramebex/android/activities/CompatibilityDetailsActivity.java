package com.bramebex.android.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.model.ProfileConnectionDetails;
import com.bramebex.android.ui.transformation.CircleTransformation;
import com.squareup.picasso.Picasso;

/**
 * The compatibility score with a connection and its explanation. ProfileFragment shows its
 * interstitial when this screen returns.
 */
public class CompatibilityDetailsActivity extends BaseActivity {

    public static final String EXTRA_CONNECTION_DETAILS = "extra_connection_details";
    public static final String EXTRA_CONNECTION_AVATAR = "extra_connection_avatar";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compatibility_details);
        restoreActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ProfileConnectionDetails.ConnectionDetails details =
                (ProfileConnectionDetails.ConnectionDetails) getIntent().getSerializableExtra(EXTRA_CONNECTION_DETAILS);
        if (details == null) {
            finish();
            return;
        }
        String connectionAvatar = getIntent().getStringExtra(EXTRA_CONNECTION_AVATAR);

        setTitle(getString(R.string.you_and, details.username == null ? "" : details.username));

        String myAvatar = TinglingApp.getInstance().mStartupResponse == null ? null
                : TinglingApp.getInstance().mStartupResponse.avatar;
        loadAvatar(myAvatar, (ImageView) findViewById(R.id.compatibility_my_avatar));
        loadAvatar(connectionAvatar, (ImageView) findViewById(R.id.compatibility_connection_avatar));

        ((TextView) findViewById(R.id.compatibility_score_textview)).setText(details.score + "%");
        setText(R.id.compatibility_title_textview, details.title);
        setText(R.id.compatibility_text_textview, details.text);

        String about = details.username;
        if (!TextUtils.isEmpty(details.age)) {
            about = about == null ? details.age : about + ", " + details.age;
        }
        setText(R.id.compatibility_username_textview, about);
        setText(R.id.compatibility_since_textview, TextUtils.isEmpty(details.createdAt) ? null
                : getString(R.string.compatibility_connected_since, details.createdAt));
    }

    private void loadAvatar(String url, ImageView view) {
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(R.drawable.ic_avatar_default);
            return;
        }
        Picasso.with(this).load(url).transform(new CircleTransformation())
                .placeholder(R.drawable.ic_avatar_default).error(R.drawable.ic_avatar_default)
                .resizeDimen(R.dimen.height_xlarge, R.dimen.height_xlarge)
                .into(view);
    }

    private void setText(int viewId, String text) {
        TextView view = (TextView) findViewById(viewId);
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
