/*
 * Shows the users who liked a photo, fetched with one of two request types chosen by the stream
 * flag in the launching intent. onCreate reads the photo id and that flag and queues a
 * high-priority request; the onEvent handler matching the response type builds the adapter, fades
 * the progress bar out and the list in, and makes each row open ProfileActivity for that row's
 * user. Both back and the action bar up item leave with the same slide-down exit animation.
 */
package com.bramebex.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.bramebex.android.R;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.model.Liker;
import com.bramebex.android.api.model.Rater;
import com.bramebex.android.api.request.photos.GetPhotoLikesRequest;
import com.bramebex.android.api.request.stream.photo.GetStreamPhotoLikesRequest;
import com.bramebex.android.api.response.photos.GetPhotoLikesResponse;
import com.bramebex.android.api.response.stream.photo.GetStreamPhotoLikesResponse;
import com.bramebex.android.ui.adapter.StreamPhotoLikesAdapter;
import com.bramebex.android.ui.adapter.ViewActionsAdapter;
import com.bramebex.android.utils.JobUtils;

public class ViewPhotoLikesActivity extends BaseActivity {

    /**
     * Intent extra keys: callers pass the photo id, and when the stream flag is absent it defaults
     * to false, which selects the regular photo likes request.
     */
    public static final String EXTRA_PHOTO_ID = "extra_photo_id";
    public static final String EXTRA_IS_STREAM = "extra_is_stream";

    private ProgressBar progress;
    private ListView list;
    /**
     * Typed as ListAdapter so that each response handler can install its own adapter class; each
     * click listener casts items back to the type its own handler installed.
     */
    private ListAdapter mAdapter;

    private String photoId;
    private boolean isStream;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so that this exit animation replaces the default transition for the
        // finishing activity.
        overridePendingTransition(0, R.anim.slide_down_accelerate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_nonswipe_listview);
        restoreActionBar();

        setTitle(R.string.photo_likes);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        list = (ListView) findViewById(android.R.id.list);
        progress = (ProgressBar) findViewById(R.id.progress);

        photoId = getIntent().getStringExtra(EXTRA_PHOTO_ID);
        isStream = getIntent().getBooleanExtra(EXTRA_IS_STREAM, false);

        // The flag decides the request type, and through the response type it also decides which
        // onEvent handler runs.
        if (isStream) {
            RestJobManager.execute(new GetStreamPhotoLikesRequest(photoId), JobUtils.HIGH);
        } else {
            RestJobManager.execute(new GetPhotoLikesRequest(photoId), JobUtils.HIGH);
        }
    }

    public void onEvent(final GetPhotoLikesResponse response) {
        // The rows here are Rater items, which is why the click listener below casts to Rater.
        mAdapter = new ViewActionsAdapter(this, response.likers);
        list.setAdapter(mAdapter);

        // Only alpha is animated, so the progress bar stays in the layout, invisible, and the list
        // fades in over it.
        progress.animate().alpha(0);
        list.animate().alpha(1);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(ViewPhotoLikesActivity.this, ProfileActivity.class);
                // The uid is held as a string and parsed here; a non-numeric uid throws
                // NumberFormatException before the profile opens.
                i.putExtra("arg_uid", Integer.parseInt(((Rater) mAdapter.getItem(position)).uid));
                startActivity(i);
                overridePendingTransition(R.anim.slide_up_overshoot, 0);
            }

        });
    }

    public void onEvent(final GetStreamPhotoLikesResponse response) {
        mAdapter = new StreamPhotoLikesAdapter(this, response.likes);
        list.setAdapter(mAdapter);

        progress.animate().alpha(0);
        list.animate().alpha(1);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(ViewPhotoLikesActivity.this, ProfileActivity.class);
                // Stream likes wrap the user, so the uid is read from the nested user rather than
                // from the item itself.
                i.putExtra("arg_uid", Integer.parseInt(((Liker) mAdapter.getItem(position)).user.uid));
                startActivity(i);
                overridePendingTransition(R.anim.slide_up_overshoot, 0);
            }

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        // The up arrow enabled in onCreate arrives as android.R.id.home and closes with the same
        // animation as onBackPressed; any other item is left to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(0, R.anim.slide_down_accelerate);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

}
