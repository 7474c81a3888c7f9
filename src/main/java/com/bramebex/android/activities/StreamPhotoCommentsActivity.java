package com.bramebex.android.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.DataEvent;
import com.bramebex.android.api.model.Comment;
import com.bramebex.android.api.request.stream.photo.GetPhotoCommentsRequest;
import com.bramebex.android.api.request.stream.photo.PostWriteCommentRequest;
import com.bramebex.android.api.response.stream.photo.GetPhotoCommentsResponse;
import com.bramebex.android.api.response.stream.photo.PostWriteCommentResponse;
import com.bramebex.android.ui.adapter.StreamPhotoCommentAdapter;
import com.bramebex.android.utils.JobUtils;

import java.util.ArrayList;

/**
 * Comments of a stream photo, with a field to write one. Deleting is done by
 * StreamPhotoCommentViewHolder, which posts the row's position.
 */
public class StreamPhotoCommentsActivity extends BaseActivity {

    public static final String EXTRA_PHOTO_ID = "extra_photo_id";

    private RecyclerView list;
    private ProgressBar progress;
    private TextView emptyTextView;
    private EditText commentEditText;
    private StreamPhotoCommentAdapter mAdapter;

    private String photoId;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream_photo_comments);
        restoreActionBar();

        setTitle(R.string.comments_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        list = (RecyclerView) findViewById(R.id.comments_recyclerview);
        progress = (ProgressBar) findViewById(R.id.progress);
        emptyTextView = (TextView) findViewById(R.id.comments_empty_textview);
        commentEditText = (EditText) findViewById(R.id.comment_edittext);

        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new StreamPhotoCommentAdapter(new ArrayList<Comment>());
        list.setAdapter(mAdapter);

        photoId = getIntent().getStringExtra(EXTRA_PHOTO_ID);
        RestJobManager.execute(new GetPhotoCommentsRequest(photoId), JobUtils.HIGH);

        findViewById(R.id.send_comment_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = commentEditText.getText().toString().trim();
                if (TextUtils.isEmpty(comment)) {
                    return;
                }
                RestJobManager.execute(new PostWriteCommentRequest(photoId, comment), JobUtils.HIGH);
                commentEditText.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
            }
        });
    }

    private void updateEmptyView() {
        emptyTextView.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public void onEventMainThread(GetPhotoCommentsResponse response) {
        progress.setVisibility(View.GONE);
        mAdapter.commentsList.clear();
        if (response.comments != null) {
            mAdapter.commentsList.addAll(response.comments);
        }
        mAdapter.notifyDataSetChanged();
        updateEmptyView();
    }

    public void onEventMainThread(PostWriteCommentResponse response) {
        if (response.comment == null) {
            RestJobManager.execute(new GetPhotoCommentsRequest(photoId), JobUtils.HIGH);
            return;
        }
        mAdapter.commentsList.add(response.comment);
        mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
        list.scrollToPosition(mAdapter.getItemCount() - 1);
        updateEmptyView();
    }

    // posted by StreamPhotoCommentViewHolder when a comment is deleted
    public void onEventMainThread(DataEvent<?> event) {
        if (event.getData() instanceof Integer) {
            int position = (Integer) event.getData();
            if (position >= 0 && position < mAdapter.getItemCount()) {
                mAdapter.commentsList.remove(position);
                mAdapter.notifyItemRemoved(position);
                updateEmptyView();
            }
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
