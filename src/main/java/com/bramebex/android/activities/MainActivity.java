/*
 * Hosts the main screen. onCreate sets up the toolbar, billing and Tapjoy, and when the activity
 * is launched from a notification it opens a drawer item or ProfileActivity based on the screen-id
 * extra. Interstitial ads come in a card or a grid flavor. isCardView remembers the flavor so the
 * shared AdListener can retry it after up to three failures, and it shows the ad as soon as one
 * loads. A purchase goes through three steps: the inventory query posts one owned SKU to the
 * server and keeps it in purchaseMap, the SendPurchaseInfoResponse event consumes it, and the
 * consume listener credits powers or the ad-free flag, reports the sale to analytics and posts a
 * RefreshEvent.
 */
package com.bramebex.android.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.Event;
import com.bramebex.android.api.event.RefreshEvent;
import com.bramebex.android.api.model.MessageThreadV2;
import com.bramebex.android.api.model.RichPopup;
import com.bramebex.android.api.request.purchases.PostPurchaseInfoRequest;
import com.bramebex.android.api.response.purchases.SendPurchaseInfoResponse;
import com.bramebex.android.fragment.ConnectionsFragment;
import com.bramebex.android.fragment.MeetFragment;
import com.bramebex.android.fragment.MessageReceivedFragment;
import com.bramebex.android.fragment.NavDrawerFragment;
import com.bramebex.android.singletons.PersistenceManager;
import com.bramebex.android.utils.JobUtils;
import com.bramebex.android.utils.billing.IabHelper;
import com.bramebex.android.utils.billing.IabResult;
import com.bramebex.android.utils.billing.Inventory;
import com.bramebex.android.utils.billing.Purchase;
import com.soundcloud.android.crop.Crop;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.RetrofitError;

/**
 * purchaseMap, mHelper and builder are used here but declared in BaseActivity.
 */
public class MainActivity extends BaseActivity implements MeetFragment.Callbacks, ConnectionsFragment.Callbacks {

    private static final String TAG = MainActivity.class.getSimpleName();
    public static final String EXTRA_IS_NOTIFICATION = "extra_is_notification";
    public static final String EXTRA_SCREEN_ID = "screen_id";
    public static final String EXTRA_SENDER_UID = "extra_sender_uid";
    public static final String EXTRA_LAUNCHED_INTRO = "extra_launched_intro";
    /**
     * onCreate maps these screen ids to drawer positions when the activity is opened from a
     * notification.
     */
    public static final String SCREEN_ID_MEET = "meet";
    public static final String SCREEN_ID_MATCH = "match";
    public static final String SCREEN_ID_CONNECTIONS = "connections";
    public static final String SCREEN_ID_MESSAGES = "messages";
    public static final String SCREEN_ID_NOTIFICATION_CENTER = "notification_center";
    public static final String SCREEN_ID_MY_PROFILE = "my_profile";
    public static final String SCREEN_ID_SETTINGS = "settings";
    public static final String SCREEN_ID_CHAT = "chat";
    public static final String SCREEN_ID_PROFILE = "profile";
    /**
     * Read once in onCreate from EXTRA_IS_NOTIFICATION; it defaults to false.
     */
    private boolean isNotification;

    /**
     * In-app product SKUs
     */
    public static final String SKU_NO_ADS = "noads";
    /**
     * The number in each powers SKU is the amount the consume listener adds to the balance.
     */
    public static final String SKU_150_POWERS = "150p";
    public static final String SKU_350_POWERS = "350p";
    public static final String SKU_800_POWERS = "800p";
    public static final String SKU_2000_POWERS = "2000p";
    public static final String SKU_12000_POWERS = "12000p";
    public static final String ITEM_STORE = "Moonit";

    /**
     * Static and built on first use by getSkuList. It holds only the powers SKUs, so the inventory
     * query never forwards a SKU_NO_ADS purchase.
     */
    public static List<String> skuList;
    private InterstitialAd mInterstitialAd;
    private boolean isAdVerification = false;

    /**
     * Set by the inventory query listener or by an Inventory event. The consume listener reads
     * product titles from it.
     */
    private Inventory inv;

