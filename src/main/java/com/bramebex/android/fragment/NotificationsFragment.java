/*
 * Shows the user's notifications in a refreshable list, with native ads mixed in when the app-wide
 * startup response allows ads. executeContentRequest queues a GetNotificationsRequest on
 * RestJobManager, and the reply arrives through onEvent, which builds a new NotificationsAdapter
 * and hands it to the list. A progress view is shown until the first reply, and again on refresh
 * while the list is empty.
 */
package com.bramebex.android.fragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAdsManager;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.ads.GoogleNativeAdsManager;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.request.notifications.GetNotificationsRequest;
import com.bramebex.android.api.response.notifications.GetNotificationsResponse;
import com.bramebex.android.ui.adapter.BaseAdsAdapter;
import com.bramebex.android.ui.adapter.NotificationsAdapter;
import com.bramebex.android.utils.JobUtils;

public class NotificationsFragment extends BaseRecyclerListFragment implements NativeAdsManager.Listener, GoogleNativeAdsManager.Listener {

	/**
	 * Passed to the adapter as the spacing between ad slots.
	 */
	private static final int DISTANCE_BETWEEN_ADS = 7;

	private GetNotificationsResponse response;
	private NotificationsAdapter mNotificationsAdapter;

	public NotificationsFragment() {
		// Required empty public constructor
	}

	@Override
	protected void executeContentRequest() {
		if (TinglingApp.getInstance().mStartupResponse != null && !TinglingApp.getInstance().mStartupResponse.noads) {

			// Number of ads to request is 28 divided by the spacing, using integer division, so
			// spacing 7 asks for 4; before any adapter exists it uses 4, the same as 28 /
			// DISTANCE_BETWEEN_ADS.
			if (getAdapter() != null)
				setupManagerAndLoad(28 / getAdapter().getDistanceBetweenAds());
			else
				setupManagerAndLoad(4);
		}

		RestJobManager.execute(new GetNotificationsRequest(), JobUtils.HIGH);
	}

	@Override
	public BaseAdsAdapter getAdapter() {
		return mNotificationsAdapter;
	}

	@Override
	protected String getFacebookAdUnitId() {
		return "YOUR_FACEBOOK_PLACEMENT_ID";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_base_recyclerview_list;
	}

	@Override
	protected void initialize(View view) {
		super.initialize(view);
		// Pushes the list below the action bar by its height; this needs getSupportActionBar to be
		// non-null.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.topMargin = ((AppCompatActivity) getActivity()).getSupportActionBar().getHeight();
		view.setLayoutParams(params);

		mEmptyTextView.setText(getString(R.string.no_notifications));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().setTitle(R.string.notifications);
	}

	public void onEvent(final GetNotificationsResponse response) {
		// Each reply replaces the adapter with a new one built from its notifications.
		this.response = response;
		setShouldRefreshOnStart(false);
		setupList();
		setupDistanceBetweenAds();
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// An empty list shows the progress view in place of the swipe spinner while reloading.
		if (mNotificationsAdapter != null && mNotificationsAdapter.getItemCount() == 0) {
			showProgress();
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Until the first reply creates the adapter, the progress view stands in for the list.
		if (mNotificationsAdapter == null) {
			showProgress();
		}
	}

	/**
	 * Instantiates the list adapter.
	 */
	private void setupList() {
		mNotificationsAdapter = new NotificationsAdapter(response.notifications, DISTANCE_BETWEEN_ADS);
		setListAdapter(mNotificationsAdapter);
		// Data has arrived, so the swipe spinner is stopped here.
		mSwipeRefreshLayout.setRefreshing(false);
	}

}
