/*
 * Hosts a pending-connections list fragment under two bulk buttons and reports the remaining
 * request count back to the caller. Accept-all and reject-all each post a request through
 * RestJobManager, show the title-bar spinner and zero the app-wide unread count. The matching
 * response events then toast, return a count of 0 and close the screen. Back, the home button and
 * a "type_finish" data event also finish with a result, taking the count from the fragment or from
 * the event. Results for REQUEST_PROFILE are handed on to the fragment.
 */
package com.bramebex.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.DataEvent;
import com.bramebex.android.api.request.connect.PostConnectionsAcceptAllRequest;
import com.bramebex.android.api.request.connect.PostConnectionsRejectAllRequest;
import com.bramebex.android.api.response.connect.GetConnectionPendingResponse;
import com.bramebex.android.api.response.connect.PostConnectionsAcceptAllResponse;
import com.bramebex.android.api.response.connect.PostConnectionsRejectAllResponse;
import com.bramebex.android.fragment.ConnectionRequestsFragment;
import com.bramebex.android.utils.JobUtils;

public class ConnectionRequestsActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult; only results carrying it are forwarded to the
     * fragment.
     */
    public static final int REQUEST_PROFILE = 100;
    /**
     * Created in the constructor so it already exists when onCreate attaches it and when
     * makeResult asks it for the request count.
     */
    private ConnectionRequestsFragment fragment;
    /**
     * Latest pending-connections response, stored when that event arrives.
     */
    private GetConnectionPendingResponse mPendingConnectionResponse;
    private LinearLayout mButtonsLayout;
    private TextView acceptAll;
    private TextView rejectAll;
    /**
     * Intent extra key under which the remaining request count is returned to the calling
     * activity.
     */
    public static final String EXTRA_REQUEST_COUNT = "extra_request_count";

    public ConnectionRequestsActivity() {
        super();
        fragment = new ConnectionRequestsFragment();
    }

    private View.OnClickListener getAcceptAllClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner can show only because onCreate requested
                // FEATURE_INDETERMINATE_PROGRESS; the screen closes later, in the
                // PostConnectionsAcceptAllResponse handler.
                setProgressBarIndeterminateVisibility(true);
                RestJobManager.execute(new PostConnectionsAcceptAllRequest(), JobUtils.HIGH);
                // The shared unread count is cleared as soon as the request is queued, not when
                // its response arrives.
                TinglingApp.getInstance().mStartupResponse.unreadConnections = 0;
            }
        };
    }

    private View.OnClickListener getRejectAllClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setProgressBarIndeterminateVisibility(true);
                // Same flow as accept-all: the spinner runs until PostConnectionsRejectAllResponse
                // arrives, and the unread count is cleared straight away.
                RestJobManager.execute(new PostConnectionsRejectAllRequest(), JobUtils.HIGH);
                TinglingApp.getInstance().mStartupResponse.unreadConnections = 0;
            }
        };
    }

    /**
     * Returns the fragment's current count with RESULT_OK; used on back and home exits, where the
     * list may have been only partly handled.
     */
    private void makeResult() {
        if (fragment != null) {
            Intent data = new Intent();
            data.putExtra(EXTRA_REQUEST_COUNT, fragment.getRequestCount());
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
    }

	/**
	 * Same as makeResult, but with a count supplied by the caller: 0 after a bulk accept or
	 * reject, or the value carried by a finish event.
	 */
	private void makeResult(int requestCount) {
		if (fragment != null) {
			Intent data = new Intent();
			data.putExtra(EXTRA_REQUEST_COUNT, requestCount);
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
	}

    /**
     * The result must be set before finish() so that the caller receives it.
     */
    private void makeResultAndFinish() {
        makeResult();
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only profile results are forwarded; other request codes are left to the base class.
		if (requestCode == REQUEST_PROFILE) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, which finishes the activity.
        makeResult();
        super.onBackPressed();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and setContentView, because a window feature can't be
		// requested once content has been added.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_requests);
        initBanner();
        restoreActionBar();

        setTitle(getString(R.string.requests));
        mButtonsLayout = (LinearLayout) findViewById(R.id.pending_requests_buttons_linearlayout);

        acceptAll = (TextView) findViewById(R.id.accept_all_connection_requests);
        acceptAll.setOnClickListener(getAcceptAllClickListener());
        rejectAll = (TextView) findViewById(R.id.reject_all_connection_requests);
        rejectAll.setOnClickListener(getRejectAllClickListener());

        // The fragment attached here is the instance created in the constructor, unless one was
        // restored from saved state, in which case that one is kept.
        ConnectionRequestsFragment restored = savedInstanceState == null ? null
                : (ConnectionRequestsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        if (restored != null) {
            fragment = restored;
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, fragment).commit();
        }
    }

    /**
     * Ends the spinner for the pending-list load.
     */
    public void onEvent(GetConnectionPendingResponse response) {
        setProgressBarIndeterminateVisibility(false);
        mPendingConnectionResponse = response;
    }

    public void onEvent(PostConnectionsAcceptAllResponse response) {
        Toast.makeText(this, "Accepted All Requests!", Toast.LENGTH_SHORT).show();
		// The count is 0 because every pending request has been accepted.
		makeResult(0);
		finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public void onEvent(PostConnectionsRejectAllResponse response) {
        Toast.makeText(this, "Rejected All Requests!", Toast.LENGTH_SHORT).show();
		// The count is 0 because every pending request has been rejected.
		makeResult(0);
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

	/**
	 * Delivered on the main thread. Only "type_finish" events close the screen, and they use the
	 * event's Integer as the remaining count; for example, data 3 returns EXTRA_REQUEST_COUNT = 3.
	 * Other event types are ignored.
	 */
	public void onEventMainThread(DataEvent<Integer> event) {
		if (event.getEventType().equals("type_finish")) {
			makeResult(event.getData().intValue());
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;

        // The up/home button behaves like back and returns the fragment's count.
        if (item.getItemId() == android.R.id.home) {
            makeResultAndFinish();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }


}