    /**
     * Null until the first interstitial load. True means card and false means grid, and it picks
     * which loader a failed load retries.
     */
    private Boolean isCardView;
    /**
     * Counts failed loads since the last time an ad was closed. Once it passes 3, failures stop
     * triggering reloads until an ad is closed again.
     */
    private int refreshCounter = 0;

    private Toolbar mToolbar;

    /**
     * One listener is shared by the card and grid interstitials, so the retry count is shared too.
     */
    private AdListener mAdListener = new AdListener() {

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            refreshCounter = 0;
        }

        @Override
        public void onAdFailedToLoad ( int errorCode ) {
            super.onAdFailedToLoad(errorCode);
            refreshCounter++;

            // Example: failures one to three each start a new load, giving counter values 1, 2 and
            // 3. The fourth failure sets it to 4, and no reload follows.
            if ( refreshCounter <= 3 ) {
                // A null flavor is treated as card.
                if ( isCardView == null || isCardView.equals(true) ) {
                    loadInterstitialCard(false);
                } else if ( isCardView.equals(false) ) {
                    loadInterstitialGrid(false);
                }
            }

        }

        @Override
        public void onAdLoaded () {
            super.onAdLoaded();
            // The ad is shown as soon as it loads, not at a later chosen moment.
            showInterstitial();
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished ( Purchase purchase, IabResult result ) {

            // The dialog is dismissed whether or not the consume succeeded.
            hideProgressDialog();
            if ( result.isSuccess() ) {

                HitBuilders.ItemBuilder itemBuilder = new HitBuilders.ItemBuilder();
                HitBuilders.TransactionBuilder transactionBuilder = new HitBuilders.TransactionBuilder();

                itemBuilder.setTransactionId(purchase.getOrderId());

                // Non-ad-free SKUs take their name from the inventory details when present;
                // otherwise the item keeps no name.
                if ( purchase.getSku().equals(SKU_NO_ADS) ) {
                    itemBuilder.setName("AdFree-Experience");
                } else if ( inv.getSkuDetails(purchase.getSku()) != null ) {
                    itemBuilder.setName(inv.getSkuDetails(purchase.getSku()).getTitle());
                }

                itemBuilder.setQuantity(1);
                // Currency and prices are fixed here, not read from the store's price details.
                itemBuilder.setCurrencyCode("USD");
                itemBuilder.setSku(purchase.getSku());
                transactionBuilder.setTransactionId(purchase.getOrderId());
                transactionBuilder.setAffiliation(ITEM_STORE);
                transactionBuilder.setShipping(0.0);
                transactionBuilder.setTax(0.0);

                // The balance is kept as a string on the shared startup response. A non-numeric
                // value makes parseInt throw before anything is credited.
                int currentPowers = Integer.parseInt(TinglingApp.getInstance().mStartupResponse.powers);

                // Example: with a balance of "100", a 350p purchase gives 450 and records 5.99 as
                // price and revenue.
                if ( purchase.getSku().equals(SKU_150_POWERS) ) {
                    currentPowers += 150;
                    itemBuilder.setPrice(2.99);
                    transactionBuilder.setRevenue(2.99);
                    sendEvent("Purchase", "powers", null);
                } else if ( purchase.getSku().equals(SKU_350_POWERS) ) {
                    currentPowers += 350;
                    itemBuilder.setPrice(5.99);
                    transactionBuilder.setRevenue(5.99);
                    sendEvent("Purchase", "powers", null);
                } else if ( purchase.getSku().equals(SKU_800_POWERS) ) {
                    currentPowers += 800;
                    itemBuilder.setPrice(12.99);
                    transactionBuilder.setRevenue(12.99);
                    sendEvent("Purchase", "powers", null);
                } else if ( purchase.getSku().equals(SKU_2000_POWERS) ) {
                    currentPowers += 2000;
                    itemBuilder.setPrice(19.99);
                    transactionBuilder.setRevenue(19.99);
                    sendEvent("Purchase", "powers", null);
                } else if ( purchase.getSku().equals(SKU_12000_POWERS) ) {
                    currentPowers += 12000;
                    itemBuilder.setPrice(99.99);
                    transactionBuilder.setRevenue(99.99);
                    sendEvent("Purchase", "powers", null);
                } else if ( purchase.getSku().equals(SKU_NO_ADS) ) {
                    // Sets the ad-free flag, rebuilds the banner, and passes the updated startup
                    // response straight to the nav drawer's event handler so the drawer redraws.
                    TinglingApp.getInstance().mStartupResponse.noads = true;
                    initBanner();
                    ((NavDrawerFragment) getSupportFragmentManager().findFragmentByTag(getString(R.string.nav_drawer_tag))).onEventMainThread(TinglingApp.getInstance().mStartupResponse);

                    // Setup item name, price and revenue
                    itemBuilder.setName("AdFree-Experience");
                    itemBuilder.setPrice(4.99);
                    transactionBuilder.setRevenue(4.99);
                    sendEvent("Purchase", "ad-free", null);

                    isAdVerification = false;
                }

                // This runs for every SKU. For the ad-free SKU the balance is written back
                // unchanged.
                TinglingApp.getInstance().mStartupResponse.powers = Integer.toString(currentPowers);
                TinglingApp.getInstance().getTracker().send(itemBuilder.build());
                TinglingApp.getInstance().getTracker().send(transactionBuilder.build());
                EventBus.getDefault().post(new RefreshEvent());

            } else {
                // By now onEventMainThread has already removed the purchase from purchaseMap, so a
                // failed consume is only logged.
                Log.d("Billing", "Consume Error" + result.toString());
            }
        }
    };

