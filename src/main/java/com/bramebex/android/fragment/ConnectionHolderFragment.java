/*
 * Hosts three connection pages in a tabbed ViewPager and shows a badge with the unread
 * connection-request count on the third tab. The options menu offers inviting by email, user
 * search, SMS or a Facebook Messenger link share. Pages that are currently instantiated are
 * tracked by position, so the visible page, or a newly selected one, can be told to
 * initializeRequestIfNecessary. A Pusher connection_request listener is bound in onStart and
 * unbound in onStop. Each event it gets raises the shared unread count and reposts the
 * StartupResponse, which returns through onEventMainThread to refresh the badge. Share-dialog
 * results reach Facebook's callback manager through onActivityResult.
 */
package com.bramebex.android.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.activities.InviteEmailActivity;
import com.bramebex.android.activities.SearchUserActivity;
import com.bramebex.android.api.response.misc.StartupResponse;
import com.bramebex.android.ui.view.widget.SlidingTabLayout;
import com.pusher.client.channel.ChannelEventListener;

import de.greenrobot.event.EventBus;

import java.net.MalformedURLException;
import java.net.URL;

public class ConnectionHolderFragment extends BaseEventFragment {

    private SlidingTabLayout mTabs;

    private ViewPager mPager;

    private CallbackManager callbackManager;

    /**
     * Page titles read in onCreate and indexed by position in getPageTitle, so the array needs at
     * least three entries.
     */
    private CharSequence titles[];

    /**
     * Maps each pager position to the page fragment now instantiated there. instantiateItem fills
     * it and destroyItem clears it, so a missing key means that page has no live fragment.
     */
    private SparseArray<ConnectionHolderCallback> fragmentSparseArray = new SparseArray<>();

    /**
     * Kept so onStop can unbind the same listener instance that onStart bound.
     */
    private ChannelEventListener connectionRequestListener;

