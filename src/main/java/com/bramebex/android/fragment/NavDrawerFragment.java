/*
 * Runs the app's navigation drawer: a list of nav rows plus three header controls (avatar,
 * settings, notifications), all filled from a StartupResponse. The current choice lives in
 * mCurrentSelectedPosition, where list rows use indices of 0 and up and the header controls use
 * the negative option constants. Clicks only record the choice, update the selected and checked
 * states, and close the drawer; the host Activity, which must implement Callbacks, is told of the
 * choice when the drawer finishes closing, and also at startup in onActivityCreated. The host must
 * call setUp before open or close work, and init needs the view and adapter made in onViewCreated.
 */
package com.bramebex.android.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.activities.PurchaseActivity;
import com.bramebex.android.api.response.misc.StartupResponse;
import com.bramebex.android.singletons.PersistenceManager;
import com.bramebex.android.ui.transformation.CircleTransformation;
import com.bramebex.android.ui.view.Blur;
import com.bramebex.android.utils.NavigationUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

import java.io.File;
import java.util.List;

/**
 * Fragment used for managing interactions for and presentation of a navigation
 * drawer.
 */
public class NavDrawerFragment extends BaseEventFragment {

    /**
     * Negative codes name the header controls so they never clash with list row indices, which
     * start at 0; setItemChecked skips negative values for that reason.
     */
    public static final int NOTIFICATIONS_OPTION = -1;
    public static final int SETTINGS_OPTION = -2;
    public static final int PROFILE_OPTION = -3;
    /**
     * Named list positions; NAV_ITEM_HOME is also the starting value of mCurrentSelectedPosition.
     */
    public static final int NAV_ITEM_STREAM = 0;
    public static final int NAV_ITEM_HOME = 1;
    public static final int NAV_ITEM_CONNECTIONS = 2;
    public static final int NAV_ITEM_MESSAGES = 3;
	public static final int NAV_ITEM_PICKS = -2;

	/**
     * A pointer to the current callbacks instance (the Activity).
     */
    private Callbacks mCallbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * mDrawerLayout and mFragmentContainerView stay null until setUp; most methods check
     * mDrawerLayout for null first, but open and close do not.
     */
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;

    /**
     * The pending or current choice: a list row index (0 and up) or one of the negative option
     * constants; onDrawerClosed reads it to decide which callback to fire.
     */
    private int mCurrentSelectedPosition = NAV_ITEM_HOME;
    private boolean mFromSavedInstanceState;
    private boolean mUserLearnedDrawer;

    /**
     * The last response passed to init, kept so onSaveInstanceState can put it in the Bundle.
     */
    private StartupResponse mStartupResponse;

    private ImageView notificationsButton;
    private ImageView settingsButton;

    private NavAdapter mAdapter;

    private View mAvatarView;