    /**
     * Fades the toolbar back to full alpha over 150 ms. In the profile case visibility is left
     * alone, so a toolbar hidden by setupMeetToolbar stays invisible.
     */
    private void clearMeetToolbar ( final boolean isProfile ) {
        mToolbar.animate().alpha(1.0f).setDuration(150).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd ( Animator animation ) {
                super.onAnimationEnd(animation);
                if ( !isProfile ) {
                    mToolbar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fades the toolbar out over 150 ms and then makes it INVISIBLE, which keeps its layout space.
     */
    private void setupMeetToolbar () {
        mToolbar.animate().alpha(0.0f).setDuration(150).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd ( Animator animation ) {
                super.onAnimationEnd(animation);
                mToolbar.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void initSkuList () {
        skuList = new ArrayList<>();
        skuList.add(SKU_150_POWERS);
        skuList.add(SKU_350_POWERS);
        skuList.add(SKU_800_POWERS);
        skuList.add(SKU_2000_POWERS);
        skuList.add(SKU_12000_POWERS);
    }

    private void initTapjoy () {

        // Tapjoy Code.
        Hashtable<String, String> connectFlags = new Hashtable<>();
        connectFlags.put("enable_logging", "false");
        // Logging is turned off in the connect flags, and the outcome of the connect call is only
        // logged.
        TapjoyConnect.requestTapjoyConnect(getApplicationContext(), "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY", connectFlags, new TapjoyConnectNotifier() {

            public void connectFail () {
                Log.i(TAG, "The connect call failed");
            }

            public void connectSuccess () {
                Log.i(TAG, "The Connect call succeeded ");
            }
        });
    }

    @Override
    protected void extraCallback ( int what ) {
        super.extraCallback(what);
        // 1 hides the toolbar. -3 fades it in without making it visible. Any other value fades it
        // in and shows it.
        if ( what == 1 ) {
            setupMeetToolbar();
        } else {
            clearMeetToolbar(what == -3);
        }
    }

    @Override
    protected IabHelper.QueryInventoryFinishedListener getQueryFinishedListener () {
        return new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished ( IabResult result, Inventory inventory ) {

                // Stored even when null, which replaces any inventory seen earlier.
                inv = inventory;

                try {
                    if ( inventory != null ) {
                        if ( inventory.getAllPurchases() != null && inventory.getAllPurchases().size() > 0 ) {
                            for ( Purchase p : inventory.getAllPurchases() ) {
                                // The return means each query handles only the first purchase
                                // whose SKU is listed. Other purchases wait for a later query.
                                if ( getSkuList().contains(p.getSku()) ) {
                                    // The account's default email is sent as the secret along with
                                    // the receipt JSON.
                                    String secret = getDefaultEmail();
                                    // Keyed by order id so the matching SendPurchaseInfoResponse
                                    // can find the purchase and consume it.
                                    purchaseMap.put(p.getOrderId(), p);
                                    RestJobManager.execute(new PostPurchaseInfoRequest(p.getOriginalJson(), secret), JobUtils.HIGH);
                                    return;
                                }
                            }
                        }
                    }
                } catch ( NullPointerException npe ) {
                    npe.printStackTrace();
                }

            }
        };
    }

    @Override
    public List<String> getSkuList () {
        // The list is built on first call and reused after that.
        if ( skuList == null ) {
            initSkuList();
        }
        return skuList;
    }

    @Override
    public void loadInterstitialCard ( boolean refresh ) {

        // Ad-free users get no load. A missing startup response does not block loading, but
        // showInterstitial then refuses to show.
        if ( TinglingApp.getInstance().mStartupResponse != null && TinglingApp.getInstance().mStartupResponse.noads ) {
            return;
        }

        // Records the card flavor so a failed load retries as card.
        if ( isCardView == null || isCardView.equals(false) ) {
            isCardView = true;
        }

        // Each call replaces any earlier ad object.
        mInterstitialAd = new InterstitialAd(this);

        String interstitialId = TinglingApp.getInstance().getCurrentMeetCardInterstitialId(refresh);

        // When no id is available the new, unloaded ad stays in mInterstitialAd, so
        // showInterstitial returns false.
        if ( interstitialId == null || interstitialId.isEmpty() ) {
            return;
        }

        mInterstitialAd.setAdUnitId(interstitialId);
        mInterstitialAd.setAdListener(mAdListener);

        // The request comes from the inherited builder field.
        AdRequest adRequest = builder.build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Mirrors loadInterstitialCard for the grid: it records the grid flavor and uses the grid
     * interstitial id.
     */
    public void loadInterstitialGrid ( boolean refresh ) {

        if ( TinglingApp.getInstance().mStartupResponse != null && TinglingApp.getInstance().mStartupResponse.noads ) {
            return;
        }

        if ( isCardView == null || isCardView.equals(true) ) {
            isCardView = false;
        }

        mInterstitialAd = new InterstitialAd(this);

        String interstitialId = TinglingApp.getInstance().getCurrentMeetGridInterstitialId(refresh);

        if ( interstitialId == null || interstitialId.isEmpty() ) {
            return;
        }

        mInterstitialAd.setAdUnitId(interstitialId);
        mInterstitialAd.setAdListener(mAdListener);

        AdRequest adRequest = builder.build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);

        // Crop results go to the fragment tagged "nav_frag", the current main screen. Other
        // request codes are handled only by the base class.
        if ( requestCode == Crop.REQUEST_CROP ) {
            getSupportFragmentManager().findFragmentByTag("nav_frag").onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed () {
        // A MeetFragment gets the first chance to handle Back. Its return value says whether it
        // consumed the press.
        Fragment f = getSupportFragmentManager().findFragmentByTag("nav_frag");
        if ( f instanceof MeetFragment ) {
            boolean backPressed = ((MeetFragment) f).onBackPressed();

            if ( !backPressed ) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        setup(mToolbar);

        initTapjoy();

        setupBillingHelper();

        isNotification = getIntent().getBooleanExtra(EXTRA_IS_NOTIFICATION, false);

        if ( isNotification ) {
            final Handler mHandler = new Handler();
            // A notification launch must carry a screen id, since a null value would throw on
            // equals.
            String screenId = getIntent().getStringExtra(EXTRA_SCREEN_ID);
            NavDrawerFragment f = (NavDrawerFragment) getSupportFragmentManager().findFragmentByTag(getString(R.string.nav_drawer_tag));
            if ( screenId.equals(SCREEN_ID_MEET) ) {
                // Meet and match both open drawer item 1. Negative positions open my profile, the
                // notification center and settings.
                f.selectItem(1);
            } else if ( screenId.equals(SCREEN_ID_MATCH) ) {
                f.selectItem(1);
            } else if ( screenId.equals(SCREEN_ID_CONNECTIONS) ) {
                f.selectItem(2);
            } else if ( screenId.equals(SCREEN_ID_MESSAGES) ) {
                f.selectItem(3);
            } else if ( screenId.equals(SCREEN_ID_MY_PROFILE) ) {
                f.selectItem(-3);
            } else if ( screenId.equals(SCREEN_ID_NOTIFICATION_CENTER) ) {
                f.selectItem(-1);
            } else if ( screenId.equals(SCREEN_ID_SETTINGS) ) {
                f.selectItem(-2);
            } else if ( screenId.equals(SCREEN_ID_PROFILE) ) {
                // Posting to the handler delays opening the profile until onCreate has returned.
                // The sender uid extra must parse as an int, and it is passed as "arg_uid".
                mHandler.post(new Runnable() {
                    @Override
                    public void run () {
                        Intent i = new Intent(MainActivity.this, ProfileActivity.class);
                        String uid = getIntent().getStringExtra(EXTRA_SENDER_UID);
                        i.putExtra("arg_uid", Integer.valueOf(Integer.parseInt(uid)));
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_up_overshoot, 0);
                    }
                });
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu ( Menu menu ) {
        // restoreActionBar runs only while the drawer is closed.
        if ( !isDrawerOpen() ) {
            restoreActionBar();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onEvent ( Event event ) {
        // For error code 4002 the first pending purchase is consumed with no listener. No powers
        // are credited, nothing is reported to analytics, and the purchase stays in purchaseMap.
        if ( event.errorCode == 4002 ) {
            if ( purchaseMap.values().size() > 0 ) {
                mHelper.consumeAsync(purchaseMap.values().iterator().next(), null);
            }
        } else {
            super.onEvent(event);
        }
    }

    public void onEvent ( RetrofitError error ) {
        // The sticky error is removed first so it is not delivered again, for example after
        // re-registering.
        EventBus.getDefault().removeStickyEvent(error);
        Toast.makeText(this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    public void onEventMainThread ( SendPurchaseInfoResponse response ) {
        // remove both fetches the purchase for this order id and drops it from the pending map
        // before the consume runs.
        mHelper.consumeAsync(purchaseMap.remove(response.orderId), mConsumeFinishedListener);
    }

    public void onEventMainThread ( Inventory inv ) {
        // Keeps the latest inventory for the product titles used in analytics.
        this.inv = inv;
    }

    @Override
    protected void onNewIntent ( Intent intent ) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see its extras. The notification routing
        // in onCreate does not run again.
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected ( MenuItem item ) {
        // Home is left unhandled here and returns false; every other item goes to BaseActivity.
        switch ( item.getItemId() ) {
            case android.R.id.home:
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return false;
    }

    @Override
    protected void onStart () {
        super.onStart();

        // Location is refreshed when no update was ever stored (0) or the last one is at least 5
        // minutes old. Example: an update 6 minutes ago gives 360000 ms, which is at least 300000
        // ms, so the client connects.
        if ( PersistenceManager.getInstance().getLong(PREF_LAST_LOCATION_UPDATE) == 0 ||
                (System.currentTimeMillis() - PersistenceManager.getInstance().getLong(PREF_LAST_LOCATION_UPDATE)) >=
                        TimeUnit.MINUTES.toMillis(5) ) {
            connectGoogleApiClient();
        }
        // A RichPopup posted as a sticky event while the activity was away is shown once and then
        // removed.
        RichPopup popup = EventBus.getDefault().getStickyEvent(RichPopup.class);
        if ( popup != null ) {
            onEvent(popup);
            EventBus.getDefault().removeStickyEvent(popup);
        }
    }

    @Override
    protected void showChatMessageReceivedFragment ( MessageThreadV2 messageThread ) {
        // The fragment is added over the whole content view with the tag "message_received" and
        // slides down from the top.
        Fragment fragment = new MessageReceivedFragment();

        Bundle args = new Bundle();
        args.putSerializable("arg_message_thread", messageThread);

        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_down_in, 0).add(android.R.id.content, fragment, "message_received").commit();
    }

    @Override
    public boolean showInterstitial () {

        // Without a startup response, or for ad-free users, any pending ad is dropped and false is
        // returned.
        if ( TinglingApp.getInstance().mStartupResponse == null || TinglingApp.getInstance().mStartupResponse.noads ) {
            mInterstitialAd = null;
            return false;
        }

        // The ad is shown only once it has finished loading; the return value tells the caller
        // whether it was shown.
        if ( mInterstitialAd != null && mInterstitialAd.isLoaded() ) {
            // Show the ad if it's ready
            mInterstitialAd.show();
            return true;
        }

        return false;

    }

}
