/*
 * Shows the user's connections in a paged RecyclerView list with native ads mixed in, and lets the
 * user switch the listing mode, search connections, open pending requests and invite other people.
 * Loading is asynchronous: executeContentRequest and getConnections queue requests through
 * RestJobManager, and the onEvent handlers take the GetConnectionsResponse and
 * PostConnectionsSearchResponse objects and pass them to the two init overloads. Those overloads
 * fill the adapter and update the title, the empty view and the requests banner. The paging state
 * (page, isLoadingMore, canLoadMore) is shared by the scroll listener, getConnections and init.
 * Page 1 rebuilds the adapter, while later pages append to it. The selected mode is kept in
 * PersistenceManager under "connection_mode", so it is saved before a request is made and read
 * back when the request is built.
 */
package com.bramebex.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.ads.NativeAdsManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.activities.BaseActivity;
import com.bramebex.android.activities.ConnectionRequestsActivity;
import com.bramebex.android.activities.InviteEmailActivity;
import com.bramebex.android.activities.SearchUserActivity;
import com.bramebex.android.ads.GoogleNativeAdsManager;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.RefreshEvent;
import com.bramebex.android.api.model.GCM;
import com.bramebex.android.api.model.Mode;
import com.bramebex.android.api.request.connect.GetConnectionsRequest;
import com.bramebex.android.api.request.connect.PostConnectionsSearchRequest;
import com.bramebex.android.api.response.connect.GetConnectionsResponse;
import com.bramebex.android.api.response.connect.PostConnectionsSearchResponse;
import com.bramebex.android.singletons.PersistenceManager;
import com.bramebex.android.ui.adapter.BaseAdsAdapter;
import com.bramebex.android.ui.adapter.ConnectionsAdapter;
import com.bramebex.android.ui.adapter.ModeAdapter;
import com.bramebex.android.utils.JobUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * The host activity must implement Callbacks, which onAttach checks, and the list must use a
 * LinearLayoutManager, because the scroll listener casts to it.
 */
@Deprecated
public class ConnectionsFragment extends BaseRecyclerListFragment implements NativeAdsManager.Listener, GoogleNativeAdsManager.Listener {

    /**
     * Request code for the connection-requests screen; onActivityResult matches on it to pick up
     * the updated request count.
     */
    private static final int REQUEST_VIEW_CONNECTION_REQUESTS = 51;
    /**
     * Bundle key under which onSaveInstanceState stores the last connections response.
     */
    private static final String STATE_RESPONSE = "state_response";
    private static final int DISTANCE_BETWEEN_ADS = 7;

    private TextView mAlertView;
    private ConnectionsAdapter mConnectionsAdapter;
    private CallbackManager callbackManager;
    private Callbacks mCallbacks;
    private GetConnectionsResponse mGetConnectionsResponse;
    private Button mEmptyViewBtn;
    private EditText mSearchView;
    private ImageButton mModeButton;
    private ListPopupWindow mModePopup;
    private TextView mClearSearchView;
    private TextView mEmptyViewText1;
    private TextView mEmptyViewText2;
    private List<Mode> modes;
    /**
     * Copied from the latest response in init and passed to ModeAdapter, so the popup can mark the
     * current choice.
     */
    private int selectedMode;
    /**
     * Page size sent with every connections request. A page that returns fewer items than this
     * ends paging, and this value also sizes the ad batch in executeContentRequest.
     */
    private final int PER_PAGE = 25;
    /**
     * True while a next-page request is outstanding. It stops the scroll listener from requesting
     * another page until init clears it.
     */
    private boolean isLoadingMore = false;
    /**
     * Set to false by init once a short page arrives, and reset to true whenever page 1 is
     * requested.
     */
    private boolean canLoadMore = true;
    /**
     * One-based page index. Refresh and mode changes set it back to 1, and only the scroll
     * listener increments it.
     */
    private int page = 1;

    /**
     * Resets only the search UI: the label is hidden, the text emptied and the keyboard closed.
     * Callers that need it clear the adapter's search results themselves.
     */
    private void clearSearch() {
        if (mClearSearchView.getVisibility() == View.VISIBLE) {
            mClearSearchView.setVisibility(View.GONE);
        }

        // Clear search box
        mSearchView.setText("");

        hideKeyBoard();
    }