    public NavDrawerFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // Tells the host about the starting choice: negative codes go to their own callbacks, any
        // other value to onNavItemSelected. mCallbacks was set in onAttach, which runs earlier in
        // the lifecycle.
        switch (mCurrentSelectedPosition) {
            case NOTIFICATIONS_OPTION:
                mCallbacks.onNotificationsSelected();
                break;
            case SETTINGS_OPTION:
                mCallbacks.onSettingsSelected();
                break;
            case PROFILE_OPTION:
                mCallbacks.onProfileSelected();
                break;
            default:
                mCallbacks.onNavItemSelected(mCurrentSelectedPosition);
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time with a ClassCastException when the host Activity does not implement
        // Callbacks, so later code can call mCallbacks directly.
        try {
            mCallbacks = (Callbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    "Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Requires setUp to have run, since mDrawerToggle is only created there.
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On restore, brings back the saved choice and startup response; checkItem does nothing at
        // this point because the list view is not created yet, and onViewCreated checks the row
        // later.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            checkItem(mCurrentSelectedPosition);
            if (savedInstanceState.containsKey(STATE_STARTUP_RESONSE)) {
                mStartupResponse = (StartupResponse) savedInstanceState
                        .getSerializable(STATE_STARTUP_RESONSE);
            }
            mFromSavedInstanceState = true;
        } else {
            // Fresh start: the header views are still null, so this only runs selectItem's default
            // branch and stores NAV_ITEM_HOME.
            selectItem(mCurrentSelectedPosition);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The global menu is shown only while the drawer is open; onDrawerOpened and
        // onDrawerClosed invalidate the options menu so this runs again on each change.
        if (mDrawerLayout != null && isDrawerOpen()) {
            inflater.inflate(R.menu.global, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drawer, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    public void onEventMainThread(StartupResponse response) {
        // Redraws the drawer whenever a new StartupResponse event arrives.
        init(response);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the toggle handle the home button first, which opens or closes the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
        // The response is saved only after init has run, which is why onCreate checks containsKey
        // before reading it.
        if (mStartupResponse != null) {
            outState.putSerializable(STATE_STARTUP_RESONSE, mStartupResponse);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses the app-wide response, so a drawer recreated after startup is filled without
        // waiting for a new event.
        if (TinglingApp.getInstance().mStartupResponse != null) {
            init(TinglingApp.getInstance().mStartupResponse);
        }
    }

    @Override
    public void onStop() {
        // Persists the app-wide response, not mStartupResponse, under the key "StartupResponse" on
        // each stop.
        PersistenceManager.getInstance().saveObject("StartupResponse",
                TinglingApp.getInstance().mStartupResponse);

        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mDrawerListView = (ListView) view.findViewById(R.id.list);
        // A restored header choice is negative, so setItemChecked leaves the rows as they are.
        setItemChecked(mCurrentSelectedPosition, true);

        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps go through selectItem, the same path as programmatic selection.
                selectItem(position);
            }
        });

        mAdapter = new NavAdapter(getActivity());
        // Fills the list with the default items first; init later replaces them with items built
        // from the startup response.
        mAdapter.setItems(NavigationUtils.getList(getActivity()));
        mDrawerListView.setAdapter(mAdapter);

        // Each header handler follows one pattern: mark only the clicked control selected, uncheck
        // the current row, store the negative code, and close the drawer. The matching callback
        // fires from onDrawerClosed, not here.
        settingsButton = (ImageView) view.findViewById(R.id.settings_button);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAvatarView.setSelected(false);
                settingsButton.setSelected(true);
                notificationsButton.setSelected(false);

                // Uncheck before overwriting mCurrentSelectedPosition, since afterwards the old
                // row index is lost.
                setItemChecked(mCurrentSelectedPosition, false);
                mCurrentSelectedPosition = SETTINGS_OPTION;
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawer(mFragmentContainerView);
                }
            }
        });

        notificationsButton = (ImageView) view.findViewById(R.id.notifications_button);
        notificationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAvatarView.setSelected(false);
                settingsButton.setSelected(false);
                notificationsButton.setSelected(true);