    /**
     * Updates the badge on the tab at index 2, the requests page. The argument only decides
     * whether the badge is visible; the number shown is the shared unreadConnections. It does
     * nothing if the tabs or that tab view are not available.
     */
    private void setConnectionRequestsCount(int connectionRequestsCount) {
        if (mTabs != null) {
            View tab = mTabs.getTabViewAt(2);

            if (tab != null) {
                TextView textView = (TextView) tab.findViewById(R.id.badge_textview);
                if (connectionRequestsCount > 0) {
                    textView.setText(Integer.toString(TinglingApp.getInstance().mStartupResponse.unreadConnections));
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns -1 until onViewCreated has assigned the pager.
     */
    public int getCurrentSelectedPageIndex() {
        if(mPager != null)
        {
            return mPager.getCurrentItem();
        } else {
            return -1;
        }
    }

    /**
     * Finds a page's position by identity comparison in a linear scan. Returns -1 when the
     * callback is not a live page.
     */
    public int getIndexOfItem(ConnectionHolderCallback callback) {
        if(fragmentSparseArray != null)
        {
            for(int i=0; i<fragmentSparseArray.size(); i++)
            {
                if(fragmentSparseArray.valueAt(i) == callback)
                {
                    return fragmentSparseArray.keyAt(i);
                }
            }
            return -1;
        }
        return -1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.connections);
    }

    /**
     * Forwards activity results so the callback registered on the MessageDialog receives the share
     * outcome.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        this.setHasOptionsMenu(true);
        callbackManager = CallbackManager.Factory.create();

        titles = getResources().getStringArray(R.array.connections_fragment_titles);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.connections, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pager_holder, container, false);
    }

    /**
     * Receives StartupResponse events, such as the one the Pusher listener posts after raising the
     * count.
     */
    public void onEventMainThread(StartupResponse event) {
        setConnectionRequestsCount(event.unreadConnections);
    }

    /**
     * Each handled item returns true; unknown items fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.action_add_connection_email:
                startActivity(new Intent(getActivity(), InviteEmailActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_up_overshoot, 0);
                return true;
            case R.id.action_add_connection_search:
                startActivity(new Intent(getActivity(), SearchUserActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_up_overshoot, 0);
                return true;
            case R.id.action_add_connection_sms:
                // An sms: URI with no number opens a messaging app with no recipient, and the
                // sms_body extra prefills the text with the user's username.
                Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
                smsIntent.putExtra("sms_body", getString(R.string.share_sms_text, TinglingApp.getInstance().mStartupResponse.username));
                startActivity(smsIntent);
                return true;
            case R.id.action_share_facebook:
                try {
                    // The URL is parsed, then split into scheme, authority and path to build the
                    // Uri used as the share content URL. A MalformedURLException is printed and
                    // the item is still reported as handled.
                    URL url2 = new URL("http://www.linkshare.example/go");
                    Uri uri2 = new Uri.Builder().scheme(url2.getProtocol()).authority(url2.getAuthority())
                            .encodedPath(url2.getPath()).build();

                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentTitle(getString(R.string.meet_new_people))
                            .setContentDescription(
                                    getString(R.string.moonit_link_description))
                            .setContentUrl(uri2)
                            .build();

                    // When the Messenger dialog cannot show link content, the no_facebook_app
                    // alert is shown instead.
                    if (MessageDialog.canShow(ShareLinkContent.class)) {
                        MessageDialog shareDialog = new MessageDialog(this);

                        // The result arrives through onActivityResult and callbackManager; success
                        // does nothing, while cancel and error are only logged.
                        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result result) {

                            }

                            @Override
                            public void onCancel() {
                                if (TinglingApp.DEBUG) {
                                    Log.d("MessageDialog", "cancel");
                                }
                            }

                            @Override
                            public void onError(FacebookException error) {
                                if (TinglingApp.DEBUG) {
                                    Log.d("MessageDialog", "error: " + error.getMessage());
                                }
                                error.printStackTrace();
                            }
                        });

                        shareDialog.show(content);
                    } else {
                        new AlertDialog.Builder(getActivity()).setTitle(R.string.error).setMessage(
                                R.string.no_facebook_app).show();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is bound only when the app-wide channel exists; onStop checks the same
        // condition before unbinding.
        if (TinglingApp.getInstance().pusherChannel != null) {
            TinglingApp.getInstance().pusherChannel.bind("connection_request", connectionRequestListener = new ChannelEventListener() {
                @Override
                public void onEvent(String channelName, String eventName, String data) {
                    if (TinglingApp.DEBUG) {
                        Log.d("Pusher", "ConnectionHolderFragment:{event:" + eventName + ", data:" +
                                data + "}");
                    }

                    // Each event raises the shared count by one and reposts the whole
                    // StartupResponse. onEventMainThread then receives it on the main thread and
                    // updates the badge there.
                    TinglingApp.getInstance().mStartupResponse.unreadConnections++;
                    EventBus.getDefault().post(TinglingApp.getInstance().mStartupResponse);
                }

                @Override
                public void onSubscriptionSucceeded(String channelName) {
                }
            });
        }

        // mPager is set in onViewCreated, which the fragment lifecycle runs before onStart. The
        // visible page is refreshed here because onPageSelected does not fire on restart.
        if(fragmentSparseArray.get(mPager.getCurrentItem()) != null)
        {
            fragmentSparseArray.get(mPager.getCurrentItem()).initializeRequestIfNecessary();
        }

        if (TinglingApp.getInstance().mStartupResponse != null) {
            setConnectionRequestsCount(TinglingApp.getInstance().mStartupResponse.unreadConnections);
        }
    }

    @Override
    public void onStop() {
        if (TinglingApp.getInstance().pusherChannel != null && connectionRequestListener != null) {
            TinglingApp.getInstance().pusherChannel.unbind("connection_request", connectionRequestListener);
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTabs = (SlidingTabLayout) view.findViewById(R.id.tab_strip);
        mPager = (ViewPager) view.findViewById(R.id.view_pager);

        mTabs.setSelectedIndicatorColors(getResources().getColor(R.color.tingling_color));
        mTabs.setCustomTabView(R.layout.connections_tab_pager_header, R.id.tab_title);
        mTabs.setDividerColors(Color.parseColor("#00000000"));

        // Assigning the ViewPager its adapter for the three connection pages
        mPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                // The fixed count matches the three cases in getItem and the badge's tab index 2.
                return 3;
            }

            @Override
            public Fragment getItem(int position) {
                Fragment f = null;
                Bundle bundle = new Bundle();
                switch (position) {
                    case 0:
                        f = new AllConnectionsFragment();
                        break;
                    case 1:
                        f = new OnlineConnectionsFragment();
                        break;
                    case 2:
                        f = new ConnectionRequestsV2Fragment();
                        break;
                }

                // Every page gets an empty arguments bundle.
                f.setArguments(bundle);
                return f;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super may return a fragment restored from saved state without calling getItem,
                // so the map is filled here rather than in getItem. The cast requires every page
                // fragment to implement ConnectionHolderCallback.
                ConnectionHolderCallback createdFragment = (ConnectionHolderCallback) super.instantiateItem(container, position);
                fragmentSparseArray.put(position, createdFragment);
                return createdFragment;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The entry is removed before super runs, so the map never points at a destroyed
                // page.
                fragmentSparseArray.remove(position);
                super.destroyItem(container, position, object);
            }
        });

        // Assigning the Sliding Tab View the presenter here (a ViewPager widget)
        mTabs.setViewPager(mPager);

        // Sets the initial badge; onStart and StartupResponse events refresh it later.
        if (TinglingApp.getInstance().mStartupResponse != null) {
            setConnectionRequestsCount(TinglingApp.getInstance().mStartupResponse.unreadConnections);
        }
        mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // A page not yet in the map yields null, and the resulting exception is caught
                    // and discarded, so selecting that page sends no request from here.
                    fragmentSparseArray.get(position).initializeRequestIfNecessary();
                } catch (Exception e) {

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Implemented by every page fragment. The holder calls initializeRequestIfNecessary when a
     * page becomes visible or the holder restarts, and the page decides whether to load.
     */
    public interface ConnectionHolderCallback {
        public void initializeRequestIfNecessary();
    }
}
