package com.bramebex.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bramebex.android.R;
import com.bramebex.android.api.RestClient;
import com.bramebex.android.api.event.Event;
import com.bramebex.android.api.request.stream.photo.UploadPhotoRequest;
import com.bramebex.android.api.response.stream.photo.UploadStreamPhotoResponse;
import com.squareup.picasso.Picasso;

import java.io.File;

import retrofit.mime.TypedFile;

/**
 * Shows the cropped photo with a comment field and posts it to the stream (uploadStreamPhoto).
 * Returns the new StreamItem under "extra_result".
 */
public class UploadPhotoToStreamActivity extends BaseActivity {

    public static final String EXTRA_FILE_PATH = "extra_file_path";
    public static final String EXTRA_RESULT = "extra_result";

    private ImageView preview;
    private EditText commentEditText;
    private File photoFile;
    private boolean isUploading;

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_photo_to_stream);
        restoreActionBar();

        setTitle(R.string.upload_stream_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        preview = (ImageView) findViewById(R.id.upload_preview_imageview);
        commentEditText = (EditText) findViewById(R.id.upload_comment_edittext);

        // StreamFragment passes the crop output Uri; a plain path is taken too
        Object extra = getIntent().getExtras() == null ? null : getIntent().getExtras().get(EXTRA_FILE_PATH);
        if (extra instanceof Uri) {
            photoFile = new File(((Uri) extra).getPath());
        } else if (extra != null) {
            photoFile = new File(extra.toString().replaceFirst("^file://", ""));
        }
        if (photoFile == null) {
            finish();
            return;
        }

        Picasso.with(this).load(photoFile).fit().centerCrop().into(preview);

        findViewById(R.id.upload_post_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUploading) {
                    return;
                }
                isUploading = true;
                showProgressDialog(R.string.upload_photo_uploading);
                // a file can't go through the persistent job queue, so the client is called directly
                UploadPhotoRequest request = new UploadPhotoRequest(new TypedFile("image/jpeg", photoFile),
                        commentEditText.getText().toString().trim());
                RestClient.getInstance(getApplicationContext()).generateAndExecuteRequest(request);
            }
        });
    }

    @Override
    public void onEvent(Event event) {
        super.onEvent(event);
        if (event.state == Event.STATE_ERROR || event.state == Event.STATE_ALERT) {
            isUploading = false;
        }
    }

    public void onEventMainThread(UploadStreamPhotoResponse response) {
        isUploading = false;
        hideProgressDialog();

        if (response.photo != null) {
            Intent result = new Intent();
            result.putExtra(EXTRA_RESULT, response.photo);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
