/*
 * Extends ListFragment with an optional swipe-to-refresh container, a progress bar and a
 * replaceable empty-view container, all found in the getLayoutId layout, which must hold a
 * ListView with android.R.id.list. The first visible row is stored on pause and in the saved
 * state, and restoreListPosition reapplies it on every call to setListShown or
 * setListShownNoAnimation. The fragment stays registered on the default EventBus from onStart to
 * onStop. Setters that need the progress bar or the empty container throw IllegalStateException
 * when the layout lacks them.
 */
package com.bramebex.android.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.activities.BaseActivity;

import de.greenrobot.event.EventBus;

/**
 * Base fragment that wraps {@link android.support.v4.app.ListFragment} and {@link SwipeRefreshLayout.OnRefreshListener}
 */
public abstract class BaseListFragment extends ListFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String STATE_PREVIOUS_POSITION = "previous_position";

    /**
     * Container whose children the empty-view setters swap; it is null when the layout has no
     * android.R.id.empty, which makes those setters throw.
     */
    private ViewGroup mEmptyView;

    private ListAdapter mAdapter;
    /**
     * Whether the list, not the progress bar, is showing; the show methods compare against it, so
     * repeated calls neither re-animate nor toggle the refresh indicator.
     */
    private boolean mListShown;
    private View mProgressBar;
    /**
     * -1 means no saved position, and restoreListPosition skips negative values.
     */
    private int mPreviousPosition = -1;
    private SwipeRefreshLayout mRefreshContainer;

    protected void clearEmptyView() {
        mEmptyView.removeAllViews();
    }

    protected void clearSavedListPosition() {
        mPreviousPosition = -1;
    }

    protected void createEmptyView(int iconResId, int titleResId, int descriptionResId) {
        if (mEmptyView == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }
        clearEmptyView();
    }

    protected ViewGroup getEmptyView() {
        return mEmptyView;
    }

    protected int getLayoutId() {
        return R.layout.fragment_base_listview;
    }

    @Override
    public ListView getListView() {
        return super.getListView();
    }

    public void hideProgressDialog() {
        ((BaseActivity) getActivity()).hideProgressDialog();
    }

    protected void hideRefreshing() {
        if (mRefreshContainer != null) {
            mRefreshContainer.setRefreshing(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The saved position is taken only when an adapter is already set.
        if (savedInstanceState != null && getListAdapter() != null) {
            mPreviousPosition = savedInstanceState.getInt(STATE_PREVIOUS_POSITION, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ListView list = (ListView) view.findViewById(android.R.id.list);
        if (list == null) {
            throw new IllegalStateException("Unable to find a ListView with android.R.id.list ID.");
        }

        mProgressBar = view.findViewById(R.id.progress);
        mEmptyView = (ViewGroup) view.findViewById(android.R.id.empty);

        mRefreshContainer = (SwipeRefreshLayout) view.findViewById(R.id.refreshContainer);
        if (mRefreshContainer != null) {
            mRefreshContainer.setOnRefreshListener(this);
            // Every refresh helper below checks the container for null, and the indicator cycles
            // through these four colors.
            mRefreshContainer.setColorSchemeResources(R.color.indicator_green, R.color.moonit_orange, R.color.tingling_color, R.color.indicator_green);
        }

        return view;
    }

    public void onEmptyViewClick() {
    }

    @Override
    public void onPause() {
        super.onPause();

        // Remembers the first visible row so the next show call can return to it.
        mPreviousPosition = getListView().getFirstVisiblePosition();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Keeps the spinner hidden when the list was already shown before the fragment resumed.
        if (mProgressBar != null && mListShown) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(STATE_PREVIOUS_POSITION, mPreviousPosition);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Plain, not sticky, registration while started; under this EventBus a subclass must
        // declare at least one onEvent method or registration fails.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Restore a previously saved list position.
     */
    protected void restoreListPosition() {
        if (mPreviousPosition >= 0) {
            ListView listView = getListView();
            // Puts the saved row at the top, offset by the divider height.
            listView.setSelectionFromTop(mPreviousPosition, listView.getDividerHeight());
        }
    }

    @Override
    public void setEmptyText(CharSequence text) {
        if (mEmptyView == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }

        // Replaces the empty container's content with a single large, centered TextView.
        TextView textView = new TextView(getActivity(), null, android.R.attr.textAppearanceLarge);
        textView.setText(text);

        clearEmptyView();

        mEmptyView.addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    protected void setEmptyView(int resId) {
        if (mEmptyView == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }

        clearEmptyView();

        // Inflates the layout straight into the container and leaves the container's visibility as
        // it was.
        LayoutInflater.from(getActivity()).inflate(resId, mEmptyView);
    }

    protected void setEmptyView(View view) {
        if (mEmptyView == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }

        clearEmptyView();

        mEmptyView.addView(view);
        // The container is hidden after the view is added, so the caller has to make it visible
        // when the list turns out empty.
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void setListAdapter(ListAdapter adapter) {
        super.setListAdapter(adapter);

        // hadAdapter is read before mAdapter is overwritten. Only the first adapter set while the
        // list is hidden hides the empty container, and every call ends by showing the list.
        boolean hadAdapter = mAdapter != null;
        mAdapter = adapter;
        if (!mListShown && !hadAdapter) {
            // The list was hidden, and previously didn't have an
            // adapter.  It is now time to show it.
            mEmptyView.setVisibility(View.GONE);
        }

        setListShown(true);
    }

    @Override
    public void setListShown(boolean shown) {
        if (mProgressBar == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }

        // The saved position is reapplied on every call, even when the shown state does not
        // change.
        restoreListPosition();

        if (mListShown != shown) {
            mListShown = shown;
            ListView listView = getListView();
            if (shown) {
                // Hiding only fades the list to transparent and keeps it in the layout, whereas
                // setListShownNoAnimation sets it GONE; the refresh indicator runs while the list
                // is hidden.
                listView.animate().alpha(1f);
                mProgressBar.setVisibility(View.GONE);
            } else {
                listView.animate().alpha(0f);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            setRefreshing(!shown);
        }
    }

    @Override
    public void setListShownNoAnimation(boolean shown) {
        if (mProgressBar == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }

        restoreListPosition();

        if (mListShown != shown) {
            mListShown = shown;

            ListView listView = getListView();

            if (shown) {
                mProgressBar.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

            setRefreshing(!shown);
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        if (mRefreshContainer != null) {
            mRefreshContainer.setEnabled(enabled);
        }
    }

    protected void setRefreshing(boolean refreshing) {
        if (mRefreshContainer != null) {
            mRefreshContainer.setRefreshing(refreshing);
        }
    }

    public void showProgressDialog() {
        ((BaseActivity) getActivity()).showProgressDialog();
    }

    protected void showRefreshing() {
        if (mRefreshContainer != null) {
            mRefreshContainer.setRefreshing(true);
        }
    }
}
