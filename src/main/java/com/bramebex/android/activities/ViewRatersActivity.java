/*
 * Lists the users who gave one type of rating, requested with the rating type from the launching
 * intent, and opens a tapped rater's profile. ViewRatingsActivity launches it with type 2 for
 * positive and 1 for neutral raters. onCreate queues the request, the onEvent handler fills the
 * list and fades it in, and back or up closes with the fade-contract animations.
 */
package com.bramebex.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.bramebex.android.R;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.request.profile.GetRatersRequest;
import com.bramebex.android.api.response.profile.GetRatersResponse;
import com.bramebex.android.ui.adapter.ViewActionsAdapter;
import com.bramebex.android.utils.JobUtils;

public class ViewRatersActivity extends BaseActivity {

    public static final String EXTRA_TARGET_UID = "extra_target_uid";
    public static final String EXTRA_RATING_TYPE = "extra_rating_type";

    private ProgressBar progress;
    private ListView list;
    /**
     * Kept as ViewActionsAdapter rather than ListAdapter, so getItem returns an item with a uid
     * and the click listener needs no cast.
     */
    private ViewActionsAdapter mAdapter;

    private int targetUid;
    private int ratingType;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_contract_in, R.anim.fade_contract_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_nonswipe_listview);
        restoreActionBar();

        setTitle(R.string.raters);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        list = (ListView) findViewById(android.R.id.list);
        progress = (ProgressBar) findViewById(R.id.progress);

        // Missing extras fall back to -1 for the uid and 0 for the rating type.
        targetUid = getIntent().getIntExtra(EXTRA_TARGET_UID, -1);
        ratingType = getIntent().getIntExtra(EXTRA_RATING_TYPE, 0);

        // The request is built from the rating type alone.
        RestJobManager.execute(new GetRatersRequest(ratingType), JobUtils.HIGH);
    }

    public void onEvent(final GetRatersResponse response) {
        mAdapter = new ViewActionsAdapter(this, response.raters);
        list.setAdapter(mAdapter);

        progress.animate().alpha(0);
        list.animate().alpha(1);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(ViewRatersActivity.this, ProfileActivity.class);
                // Parses the row's string uid; a non-numeric value throws NumberFormatException.
                i.putExtra("arg_uid", Integer.parseInt(mAdapter.getItem(position).uid));
                startActivity(i);
                overridePendingTransition(R.anim.slide_up_overshoot, 0);
            }

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // The contract animations pair with the fade-expand animations ViewRatingsActivity
                // uses to open this screen.
                overridePendingTransition(R.anim.fade_contract_in, R.anim.fade_contract_out);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

}