    /**
     * The requests screen is opened for a result so that onActivityResult can compare the request
     * count it returns.
     */
    private View.OnClickListener getAlertClickListener() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ConnectionRequestsActivity.class);
                startActivityForResult(intent, REQUEST_VIEW_CONNECTION_REQUESTS);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        };
    }

    private View.OnClickListener getClearSearchClickListener() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // clearSearch only resets the input, so the adapter's search results are dropped
                // next and the adapter is attached again to redraw the list.
                clearSearch();
                // update list
                mConnectionsAdapter.setSearchResults(null);
                setListAdapter(mConnectionsAdapter);
            }
        };
    }

    /**
     * Acts only on the IME Done action. Returning false for any other action leaves it to the
     * default handling.
     */
    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            boolean handled = false;

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String query = v.getText().toString();
                // Submitting an empty query works like clearing the search: the label is hidden,
                // the adapter's search results are dropped and the list is shown, with no request
                // sent.
                if (TextUtils.isEmpty(query)) {
                    if (mClearSearchView.getVisibility() == View.VISIBLE) {
                        mClearSearchView.setVisibility(View.GONE);
                    }
                    mConnectionsAdapter.setSearchResults(null);
                    showList();
                } else {
                    // The results arrive later in init(PostConnectionsSearchResponse), so progress
                    // is shown in the meantime.
                    getSearchResults(query);
                    mClearSearchView.setText(getString(R.string.viewing_search_for, query));
                    mClearSearchView.setVisibility(View.VISIBLE);
                    showProgress();
                }
                handled = true;
            }

            return handled;
        }
    };

    private RecyclerView.OnScrollListener getConnectionsOnScrollListener() {
        return new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                final int mFirstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                if (canLoadMore) {
                    // If we are near the end of the list, fetch more
                    if (!isLoadingMore && mFirstVisibleItem >= (layoutManager.getItemCount() - getAdapter().getDistanceBetweenAds()) - 1) {
                        page++;
                        isLoadingMore = true;
                        executeContentRequest();

                    }

                    // User has scrolled to the bottom of the list
                    if (isLoadingMore && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                }
            }
        };
    }

    /**
     * The popup handler writes this value. Callers treat -1 as no saved mode.
     */
    private int getCurrentSelectedMode() {
        return PersistenceManager.getInstance().getInt("connection_mode");
    }

    private View.OnClickListener getEmptyBtnClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Loads mode 2 directly, bypassing the persisted "connection_mode" value that
                // executeContentRequest would use.
                showProgress();
                getConnections(2);
            }
        };
    }

    private View.OnClickListener getModeBtnClickListener() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showModePopup();
            }
        };
    }

    /**
     * Uses the root view's window token, so nothing happens before the view exists or after it is
     * destroyed.
     */
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getView() != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /**
     * The arguments bundle is empty; the fragment gets its state from PersistenceManager and from
     * server responses.
     */
    public static ConnectionsFragment newInstance() {
        ConnectionsFragment fragment = new ConnectionsFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * A null string hides its line instead of showing empty text, so callers can show one line or
     * both.
     */
    private void setConnectionsEmptyText(String s1, String s2) {
        if (s1 != null) {
            mEmptyViewText1.setText(s1);
            mEmptyViewText1.setVisibility(View.VISIBLE);
        } else {
            mEmptyViewText1.setVisibility(View.GONE);
        }
        if (s2 != null) {
            mEmptyViewText2.setText(s2);
            mEmptyViewText2.setVisibility(View.VISIBLE);
        } else {
            mEmptyViewText2.setVisibility(View.GONE);
        }
    }

    /**
     * A new popup and ModeAdapter are built on each tap from the modes stored by the last init.
     */
    private void showModePopup() {
        ModeAdapter adapter = new ModeAdapter(getActivity(), modes, selectedMode);
        mModePopup = new ListPopupWindow(getActivity());
        mModePopup.setAnchorView(mModeButton);
        mModePopup.setModal(true);
        mModePopup.setAdapter(adapter);
        mModePopup.setContentWidth(getResources().getDimensionPixelOffset(R.dimen.connection_mode_popup_width));
        mModePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Order matters here. The chosen id is saved before executeContentRequest, which
                // reads it back through getCurrentSelectedMode. page is reset to 1 so that
                // getConnections drops the old response and resets the paging flags.
                clearSearch();
                showProgress();
                Mode mode = (Mode) parent.getItemAtPosition(position);
                page = 1;
                PersistenceManager.getInstance().saveInt("connection_mode", mode.id);
                mModePopup.dismiss();
                executeContentRequest();
            }
        });

        mModePopup.show();
    }

    /**
     * Mode 2 hides the empty-view button and any other value shows it; updateTitle passes 2 to
     * keep it hidden during search.
     */
    private void toggleEmptyViewBtn(int mode) {
        if (mode == 2) {
            mEmptyViewBtn.setVisibility(View.GONE);
        } else {
            mEmptyViewBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Search mode ignores the mode and always uses the cant_find_user texts. Modes other than 1,
     * 2, 3, 4 and 6 leave the empty texts as they were.
     */
    private void toggleEmptyViewSettings(boolean isSearchMode, int mode) {
        if (isSearchMode) {
            setConnectionsEmptyText(getString(R.string.cant_find_user), getString(R.string.cant_find_user_error));
        } else {
            switch (mode) {
                case 2:
                    setConnectionsEmptyText(getString(R.string.no_connections_all), getString(R.string.no_connections_yet_error));
                    break;
                case 6:
                    setConnectionsEmptyText(getString(R.string.no_connections_yet, getString(R.string.new_connection)), getString(R.string.no_connections_yet_error));
                    break;
                case 3:
                    setConnectionsEmptyText(getString(R.string.no_connections_yet, getString(R.string.online)), getString(R.string.no_connections_yet_error));
                    break;
                case 4:
                    setConnectionsEmptyText(getString(R.string.no_connections_yet, getString(R.string.nearby)), getString(R.string.no_connections_yet_error));
                    break;
                case 1:
                    setConnectionsEmptyText(getString(R.string.no_connections_yet, getString(R.string.favorite)), getString(R.string.no_favorite_connections_error));
                    break;
            }
        }
    }

    /**
     * Outside search, the title indexes the connection_modes string array by the response's
     * selectedMode. That needs a loaded mGetConnectionsResponse and a mode within the array's
     * range. The empty texts still follow the persisted mode.
     */
    private void updateTitle(boolean isSearchMode) {
        String title;
        if (isSearchMode) {
            title = getResources().getString(R.string.search_connections);
            toggleEmptyViewSettings(true, getCurrentSelectedMode());
            toggleEmptyViewBtn(2);
        } else {
            title = getResources().getStringArray(R.array.connection_modes)[mGetConnectionsResponse.selectedMode];
            toggleEmptyViewSettings(false, getCurrentSelectedMode());
            toggleEmptyViewBtn(mGetConnectionsResponse.selectedMode);
        }
        getActivity().setTitle(title);
    }

    @Override
    protected void createEmptyView() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.include_empty_connections, mEmptyContainer, false);
        mEmptyViewText1 = (TextView) v.findViewById(R.id.connections_empty_text1);
        mEmptyViewText2 = (TextView) v.findViewById(R.id.connections_empty_text2);
        mEmptyViewBtn = (Button) v.findViewById(R.id.button);
        // The empty-view button starts a mode-2 load; toggleEmptyViewBtn switches its visibility.
        mEmptyViewBtn.setOnClickListener(getEmptyBtnClickListener());
        addEmptyView(v);
    }

    /**
     * Ads are loaded only when a startup response exists and does not set noads. The ad count is a
     * page size divided by the adapter's ad spacing, using integer division (25 / 7 gives 3), or a
     * fixed 3 before the first adapter exists. Connections are requested in every case.
     */
    @Override
    protected void executeContentRequest() {
        if (TinglingApp.getInstance().mStartupResponse != null) {
            if (!TinglingApp.getInstance().mStartupResponse.noads) {
                if (getAdapter() != null) {
                    setupManagerAndLoad(PER_PAGE / getAdapter().getDistanceBetweenAds());
                } else {
                    setupManagerAndLoad(3);
                }
            }
        }

        getConnections(getCurrentSelectedMode());
    }

    @Override
    public BaseAdsAdapter getAdapter() {
        return mConnectionsAdapter;
    }

    /**
     * On page 1 the old response is dropped, the mode button is disabled until init enables it
     * again, and the paging flags are reset; later pages keep them. A mode of -1 leaves the
     * request's selectedMode at its default.
     */
    public void getConnections(int selectedMode) {

        if (page == 1) {
            mGetConnectionsResponse = null;
            mModeButton.setClickable(false);
            canLoadMore = true;
            isLoadingMore = false;
        }

        GetConnectionsRequest request = new GetConnectionsRequest();
        if (selectedMode != -1) {
            request.selectedMode = selectedMode;
        }

        request.perPage = PER_PAGE;
        request.page = page;

        RestJobManager.execute(request, JobUtils.HIGH);
    }

    @Override
    protected String getFacebookAdUnitId() {
        return "YOUR_FACEBOOK_AD_UNIT_ID";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_connections;
    }

    public void getSearchResults(String query) {
        RestJobManager.execute(new PostConnectionsSearchRequest(query), JobUtils.HIGH);
    }

    /**
     * Needs mGetConnectionsResponse to be assigned already, which onEvent does first, because
     * modes, selectedMode and the banner count are read from that field. Page 1 builds a fresh
     * adapter and sets up ad spacing. Later pages append in place, stop the spinner and then call
     * checkPendingAds.
     */
    public void init(GetConnectionsResponse response) {

        modes = mGetConnectionsResponse.modes;
        selectedMode = mGetConnectionsResponse.selectedMode;
        mModeButton.setOnClickListener(getModeBtnClickListener());
        mModeButton.setClickable(true);
        updateTitle(false);

        // The requests banner is shown only for a positive count; tapping it opens the requests
        // screen.
        if (response.requestCount > 0) {
            mAlertView.setVisibility(View.VISIBLE);
            mAlertView.setText(getString(R.string.new_connection_requests, mGetConnectionsResponse.requestCount));
        } else {
            mAlertView.setVisibility(View.GONE);
        }

        if (page == 1) {
            mConnectionsAdapter = new ConnectionsAdapter(response.connections);
            setListAdapter(mConnectionsAdapter);
            setupDistanceBetweenAds();
        } else {

            if (isLoadingMore) {
                isLoadingMore = false;
            }

            // Append the next page of connections
            mConnectionsAdapter.getItemsList().addAll(response.connections);


            mConnectionsAdapter.notifyDataSetChanged();

            mSwipeRefreshLayout.setRefreshing(false);
            checkPendingAds();
        }

        // A short page ends paging: with PER_PAGE at 25, a page of 10 sets canLoadMore to false
        // and the scroll listener stops asking. A page of exactly 25 keeps paging on, so one more
        // request may come back empty.
        if (response.connections.size() < PER_PAGE) {
            canLoadMore = false;
        }

    }

    /**
     * Search results reuse the same adapter through setSearchResults, and the requests banner is
     * hidden while they are shown.
     */
    public void init(PostConnectionsSearchResponse response) {
        hideKeyBoard();
        updateTitle(true);
        mAlertView.setVisibility(View.GONE);
        mConnectionsAdapter.setSearchResults(response.results);
        setListAdapter(mConnectionsAdapter);
    }

    /**
     * mModeButton gets its click listener later, in init, so the mode popup becomes usable only
     * after the first connections response.
     */
    @Override
    protected void initialize(View view) {
        super.initialize(view);

        mAlertView = (TextView) view.findViewById(R.id.alert);
        mAlertView.setOnClickListener(getAlertClickListener());
        mModeButton = (ImageButton) view.findViewById(R.id.btn_mode);
        mSearchView = (EditText) view.findViewById(R.id.search);
        mSearchView.setOnEditorActionListener(mEditorActionListener);
        mClearSearchView = (TextView) view.findViewById(R.id.clear_search);
        mClearSearchView.setOnClickListener(getClearSearchClickListener());

        addOnScrollListener(getConnectionsOnScrollListener());
    }

    /**
     * A fresh start with a saved mode shows that mode's title and empty texts at once and returns
     * early. A restored state, or no saved mode (-1), falls back to the generic connections title.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState == null) {
            int selectedMode = getCurrentSelectedMode();
            if (selectedMode != -1) {
                String title = getResources().getStringArray(R.array.connection_modes)[selectedMode];
                getActivity().setTitle(title);
                toggleEmptyViewSettings(false, getCurrentSelectedMode());
                toggleEmptyViewBtn(selectedMode);
                return;
            }
        }

        getActivity().setTitle(R.string.connections);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passed to the Facebook CallbackManager first, so the share dialog callback registered in
        // onOptionsItemSelected receives its result.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case REQUEST_VIEW_CONNECTION_REQUESTS:

                    if (mGetConnectionsResponse != null) {

                        // The extra defaults to the current count, so a missing extra changes
                        // nothing. A different count is stored and the list is marked to refresh
                        // on start.
                        int oldRequestCount = data.getIntExtra("extra_request_count", mGetConnectionsResponse.requestCount);
                        if (mGetConnectionsResponse.requestCount != oldRequestCount) {
                            setShouldRefreshOnStart(true);
                            mGetConnectionsResponse.requestCount = data.getIntExtra("extra_request_count", mGetConnectionsResponse.requestCount);
                        }
                    }
                    break;
            }
        }

        // The banner is re-evaluated after every result, not only after the requests screen.
        if (mGetConnectionsResponse != null) {
            if (mGetConnectionsResponse.requestCount > 0) {
                mAlertView.setVisibility(View.VISIBLE);
                mAlertView.setText(getString(R.string.new_connection_requests, mGetConnectionsResponse.requestCount));
            } else {
                mAlertView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Callbacks; a failed cast is rethrown with a message
        // that names the interface.
        try {
            mCallbacks = (Callbacks) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ConnectionsFragment.Callbacks");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback manager must exist before a share dialog registers with it and before
        // onActivityResult forwards to it.
        callbackManager = CallbackManager.Factory.create();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is added only while the navigation drawer is closed.
        if (!((BaseActivity) getActivity()).isDrawerOpen()) {
            inflater.inflate(R.menu.connections, menu);
        }
    }

    public void onEvent(RefreshEvent event) {
        showProgress();
        onRefresh();
    }

    /**
     * The response is stored before init, because init reads from the field rather than the
     * argument. Clearing the refresh-on-start flag records that fresh data has arrived.
     */
    public void onEvent(GetConnectionsResponse response) {
        mGetConnectionsResponse = response;
        init(response);
        setShouldRefreshOnStart(false);
    }

    public void onEvent(PostConnectionsSearchResponse response) {
        init(response);
    }

    public void onEventMainThread(GCM gcm) {

        // Only the request_accepted and request_received push events act here: they show a toast
        // with the message, then run a full refresh.
        if (gcm.moonitEvent.equals("request_accepted") || gcm.moonitEvent.equals("request_received")) {
            Toast toast = Toast.makeText(getActivity(), gcm.message, Toast.LENGTH_SHORT);
            toast.show();
            showProgress();
            onRefresh();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_add_connection_search:
                Intent intent = new Intent(getActivity(), SearchUserActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_up_overshoot, 0);
                return true;

            case R.id.action_share_facebook:

                // The link Uri is rebuilt from the URL's protocol, authority and path. If
                // MessageDialog cannot show link content, an error dialog appears instead; either
                // way the item counts as handled.
                try {
                    URL base = new URL("http://www.meetapp.example/go");

                    Uri videoFileUri = new Uri.Builder()
                            .scheme(base.getProtocol())
                            .authority(base.getAuthority())
                            .path(base.getPath())
                            .build();
                    ShareLinkContent shareContent = new ShareLinkContent.Builder()
                            .setContentTitle(getString(R.string.meet_new_people))
                            .setContentDescription(getString(R.string.moonit_link_description))
                            .setContentUrl(videoFileUri)
                            .build();

                    if (MessageDialog.canShow(ShareLinkContent.class)) {
                        MessageDialog messageDialog = new MessageDialog(this);
                        messageDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

                            @Override
                            public void onCancel() {
                                if (TinglingApp.DEBUG) {
                                    Log.d("MessageDialog", "cancel");
                                }
                            }

                            @Override
                            public void onError(FacebookException exception) {
                                if (TinglingApp.DEBUG) {
                                    Log.d("MessageDialog", "error: " + exception.getMessage());
                                }
                                exception.printStackTrace();
                            }

                            @Override
                            public void onSuccess(Sharer.Result result) {

                            }
                        });
                        messageDialog.show(shareContent);
                    } else {
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.error)
                                .setMessage(R.string.no_facebook_app).show();
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                return true;

            case R.id.action_add_connection_email:
                startActivity(new Intent(getActivity(), InviteEmailActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_up_overshoot, 0);
                return true;

            case R.id.action_add_connection_sms:
                // The SMS body is the link, a newline, then the share text. It goes in the
                // sms_body extra of an ACTION_VIEW intent on an sms: URI.
                StringBuilder builder = new StringBuilder("http://www.meetapp.example/go").append("\n");
                builder.append(getString(R.string.share_sms_text));
                Intent sintent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
                sintent.putExtra("sms_body", builder.toString());
                startActivity(sintent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Resets the search input, drops the current response and returns to page 1 before the base
     * refresh, so a later getConnections call treats its load as a first page.
     */
    @Override
    public void onRefresh() {
        clearSearch();
        mGetConnectionsResponse = null;
        page = 1;
        super.onRefresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The response is saved only once one has been received.
        if (mGetConnectionsResponse != null) {
            outState.putSerializable(STATE_RESPONSE, mGetConnectionsResponse);
        }
    }

    /**
     * Rebuilds the drawer from the app's startup response each time the fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((BaseActivity) getActivity()).initDrawer(TinglingApp.getInstance().mStartupResponse);
    }

    /**
     * Marker interface that the host activity must implement; it declares no methods.
     */
    public static interface Callbacks {

    }

}
