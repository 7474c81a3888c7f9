package com.bramebex.android.activities;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.api.model.AstroProfile;

import java.lang.reflect.Field;

/**
 * The details of a sun sign. ProfileFragment shows its interstitial when this screen returns,
 * so the result stays RESULT_CANCELED (an OK result would close the profile there).
 */
public class AstroProfileActivity extends BaseActivity {

    public static final String EXTRA_ASTRO_PROFILE = "extra_astro_profile";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_astro_profile);
        restoreActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AstroProfile astroProfile = (AstroProfile) getIntent().getSerializableExtra(EXTRA_ASTRO_PROFILE);
        if (astroProfile == null) {
            finish();
            return;
        }

        setTitle(TextUtils.isEmpty(astroProfile.name) ? getString(R.string.astro_profile_title) : astroProfile.name);

        ImageView signImage = (ImageView) findViewById(R.id.astro_sign_imageview);
        if (astroProfile.id != null) {
            try {
                Field res = R.drawable.class.getField(astroProfile.id);
                signImage.setImageResource(res.getInt(null));
                signImage.setColorFilter(getResources().getColor(R.color.tingling_color), PorterDuff.Mode.SRC_ATOP);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                signImage.setVisibility(View.GONE);
            }
        } else {
            signImage.setVisibility(View.GONE);
        }

        setText(R.id.astro_name_textview, astroProfile.name);
        setText(R.id.astro_date_range_textview, astroProfile.dateRange);
        setText(R.id.astro_title_textview, astroProfile.title);
        setText(R.id.astro_summary_textview, astroProfile.summary);
        setText(R.id.astro_description_textview, astroProfile.description);
        setList(R.id.astro_positives_header, R.id.astro_positives_textview, astroProfile.positives);
        setList(R.id.astro_negatives_header, R.id.astro_negatives_textview, astroProfile.negatives);
        setList(R.id.astro_extras_header, R.id.astro_extras_textview, astroProfile.extras);
    }

    private void setText(int viewId, String text) {
        TextView view = (TextView) findViewById(viewId);
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }

    private void setList(int headerId, int viewId, String[] items) {
        if (items == null || items.length == 0) {
            findViewById(headerId).setVisibility(View.GONE);
            findViewById(viewId).setVisibility(View.GONE);
            return;
        }
        StringBuilder text = new StringBuilder();
        for (String item : items) {
            if (text.length() > 0) text.append('\n');
            text.append("\u2022 ").append(item);
        }
        ((TextView) findViewById(viewId)).setText(text);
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
