package com.bramebex.android.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.Event;
import com.bramebex.android.api.request.user.PostUserSearchRequest;
import com.bramebex.android.api.response.user.PostUserSearchResponse;
import com.bramebex.android.ui.adapter.ConnectionsAdapter;
import com.bramebex.android.utils.JobUtils;

/**
 * Finds a user by username or email (userSearch). A result row opens the profile.
 */
public class SearchUserActivity extends BaseActivity {

    private EditText searchEditText;
    private RecyclerView list;
    private ProgressBar progress;
    private TextView emptyTextView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_down_accelerate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        restoreActionBar();

        setTitle(R.string.search_user_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        searchEditText = (EditText) findViewById(R.id.search_user_edittext);
        list = (RecyclerView) findViewById(R.id.search_user_recyclerview);
        progress = (ProgressBar) findViewById(R.id.progress);
        emptyTextView = (TextView) findViewById(R.id.search_user_empty_textview);

        list.setLayoutManager(new LinearLayoutManager(this));

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.search_user_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(searchEditText.getText().toString().trim());
            }
        });
    }

    private void search(String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

        emptyTextView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        RestJobManager.execute(new PostUserSearchRequest(query), JobUtils.HIGH);
    }

    @Override
    public void onEvent(Event event) {
        super.onEvent(event);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
            }
        });
    }

    public void onEventMainThread(PostUserSearchResponse response) {
        progress.setVisibility(View.GONE);
        if (response.users == null || response.users.isEmpty()) {
            list.setAdapter(null);
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            emptyTextView.setVisibility(View.GONE);
            list.setAdapter(new ConnectionsAdapter(response.users));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(0, R.anim.slide_down_accelerate);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
