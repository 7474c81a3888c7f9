/*
 * Shows the photos of one Facebook album and imports the one the user taps. getPhotos first
 * fetches the album's photo ids, then batches one /picture request per photo to collect image URLs
 * into photoUrlsList. Only when the whole batch completes does initAdapter bind the grid. A tap
 * queues a PostImportPhotosRequest for that URL, removes it from the grid and posts a gallery
 * refresh event; the progress dialog shown then is hidden when a RestResponse arrives through
 * EventBus.
 */
package com.bramebex.android.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.bramebex.android.R;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.DataEvent;
import com.bramebex.android.api.request.photos.PostImportPhotosRequest;
import com.bramebex.android.api.response.RestResponse;
import com.bramebex.android.ui.adapter.FacebookPhotoAdapter;
import com.bramebex.android.utils.JobUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FacebookImageImportActivity extends BaseActivity {
    public static final String EXTRA_ALBUM_NAME = "extra_album_name";
    public static final String EXTRA_ALBUM_ID = "extra_album_id";
    private GridView grid;
    private ProgressBar progress;
    private FacebookPhotoAdapter mAdapter;
    /**
     * Replaced by a new list at the start of each album response, then filled by the per-photo
     * callbacks before the adapter is built from it.
     */
    private List<String> photoUrlsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_photo_chooser);
        restoreActionBar();
        setTitle(getIntent().getStringExtra(EXTRA_ALBUM_NAME));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        grid = (GridView) findViewById(R.id.photo_grid);
        progress = (ProgressBar) findViewById(R.id.progress);
        photoUrlsList = new ArrayList<>();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            result = true;
        } else
            result = super.onOptionsItemSelected(item);
        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Runs on every start, so returning to this screen reloads the album from scratch.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getPhotos();
    }

    private void getPhotos() {
        setTitle(getIntent().getStringExtra(EXTRA_ALBUM_NAME));

        Bundle parameters = new Bundle();
        // Nested field request for the album's photos, asking for up to 5000 in one response.
        parameters.putString("fields", "photos.limit(5000)");

        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + getIntent().getStringExtra(EXTRA_ALBUM_ID),
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        photoUrlsList = new ArrayList<>();
                        try {
                            GraphRequestBatch requestBatch = new GraphRequestBatch();
                            // A response with no JSON body still calls initAdapter, so the grid
                            // shows empty instead of leaving the spinner up.
                            if (response.getJSONObject() == null) {
                                initAdapter();
                                return;
                            }
                            JSONArray photos = response.getJSONObject().getJSONObject("photos").getJSONArray("data");
                            for (int i = 0; i < photos.length(); i++) {
                                GraphRequest request = GraphRequest.newGraphPathRequest(
                                        AccessToken.getCurrentAccessToken(),
                                        "/" + photos.getJSONObject(i).getString("id") + "/picture",
                                        new GraphRequest.Callback() {
                                            @Override
                                            public void onCompleted(GraphResponse response) {
                                                // A photo whose picture request returns no JSON body
                                                // is skipped, so the grid can hold fewer items than
                                                // the album.
                                                if (response.getJSONObject() == null) {
                                                    return;
                                                }
                                                try {
                                                    photoUrlsList.add(response.getJSONObject().getJSONObject("data").getString("url"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }
                                );
                                // ask for the picture URL as JSON instead of a redirect to the image
                                Bundle nestedRequestBundle = new Bundle();
                                nestedRequestBundle.putBoolean("redirect", false);
                                request.setParameters(nestedRequestBundle);
                                requestBatch.add(request);
                            }
                            requestBatch.addCallback(new GraphRequestBatch.Callback() {
                                @Override
                                public void onBatchCompleted(GraphRequestBatch graphRequests) {
                                    // Runs after the requests in the batch have finished, so the
                                    // collected URLs are in the list when the adapter is built.
                                    initAdapter();
                                }
                            });
                            requestBatch.executeAsync();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parsing failure the grid is still shown, built from whatever
                            // URLs were collected.
                            initAdapter();
                        }
                    }
                });
        request.setParameters(parameters);
        request.executeAsync();

    }

    private void initAdapter() {
        grid.animate().alpha(1);
        progress.animate().alpha(0);
        // The adapter receives photoUrlsList itself.
        mAdapter = new FacebookPhotoAdapter(this, photoUrlsList);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showProgressDialog();
                // The URL is read from the adapter before the item is removed; removing it keeps
                // the same photo from being tapped again in this grid.
                RestJobManager.execute(new PostImportPhotosRequest(mAdapter.getItem(position)), JobUtils.HIGH);
                mAdapter.remove(mAdapter.getItem(position));
                mAdapter.notifyDataSetChanged();
                // Notifies EventBus subscribers with a REFRESH_GALLERY data event after each
                // import is queued.
                EventBus.getDefault().post(new DataEvent<>(-1, "REFRESH_GALLERY"));
            }
        });
    }

    /**
     * EventBus calls this method by its onEvent name for posted RestResponse objects while the
     * activity is registered. It does not inspect the response before hiding the dialog and
     * showing the success toast.
     */
    public void onEvent(RestResponse response) {
        hideProgressDialog();
        Toast.makeText(this, R.string.imported_successfully, Toast.LENGTH_SHORT).show();
    }
}