                setItemChecked(mCurrentSelectedPosition, false);
                mCurrentSelectedPosition = NOTIFICATIONS_OPTION;
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawer(mFragmentContainerView);
                }
            }
        });

        mAvatarView = view.findViewById(R.id.avatar);
        mAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAvatarView.setSelected(true);
                settingsButton.setSelected(false);
                notificationsButton.setSelected(false);

                setItemChecked(mCurrentSelectedPosition, false);
                mCurrentSelectedPosition = PROFILE_OPTION;
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawer(mFragmentContainerView);
                }
            }
        });
    }

    private void checkItem(int position) {
        // Does nothing until onViewCreated has set mDrawerListView, so it can be called from
        // onCreate.
        if (mDrawerListView != null) {
            setItemChecked(position, true);
        }
    }

    private void setItemChecked(int position, boolean select) {
        // Skips negative codes, which stand for header controls and have no row; unlike checkItem
        // this needs the list view to exist.
        if (position >= 0) {
            mDrawerListView.setItemChecked(position, select);
        }
    }

    public void close() {
        // Needs setUp first, as mDrawerLayout is not null-checked here.
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    public int getCurrentSelectedPosition() {
        // Reads the ListView's checked row rather than mCurrentSelectedPosition, so after a header
        // click unchecks the row the two can differ.
        return mDrawerListView.getCheckedItemPosition();
    }

    public void init(StartupResponse response) {
        mStartupResponse = response;
        // Integer.parseInt throws NumberFormatException when response.uid is not a decimal
        // integer, before anything is drawn.
        PersistenceManager.getInstance().saveInt("current_uid",
                Integer.parseInt(response.uid));
        View view = getView();

        // Replaces the default rows from onViewCreated with rows built from the response.
        mAdapter.setItems(NavigationUtils.getList(getActivity(), response));

        ImageView avatarImage = (ImageView) view.findViewById(R.id.avatar);
        final ImageView background = (ImageView) view.findViewById(R.id.profile);

        // isPhotoFile picks the source: when set, response.avatar is read as a local file path,
        // otherwise it is handed to Picasso as a string. The same image is loaded twice, as a
        // circular avatar and as the header background.
        if (TinglingApp.getInstance().isPhotoFile) {
            Picasso.with(getActivity()).load(new File(response.avatar))
                    .resizeDimen(R.dimen.nav_avatar_size, R.dimen.nav_avatar_size).centerCrop().transform(new CircleTransformation())
                    .into(avatarImage);

            // The background is blurred only after Picasso has put the loaded image in the view:
            // onSuccess reads it back as a BitmapDrawable, blurs it through Blur.fastblur on a new
            // thread, and posts the result back with View.post, since views may only be changed on
            // the UI thread. onError leaves the background as it was.
            Picasso.with(getActivity()).load(new File(response.avatar))
                    .resizeDimen(R.dimen.nav_drawer_width, R.dimen.nav_drawer_top_height).centerCrop()
                    .into(background, new Callback() {

                        @Override
                        public void onError() {
                        }

                        @Override
                        public void onSuccess() {
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    Bitmap map = ((BitmapDrawable) background.getDrawable())
                                            .getBitmap();
                                    final Bitmap blurred = Blur.fastblur(background.getContext(), map, 25);
                                    background.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            background.setImageBitmap(blurred);
                                            background.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }).start();
                        }
                    });
        } else {
            // Mirrors the file branch, except the avatar is not center-cropped before the circle
            // transform.
            Picasso.with(getActivity()).load(response.avatar)
                    .resizeDimen(R.dimen.nav_avatar_size, R.dimen.nav_avatar_size)
                    .transform(new CircleTransformation()).into(avatarImage);

            Picasso.with(getActivity()).load(response.avatar)
                    .resizeDimen(R.dimen.nav_drawer_width, R.dimen.nav_drawer_top_height).centerCrop()
                    .into(background, new Callback() {

                        @Override
                        public void onError() {
                        }

                        @Override
                        public void onSuccess() {
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    Bitmap map = ((BitmapDrawable) background.getDrawable())
                                            .getBitmap();
                                    final Bitmap blurred = Blur.fastblur(background.getContext(), map, 25);
                                    background.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            background.setImageBitmap(blurred);
                                            background.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }).start();

                        }
                    });
        }

        TextView badgeView = (TextView) view.findViewById(R.id.badge);
        // The badge stays hidden for 0 or less (INVISIBLE keeps its space), shows the count from 1
        // to 99, and shows "99+" above that; for example 150 shows "99+" and 7 shows "7".
        if (response.unreadNotifications > 0) {
            badgeView.setVisibility(View.VISIBLE);
            if (response.unreadNotifications > 99) {
                badgeView.setText("99+");
            } else {
                badgeView.setText(String.valueOf(mStartupResponse.unreadNotifications));
            }
        } else {
            badgeView.setVisibility(View.INVISIBLE);
        }

        // Reapplies the current choice so header highlights and the checked row match it after the
        // rows were replaced; for a row index this also closes the drawer, for a header code it
        // re-runs that control's click handler.
        selectItem(mCurrentSelectedPosition);

        // The ad-free button is shown and wired on every init; it opens PurchaseActivity with the
        // VIP purchase type passed as its enum ordinal.
        final LinearLayout adFreeButton = (LinearLayout) getView().findViewById(
                R.id.ad_free_button);
        final TextView vipTextView = (TextView) adFreeButton.findViewById(R.id.vip_textview);
        adFreeButton.setVisibility(View.VISIBLE);
        adFreeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PurchaseActivity.class);
                intent.putExtra("extra_purchase_type",
                        PurchaseActivity.PurchaseType.VIP.ordinal());
                startActivity(intent);
            }
        });

        // VIP status comes from the app-wide response, not the response argument; when not VIP the
        // text keeps whatever the layout set.
        if (TinglingApp.getInstance().mStartupResponse != null
                && TinglingApp.getInstance().mStartupResponse.vip) {
            vipTextView.setText(this.getString(R.string.vip_status_active));
        }
    }

    public boolean isDrawerOpen() {
        // Returns false before setUp, so onCreateOptionsMenu can call it at any time.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Users of this fragment must call this method to set up the navigation
     * drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // The drawer child is the parent of this fragment's view, found by fragmentId in the
        // Activity's layout; openDrawer and closeDrawer act on that container.
        mFragmentContainerView = (View) getActivity().findViewById(fragmentId).getParent();
        mDrawerLayout = drawerLayout;

        // shadow overlaying the main content when the drawer opens
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        }
        // On close, the toggle hands the stored choice to the host: row indices go to
        // onNavItemSelected, the three header codes to their own callbacks, and any other negative
        // value is dropped. Navigating only after the drawer has closed is why the click handlers
        // just record the choice. The isAdded checks return early when the fragment is no longer
        // attached, where getActivity would be null.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), /* host Activity */
                mDrawerLayout, /* DrawerLayout object */ toolbar,
                R.string.navigation_drawer_open, /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close /* "close drawer" description for accessibility */ ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }

                getActivity().invalidateOptionsMenu(); // calls
                // onPrepareOptionsMenu()

                if (mCallbacks != null) {
                    if (mCurrentSelectedPosition >= 0) {
                        mCallbacks.onNavItemSelected(mCurrentSelectedPosition);
                    } else {
                        switch (mCurrentSelectedPosition) {
                            case NOTIFICATIONS_OPTION:
                                mCallbacks.onNotificationsSelected();
                                break;
                            case SETTINGS_OPTION:
                                mCallbacks.onSettingsSelected();
                                break;
                            case PROFILE_OPTION:
                                mCallbacks.onProfileSelected();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                getActivity().invalidateOptionsMenu(); // calls
                // onPrepareOptionsMenu()
            }
        };

        // syncState matches the toggle icon to the drawer's current open state before the toggle
        // starts listening for later changes.
        mDrawerToggle.syncState();
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    public void open() {
        // Like close, needs setUp first.
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    /**
     * Single entry point for choosing an item. Header codes replay that control's click handler,
     * so the state changes match a real tap, and are ignored while its view does not exist yet.
     * Any other value is stored as a row index, its row checked, the drawer closed and all header
     * highlights cleared; e.g. selectItem(3) stores 3, and if the drawer was open, onDrawerClosed
     * then reports 3 through onNavItemSelected.
     */
    public void selectItem(int position) {
        switch (position) {
            case NOTIFICATIONS_OPTION:
                if (notificationsButton != null) {
                    notificationsButton.callOnClick();
                }
                break;
            case SETTINGS_OPTION:
                if (settingsButton != null) {
                    settingsButton.callOnClick();
                }
                break;
            case PROFILE_OPTION:
                if (mAvatarView != null) {
                    mAvatarView.callOnClick();
                }
                break;
            default:
                mCurrentSelectedPosition = position;
                checkItem(mCurrentSelectedPosition);
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawer(mFragmentContainerView);
                }

                if (mAvatarView != null) {
                    mAvatarView.setSelected(false);
                }
                if (settingsButton != null) {
                    settingsButton.setSelected(false);
                }
                if (notificationsButton != null) {
                    notificationsButton.setSelected(false);
                }
                break;
        }
    }

    /**
     * Adapter for the drawer rows; each NavigationUtils item supplies an icon, a title and a
     * counter. The super call gets resource 0 because getView inflates item_nav itself.
     */
    private static class NavAdapter extends ArrayAdapter<NavigationUtils> {

        /**
         * Holds the three child views of a row so recycled rows skip findViewById.
         */
        public static class ViewHolder {
            public TextView title;
            public ImageView icon;
            public TextView counter;

            public ViewHolder(View view) {
                title = (TextView) view.findViewById(R.id.title);
                counter = (TextView) view.findViewById(R.id.counter);
                icon = (ImageView) view.findViewById(R.id.icon);
            }
        }

        public NavAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;

            // A recycled view already carries its ViewHolder in its tag, set when it was first
            // inflated.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_nav, parent,
                        false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            NavigationUtils item = getItem(position);
            holder.icon.setImageResource(item.iconRes);
            holder.title.setText(item.title);
            // Same cap as the notification badge: 0 or less hides the counter (GONE, so it takes
            // no space), and above 99 it shows "99+".
            if (item.counter <= 0) {
                holder.counter.setVisibility(View.GONE);
            } else {
                holder.counter.setVisibility(View.VISIBLE);
                if (item.counter > 99) {
                    holder.counter.setText("99+");
                } else
                    holder.counter.setText(String.valueOf(item.counter));
            }

            return view;
        }

        public void setItems(List<NavigationUtils> items) {
            // Clears without notifying, then turns notification back on so addAll triggers one
            // refresh for the whole swap instead of one for the clear and one for the add.
            setNotifyOnChange(false);
            clear();
            setNotifyOnChange(true);
            addAll(items);
        }
    }

    /**
     * Callbacks interface that all activities using this fragment must
     * implement.
     */
    public interface Callbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavItemSelected(int position);

        /**
         * Fired when the settings button was the choice at drawer close or in onActivityCreated.
         */
        void onSettingsSelected();

        /**
         * Fired when the notifications button was the choice at drawer close or in
         * onActivityCreated.
         */
        void onNotificationsSelected();

        /**
         * Fired when the avatar was the choice at drawer close or in onActivityCreated.
         */
        void onProfileSelected();
    }

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    private static final String STATE_STARTUP_RESONSE = "state_startup_resonse";

}
