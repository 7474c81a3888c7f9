/*
 * Base activity that ties each screen to the state shared in the TinglingApp singleton. That state
 * includes the cached StartupResponse, the Pusher channel, the current location and the photo
 * path. onCreate fixes portrait orientation, measures the screen and creates the ad request
 * builder. onStart registers for sticky EventBus delivery, re-runs init with a cached startup
 * response, rebinds Pusher and can queue a StartupRequest. When a StartupResponse arrives, init
 * stores it, subscribes to the user's Pusher channel, loads the banner and queues the advertising
 * ID. onStop unbinds Pusher and unregisters from EventBus, so between stop and start only sticky
 * events can still reach the activity.
 */
package com.bramebex.android.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.e;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.RestClient;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.ConnectionEvent;
import com.bramebex.android.api.event.Event;
import com.bramebex.android.api.event.RateUsPopupEvent;
import com.bramebex.android.api.event.chat.MessageReceivedEvent;
import com.bramebex.android.api.model.Earnings;
import com.bramebex.android.api.model.GCM;
import com.bramebex.android.api.model.MessageThreadV2;
import com.bramebex.android.api.model.RichPopup;
import com.bramebex.android.api.model.Spendings;
import com.bramebex.android.api.model.UserV2;
import com.bramebex.android.api.request.auth.LogoutRequest;
import com.bramebex.android.api.request.auth.PostRegisterDeviceRequest;
import com.bramebex.android.api.request.misc.PostLocationUpdateRequest;
import com.bramebex.android.api.request.misc.RegisterAdIdRequest;
import com.bramebex.android.api.request.misc.StartupRequest;
import com.bramebex.android.api.response.auth.LogoutResponse;
import com.bramebex.android.api.response.misc.PostLocationUpdateResponse;
import com.bramebex.android.api.response.misc.StartupResponse;
import com.bramebex.android.api.response.profile.edit.PostEditPreferencesResponse;
import com.bramebex.android.fragment.ConnectionHolderFragment;
import com.bramebex.android.fragment.MeetFragment;
import com.bramebex.android.fragment.MessageReceivedFragment;
import com.bramebex.android.fragment.MessagesFragment;
import com.bramebex.android.fragment.NavDrawerFragment;
import com.bramebex.android.fragment.NotificationsFragment;
import com.bramebex.android.fragment.ProfileFragment;
import com.bramebex.android.fragment.SettingsFragment;
import com.bramebex.android.fragment.StreamHolderFragment;
import com.bramebex.android.singletons.PersistenceManager;
import com.bramebex.android.singletons.RateAppSingleton;
import com.bramebex.android.ui.TypefaceSpan;
import com.bramebex.android.ui.view.MoonitDialogHelper;
import com.bramebex.android.utils.JobUtils;
import com.bramebex.android.utils.billing.IabHelper;
import com.bramebex.android.utils.billing.IabResult;
import com.bramebex.android.utils.billing.Purchase;
import com.pusher.client.channel.ChannelEventListener;
import com.pusher.client.channel.SubscriptionEventListener;
import com.pusher.client.connection.ConnectionState;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * closeDrawer, openDrawer, getCurrentNavItem and initDrawer dereference the drawer fragment
 * directly, so they need setup to have found R.id.navigation_drawer first. hasDrawer, isDrawerOpen
 * and selectNavItem also work when there is no drawer.
 */
public abstract class BaseActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener, NavDrawerFragment.Callbacks, SubscriptionEventListener {

    /**
     * Tag given to fragments committed by onNavItemSelected. The ad listeners and
     * onWindowFocusChanged look it up to tell whether a MeetFragment is on screen.
     */
    protected static final String NAV_FRAG = "nav_frag";
    protected static final String TAG = "BaseActivity";
    private static final String TAG_MESSAGE_BAR = "new_message_tag";
    /**
     * Preference key for the wall-clock millis of the last PostLocationUpdateResponse, written in
     * onEventMainThread.
     */
    protected static String PREF_LAST_LOCATION_UPDATE = "pref_last_location_update";
    private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * versionCode saved beside the registration ID; getRegistrationId returns "" when it differs
     * from the running versionCode.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Boolean preference set once the advertising ID has been queued, so later init calls skip the
     * Play services lookup.
     */
    private static final String AD_ID_SAVED_PREF = "ad_id_saved";
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Request code for the Play services error dialog. onActivityResult passes it to super unless
     * the billing helper claims it first.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Intent extra read in onStart. When it is true and a session key exists, a StartupRequest is
     * queued and the extra is reset in the same intent, so a later onStart of this instance does
     * not repeat the request.
     */
    public static final String EXTRA_CALL_STARTUP = "extra_call_startup";

    private DrawerLayout mDrawerLayout;
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Latest fix, used for ad targeting. It is copied to TinglingApp only after testLocation
     * accepts it.
     */
    public Location mCurrentLocation;

    protected GoogleCloudMessaging gcm;
    /**
     * Written by registerInBackground on the AsyncTask worker thread and read by
     * sendRegistrationIdToBackend on the UI thread.
     */
    protected String regId;

    /**
     * Set in onPostExecute whether gcm.register succeeded or threw.
     */
    public boolean gcmRegistrationComplete = false;

    /**
     * errorCode put on the Event posted after a GCM registration attempt. It is neither 1001 nor
     * 1004, so onEvent(Event) does not treat it as an invalid session.
     */
    public static int GCM_REGISTRATION_SUCCESS_CODE = 9999;

    protected AdView adView;
    /**
     * Created in onCreate and built up by initGoogleBanner (birthday, gender, location) and
     * onLocationChanged. Every banner load and retry builds a request from it, so onCreate must
     * have run before initGoogleBanner.
     */
    public AdRequest.Builder builder;

    /**
     * Created at most once per activity, because initFacebookBanner checks for null. It is
     * destroyed when ads are turned off or in onDestroy.
     */
    public com.facebook.ads.AdView facebookAdView;

    private NavDrawerFragment mDrawerFragment;

    protected String mCurrentPhotoPath;

    /**
     * Created by setupBillingHelper, disposed and set to null in onDestroy. While it exists,
     * onActivityResult offers every result to it first.
     */
    protected IabHelper mHelper;
    protected HashMap<String, Purchase> purchaseMap = new HashMap<>();

    /**
     * Starts as the concrete class's simple name and is replaced by the navigation handlers.
     * getScreenName adds the "SCREEN::" prefix before analytics sees it.
     */
    protected String screenName;

    /**
     * The one progress dialog that both showProgressDialog overloads and hideProgressDialog work
     * on.
     */
    private ProgressDialog pDialog;

    /**
     * Looked up in onStart; it stays null when the layout has no R.id.network_state_textview, and
     * the ConnectionEvent handler checks for that.
     */
    protected TextView networkStateTextView;

    /**
     * Public key handed to IabHelper by setupBillingHelper.
     */
    private String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * Registers this activity as the SubscriptionEventListener for "message" on the app-wide
     * channel, so Pusher calls onEvent(String, String, String). It needs pusherChannel to be
     * non-null; onStart checks this, and the subscription callback only runs once the channel
     * exists.
     */
    private void bindPushers() {
        TinglingApp.getInstance().pusherChannel.bind("message", this);
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private int getAppVersion() {
        // NameNotFoundException is wrapped in a RuntimeException because the app's own package
        // must be installed for this code to run at all.
        try {
            PackageInfo packageInfo = getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Called from onStart with a cached response and from each StartupResponse event, so it has to
     * tolerate repeats. The channel subscription is guarded by the null check, the ad ID lookup by
     * a preference, and the banner is simply reloaded each time.
     */
    private void init(StartupResponse response) {
        TinglingApp.getInstance().mStartupResponse = response;

        if (TinglingApp.getInstance().pusherChannel == null) {
            // Channel name is the user's uid. Binding is left to onSubscriptionSucceeded, because
            // binding before the server confirms the subscription is not attempted here.
            TinglingApp.getInstance().pusherChannel = TinglingApp.getInstance().pusher.subscribe(TinglingApp.getInstance().mStartupResponse.uid,
                    new ChannelEventListener() {
                        @Override
                        public void onEvent(String channelName, String eventName, final String data) {
                        }

                        @Override
                        public void onSubscriptionSucceeded(String channelName) {
                            if (TinglingApp.DEBUG)
                                Log.d("Pusher", "subscription succeeded for channel: "
                                        + channelName);
                            bindPushers();
                        }
                    });

            // connect is called only from DISCONNECTED, so a connection that is already connecting
            // or connected is left as it is.
            if (TinglingApp.getInstance().pusher.getConnection().getState().equals(ConnectionState.DISCONNECTED)) {
                TinglingApp.getInstance().pusher.connect();
            }
        }

        // uid and username from the response are passed to e.b and e.c in that order.
        e.b(response.uid);
        e.c(response.username);

        initBanner();

        // getAdvertisingIdInfo blocks on Play services, so it runs on a plain new thread instead
        // of the UI thread.
        if (!PersistenceManager.getInstance().getBoolean(AD_ID_SAVED_PREF)) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // When the user has limited ad tracking, nothing is sent and the flag
                        // stays false. The lookup then repeats at the next init.
                        if (!AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext()).isLimitAdTrackingEnabled()) {
                            String adId = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext()).getId();

                            // Flag is saved as soon as the request is handed to RestJobManager, so
                            // later init calls skip the lookup whatever the job's outcome.
                            PersistenceManager.getInstance().saveBoolean(AD_ID_SAVED_PREF, true);

                            RestJobManager.execute(new RegisterAdIdRequest(adId), JobUtils.HIGH);
                        }
                    } catch (IOException e) {
                        // Unrecoverable error connecting to Google Play services (e.g.,
                        // the old version of the service doesn't support getting AdvertisingId).
                        e.printStackTrace();
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        // Google Play services is not available entirely.
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Case-sensitive substring match against MANUFACTURER or MODEL. For example, "LG" matches a
     * MODEL of "LG-H815". setTitle uses it.
     */
    public static boolean isManufacturer(String manufacturer) {
        return android.os.Build.MANUFACTURER.contains(manufacturer) || android.os.Build.MODEL.contains(manufacturer);
    }

    /**
     * Shows an overlay window at the top of the screen in which the credit count and a progress
     * bar move from the stored powers to powersAfter in one second. Values are scaled by 100 so
     * the bar moves in fine steps. For example, going from 120 to 150 gives max 15000 and progress
     * 12000→15000, while the text shows animated/100, from 120 up to 150. Integer.parseInt throws
     * when powers is not a decimal integer.
     */
    private void runStarPowerAnimation(int powersAfter, boolean delay) {
        final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Not focusable and not touch-modal, so touches outside the overlay still reach the
        // activity underneath. The window is translucent and laid out in screen coordinates.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);

        layoutParams.gravity = Gravity.TOP | Gravity.CENTER;

        final View progressContainer = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.layout_star_power_animation, null, false);

        final TextView starPowerCountAnimationTextView = (TextView) progressContainer.findViewById(R.id.star_power_count_animation_textview);
        final ProgressBar bar = (ProgressBar) progressContainer.findViewById(R.id.star_power_progress);

        int currentPower = Integer.parseInt(TinglingApp.getInstance().mStartupResponse.powers);
        // "#,###" groups thousands, for example 12345 → "12,345" with the default locale's
        // separator.
        DecimalFormat myFormatter = new DecimalFormat("#,###");
        starPowerCountAnimationTextView.setText(getResources().getString(R.string.credits_count, myFormatter.format(currentPower)));

        // The max is the larger of the before and after values, so gains and spends both stay in
        // range. Spending from 150 to 120 keeps max 15000 while progress falls from 15000 to
        // 12000.
        bar.setMax(Math.max(Integer.parseInt(TinglingApp.getInstance().mStartupResponse.powers) * 100, powersAfter * 100));
        bar.setProgress(Integer.parseInt(TinglingApp.getInstance().mStartupResponse.powers) * 100);

        AnimatorSet set = new AnimatorSet();

        ValueAnimator anim = ValueAnimator.ofInt(Integer.parseInt(TinglingApp.getInstance().mStartupResponse.powers) * 100, powersAfter * 100);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentPower = (Integer) animation.getAnimatedValue();
                // Integer division turns the scaled value back into whole credits, for example
                // 12399 → 123.
                currentPower = currentPower / 100;
                DecimalFormat myFormatter = new DecimalFormat("#,###");

                String starPowerString = getResources().getString(R.string.credits_count, myFormatter.format(currentPower));
                starPowerCountAnimationTextView.setText(starPowerString);
            }
        });

        // Runs together with the text animator; both are given the set's 1000 ms duration.
        ObjectAnimator animator = ObjectAnimator.ofInt(bar, "progress", powersAfter * 100);
        animator.setDuration(1000);

        set.playTogether(anim, animator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The overlay is removed 200 ms after the animation ends so the final number stays
                // visible briefly. Any exception from removeView, such as an already detached
                // view, is swallowed.
                progressContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getWindowManager().removeView(progressContainer);
                        } catch (Exception e) {
                        }
                    }
                }, 200);
            }
        });
        set.setDuration(1000);

        windowManager.addView(progressContainer, layoutParams);
        set.start();

        // The stored value is updated at once, before the animation finishes, so a following call
        // starts from powersAfter.
        TinglingApp.getInstance().mStartupResponse.powers = Integer.toString(powersAfter);
    }

    /**
     * Called from doInBackground; posts to the UI thread, where PostRegisterDeviceRequest is
     * queued with the regId current at that moment.
     */
    private void sendRegistrationIdToBackend() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RestJobManager.execute(new PostRegisterDeviceRequest(regId), JobUtils.HIGH);
            }
        });
    }

    /**
     * Sends an event back to GA for tracking. Called on screen change automagically.
     */
    private void sendScreenEvent() {
        // The tracker keeps the screen name for later hits; the screen-view hit goes out under it
        // straight away.
        TinglingApp.getInstance().getTracker().setScreenName(getScreenName());
        TinglingApp.getInstance().getTracker().send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Stores the real screen size (including system bars) once, if not known yet.
     */
    private void setupScreenDimens() {
        // A width of 0 means nothing has been measured yet, so the real size is worked out once
        // per process by the first activity created.
        if (TinglingApp.getInstance().getScreenWidth() == 0) {
            Display d = getWindowManager().getDefaultDisplay();

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            // getMetrics can leave out system decorations; the API-specific branches below
            // overwrite these values with the real size when they succeed.
            d.getMetrics(realDisplayMetrics);

            int realWidth = realDisplayMetrics.widthPixels;
            int realHeight = realDisplayMetrics.heightPixels;

            // On API 14–16 the real size comes from getRawWidth and getRawHeight via reflection;
            // if that fails, the getMetrics values are kept.
            if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
                try {
                    Method mGetRawW = Display.class.getMethod("getRawWidth");
                    Method mGetRawH = Display.class.getMethod("getRawHeight");

                    realWidth = (Integer) mGetRawW.invoke(d);
                    realHeight = (Integer) mGetRawH.invoke(d);
                } catch (Exception e) {
                }
            }
            // On API 17 and up, getRealSize fills the Point; a reflection failure leaves the
            // earlier values.
            if (Build.VERSION.SDK_INT >= 17) {
                try {
                    Point realSize = new Point();
                    Display.class.getMethod("getRealSize", Point.class).invoke(d, realSize);
                    realWidth = realSize.x;
                    realHeight = realSize.y;
                } catch (Exception e) {
                }
            }

            TinglingApp.getInstance().setScreenWidth(realWidth);
            TinglingApp.getInstance().setScreenHeight(realHeight);
        }
    }

    /**
     * Stores the registration ID and the app versionCode.
     *
     * @param regId registration ID
     */
    private void storeRegistrationId(String regId) {
        // The versionCode is saved with the ID so getRegistrationId can tell when the app has been
        // updated since registration.
        PersistenceManager.getInstance().saveString(PROPERTY_REG_ID, regId);
        PersistenceManager.getInstance().saveInt(PROPERTY_APP_VERSION, getAppVersion());
    }

    private void unbindPushers() {
        // Counterpart of bindPushers, called from onStop. It also needs a non-null channel, which
        // the caller checks.
        TinglingApp.getInstance().pusherChannel.unbind("message", this);
    }

    /**
     * The navigation bar is hidden only when a startup response exists and ads are on. With no
     * startup response, or with noads true, the bars are shown.
     */
    public void checkNavBar() {
        if (TinglingApp.getInstance().mStartupResponse != null && !TinglingApp.getInstance().mStartupResponse.noads) {
            hideSystemUi();
        }
        else    {
            showSystemUi();
        }
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    protected boolean checkPlayServices() {
        // Returns true only for SUCCESS. A recoverable error shows the Play services dialog and an
        // unrecoverable one finishes the activity; both return false.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    public void closeDrawer() {
        mDrawerFragment.close();
    }

    /**
     * Builds and connects a new client on every call, replacing the previous reference.
     * testLocation dereferences mGoogleApiClient, so this must run first; onConnected and
     * onLocationChanged only arrive after it.
     */
    public synchronized void connectGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mGoogleApiClient.connect();
    }

    /**
     * Returns Pictures/<app_name>/<prefix>_yyyyMMdd_HHmmss.jpg under public external storage. Only
     * the directory is created, not the file. Two calls in the same second give the same name. The
     * path is kept in the field and in TinglingApp so code outside this activity instance can read
     * it.
     */
    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "Moonit_" + timeStamp + ".jpg";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(storageDir.getPath() + "/" + getString(R.string.app_name));
        file.mkdirs();
        File image = new File(file.getPath() + "/" + imageFileName);

        mCurrentPhotoPath = image.getAbsolutePath();
        TinglingApp.getInstance().mCurrentPhotoPath = mCurrentPhotoPath;
        return image;
    }

    /**
     * Hook run before each navigation change: pos for drawer items, -1 for notifications, -2 for
     * settings and -3 for profile. The value -2 also comes from onNavItemSelected's daily-match
     * case. The default does nothing.
     */
    protected void extraCallback(int pos) {}

    public int getCurrentNavItem() {
        return mDrawerFragment.getCurrentSelectedPosition();
    }

    public String getDefaultEmail() {
        // Returns the name of the first account of type "com.google", or null when there is none.
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        return accounts.length > 0 ? accounts[0].name : null;
    }

    public IabHelper getHelper() {
        return mHelper;
    }

    /**
     * Subclasses return a listener to receive billing inventory. null makes setupBillingHelper
     * skip the query; getSkuList supplies the SKUs for it.
     */
    protected IabHelper.QueryInventoryFinishedListener getQueryFinishedListener() {
        return null;
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the registration has failed.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    public String getRegistrationId() {
        // Returns "" when nothing is stored, when a stored null has been normalized, or when the
        // ID was saved under another versionCode. For example, stored 41 and running 42 gives "".
        String registrationId = PersistenceManager.getInstance().getString(PROPERTY_REG_ID);

        if (registrationId == null) registrationId = "";

        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }

        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = PersistenceManager.getInstance().getInt(PROPERTY_APP_VERSION);
        int currentVersion = getAppVersion();
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    public String getScreenName() {
        return "SCREEN::" + screenName;
    }

    protected List<String> getSkuList() {
        return null;
    }

    public boolean hasDrawer()  {
        return  mDrawerFragment != null;
    }

    /**
     * Does nothing when no dialog exists or the dialog is already dismissed.
     */
    public void hideProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /** hideProgressDialog for a background thread: posted to the UI thread. */
    public void hideProgressDialogOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
            }
        });
    }

    public void hideSystemUi() {
        // ORs the flags into the current bitfield so other system UI flags are kept. Sticky
        // immersive mode is only added on API 19 and up.
        int newUIOptions = getWindow().getDecorView().getSystemUiVisibility();

        if (Build.VERSION.SDK_INT >= 16) {
            // Hide Navigation bar
            newUIOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        if (Build.VERSION.SDK_INT >= 19) {
            // Keep the navigation bar hidden after swipes (sticky immersive mode)
            newUIOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        getWindow().getDecorView().setSystemUiVisibility(newUIOptions);
    }

    public void initBanner() {
        initGoogleBanner();
    }

    public void initDrawer(StartupResponse startupResponse) {
        mDrawerFragment.init(startupResponse);
    }

    /**
     * Adds a 50 dp banner to R.id.ad_container once, when the container exists, ads are on and no
     * view has been made yet. When ads have been turned off since, the existing view is removed
     * and destroyed instead.
     */
    public void initFacebookBanner()    {
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.ad_container);
        if (rootLayout != null && facebookAdView == null && TinglingApp.getInstance().mStartupResponse != null && !TinglingApp.getInstance().mStartupResponse.noads) {
            facebookAdView = new com.facebook.ads.AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

            facebookAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked(Ad arg0) {
                }

                @Override
                public void onAdLoaded(Ad view) {
                    Fragment frag = getSupportFragmentManager().findFragmentByTag(BaseActivity.NAV_FRAG);

                    if (hasWindowFocus() && frag instanceof MeetFragment) {
                        checkNavBar();
                    }
                }

                @Override
                public void onError(final Ad ad, AdError error) {
                    // Ad error callback
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            facebookAdView.loadAd();
                        }
                    }, 300);
                }
            });

            facebookAdView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            rootLayout.addView(facebookAdView);
            // Initiate a request to load an ad.
            facebookAdView.loadAd();
        }
        else if (TinglingApp.getInstance().mStartupResponse != null && TinglingApp.getInstance().mStartupResponse.noads && facebookAdView != null && rootLayout != null)    {
            rootLayout.removeView(facebookAdView);
            facebookAdView.destroy();
        }
    }

    public void initGoogleBanner()    {
        // Called on every init, so the listener is replaced and a new load starts each time the
        // startup response is applied.
        adView = (AdView) findViewById(R.id.adView);
        if (adView != null && TinglingApp.getInstance().mStartupResponse != null && !TinglingApp.getInstance().mStartupResponse.noads) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            try {
                // dob must be "yyyy-MM-dd", for example "1990-05-17". A parse failure is printed
                // and the builder is left without a birthday.
                builder.setBirthday(formatter.parse(TinglingApp.getInstance().mStartupResponse.dob));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A fix at exactly 0 latitude or longitude is treated as no fix and is not used for
            // targeting.
            if (mCurrentLocation != null && mCurrentLocation.getLatitude() != 0 && mCurrentLocation.getLongitude() != 0) {
                builder.setLocation(mCurrentLocation);
            }

            // "M" maps to 1; every other value, including lower-case "m", maps to 2.
            if (TinglingApp.getInstance().mStartupResponse.gender.equals("M"))
                builder.setGender(1);
            else
                builder.setGender(2);

            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (TinglingApp.DEBUG)
                        Log.d("BannerAdFailedToLoad", "ErrorCode: " + errorCode);

                    // retry loading the ad - ONLY if network connectivity is good
                    // and the failure was not a missing fill
                    if (errorCode != AdRequest.ERROR_CODE_NO_FILL && RestClient.hasConnection())
                        adView.loadAd(builder.build());
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    if (adView != null) {
                        Fragment frag = getSupportFragmentManager().findFragmentByTag(BaseActivity.NAV_FRAG);

                        // A loaded banner switches to software rendering and becomes visible. The
                        // nav bar state is reapplied only while a MeetFragment has focus.
                        adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        adView.setVisibility(View.VISIBLE);

                        if (hasWindowFocus() && frag instanceof MeetFragment) {
                            checkNavBar();
                        }
                    }
                }
            });
            adView.loadAd(builder.build());
        } else if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    public boolean isDrawerOpen() {
        return  mDrawerFragment != null ? mDrawerFragment.isDrawerOpen() : false;
    }

    public void logout() {
        // The ID is read before it is cleared so the LogoutRequest still carries it. The
        // LogoutResponse handler later moves to IntroActivity.
        String registrationId = getRegistrationId();

        RestJobManager.execute(new LogoutRequest(registrationId), JobUtils.HIGH);

        PersistenceManager.getInstance().saveString(PROPERTY_REG_ID, null);
        PersistenceManager.getInstance().saveSessionKey(null);
        TinglingApp.getInstance().logout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper gets the first chance at every result; results it does not claim, or
        // all results when no helper exists, go to super.
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Location is tried only when Play services is available and either the GPS or the network
        // provider is on; otherwise the connection is left unused.
        if (checkPlayServices()) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                testLocation();
            }
        }
    }

    @Override   // handle Google API client connection failure
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(getApplicationContext(), R.string.failed_to_retrieve_location, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        screenName = getClass().getSimpleName();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The posted runnable runs after onCreate returns, so the action bar a subclass sets up
        // later in its own onCreate already exists.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().show();
                }
            }
        });

        builder = new AdRequest.Builder();

        // Runs after the builder exists and fills TinglingApp's screen size on first launch only.
        setupScreenDimens();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adView != null)
            adView.destroy();
        if (facebookAdView != null)
            facebookAdView.destroy();
        if (mHelper != null) mHelper.dispose();
        // Nulling the helper makes onActivityResult fall back to super after destruction.
        mHelper = null;
    }

    /**
     * EventBus calls plain onEvent on the posting thread. Codes 1001 and 1004 clear the session;
     * otherwise state 2 shows a toast, state 3 shows an error dialog, and any other state is
     * ignored.
     */
    public void onEvent(Event event) {
        // 1001 and 1004: the session is no longer valid
        if (event.errorCode == 1001 || event.errorCode == 1004) {
            PersistenceManager.getInstance().saveSessionKey(null);

            Intent firstIntent = new Intent(this, IntroActivity.class);
            // Unregistering before starting IntroActivity keeps further events from reaching this
            // finishing activity.
            EventBus.getDefault().unregister(this);

            Toast.makeText(BaseActivity.this, R.string.session_invalid, Toast.LENGTH_SHORT).show();
            startActivity(firstIntent);
            finish();
        } else {
            switch (event.state) {
                case 2:
                    setProgressBarIndeterminateVisibility(false);
                    hideProgressDialog();
                    Toast.makeText(this, event.error, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    setProgressBarIndeterminateVisibility(false);
                    hideProgressDialog();

                    new AlertDialog.Builder(this)
                            .setTitle(R.string.error)
                            .setMessage(event.error)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * dailyRefill only changes the second argument passed to runStarPowerAnimation; the animation
     * starts from the stored powers in both cases.
     */
    public void onEvent(Earnings eventResponse) {
        // make sure to call with powers (before multiplying)
        if (eventResponse.dailyRefill) {
            runStarPowerAnimation(eventResponse.powersAfter, false);
        } else {
            runStarPowerAnimation(eventResponse.powersAfter, true);
        }
    }

    public void onEvent(RichPopup event) {
        // The "welcome" popup is ignored here; any other id is built by the dialog helper and the
        // progress dialog is closed.
        if (event.id.equals("welcome")) {

        } else {
            MoonitDialogHelper.getInstance().with(this).buildRichPopup(event);
            hideProgressDialog();
        }
    }

    public void onEvent(Spendings eventResponse) {
        runStarPowerAnimation(eventResponse.powersAfter, true);
    }

    public void onEvent(LogoutResponse logoutResponse) {
        hideProgressDialog();
        setProgressBarIndeterminateVisibility(false);
        Toast.makeText(BaseActivity.this, R.string.logged_out, Toast.LENGTH_LONG).show();
        Intent intent = new Intent(BaseActivity.this, IntroActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onEvent(String channelName, String eventName, final String data) {
        if (TinglingApp.DEBUG)
            Log.d("Pusher", "event: " + eventName + " data: " + data);

        Gson gson = new Gson();
        if (eventName.equals("message")) {
            final MessageReceivedEvent idEvent = gson.fromJson(data, MessageReceivedEvent.class);
            EventBus.getDefault().post(idEvent);
        }
    }

    public void onEventMainThread(ConnectionEvent event) {
        // The network-state text is shown while disconnected and hidden once connected; other
        // states leave it as it is.
        switch (event.networkState) {
            case NETWORK_CONNECTED:
                if (networkStateTextView != null) {
                    networkStateTextView.setVisibility(View.GONE);
                }
                break;
            case NETWORK_DISCONNECTED:
                if (networkStateTextView != null) {
                    networkStateTextView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(RateUsPopupEvent event) {
        // clear current message
        EventBus.getDefault().removeStickyEvent(event);

        if (RateAppSingleton.getInstance().isPromptingEnabled()) {
            RateAppSingleton.getInstance().show(this);
        }
    }

    public void onEventMainThread(MessageReceivedEvent event) {
        // Builds a minimal thread holding only the match's user and the last message text and
        // time, which is all the overlay fragment is given.
        MessageThreadV2 messageThread = new MessageThreadV2();
        UserV2 userV2 = event.match.user;
        MessageThreadV2.LastMessage lastMessage = new MessageThreadV2.LastMessage();
        lastMessage.message = event.message.message;
        lastMessage.updatedAt = event.message.createdAt;
        messageThread.lastMessage = lastMessage;
        messageThread.user = userV2;

        showChatMessageReceivedFragment(messageThread);
    }

    public void onEventMainThread(GCM event) {

    }

    public void onEventMainThread(PostLocationUpdateResponse response) {
        // Records when the server last accepted a location update.
        PersistenceManager.getInstance().saveLong(PREF_LAST_LOCATION_UPDATE, System.currentTimeMillis());
    }

    public void onEventMainThread(StartupResponse eventResponse) {
        // The photo flag is reset before init applies the new response. The update runnable is
        // scheduled 8000 ms later on the main thread.
        TinglingApp.getInstance().isPhotoFile = false;
        init(eventResponse);
        // 8 secs
        new Handler().postDelayed(mShowUpdateRunnable, 8000);
    }

    public void onEventMainThread(PostEditPreferencesResponse response) {
        // Clears the in-progress flag once the server has answered a preferences edit.
        TinglingApp.getInstance().isSettingsUpdateInProgress = false;
    }

    @Override   // new location fix
    public void onLocationChanged(Location location) {
        // testLocation reads the last location again and overwrites the fix passed in. Only a fix
        // it accepts is used for ads and copied app-wide.
        mCurrentLocation = location;
        if (testLocation()) {
            builder.setLocation(mCurrentLocation);
            TinglingApp.getInstance().mCurrentLocation = mCurrentLocation;
        }
    }

    @Override
    public void onNavItemSelected(int pos) {
        Fragment fragment = null;

        boolean replaceContainer = false;
        Fragment oldFrag = null;

        extraCallback(pos);
        getSupportActionBar().show();

        FragmentManager fragMan = getSupportFragmentManager();
        oldFrag = fragMan.findFragmentByTag(NAV_FRAG);

        // Positions: 0 stream, 1 meet, 2 connections, 3 messages, -2 daily match. A fresh fragment
        // is built on every call, but the container is only replaced when no tagged fragment
        // exists or replaceContainer is true; only then is a screen hit sent.
        switch (pos) {
            case 3:
                MessagesFragment messagesFragment = MessagesFragment.newInstance();

                fragment = messagesFragment;
                screenName = fragment.getClass().getSimpleName();
                replaceContainer = !(oldFrag instanceof MessagesFragment);
                showSystemUi();
                break;
            case -2:
                fragment = MeetFragment.newInstance();
                Bundle args = new Bundle();
                args.putBoolean("is_daily_match", true);
                fragment.setArguments(args);

                screenName = "DailyMatchFragment";
                // Daily match and plain meet are both MeetFragment and are told apart by
                // arguments. Going from a plain Meet (null args) to -2 replaces; going from daily
                // match to -2 again does not.
                replaceContainer = !(oldFrag instanceof MeetFragment) || oldFrag.getArguments() == null;

                checkNavBar();
                break;
            case 1:
                MeetFragment meetFragment = MeetFragment.newInstance();
                fragment = meetFragment;

                screenName = fragment.getClass().getSimpleName();
                // The reverse of the daily case. From daily match (args set), 1 replaces; from a
                // plain Meet, 1 keeps the current fragment.
                replaceContainer = !(oldFrag instanceof MeetFragment) || oldFrag.getArguments() != null;

                // Without focus the check is left to onWindowFocusChanged.
                if (hasWindowFocus()) {
                    checkNavBar();
                }

                break;
            case 0:
                StreamHolderFragment holderFragment = new StreamHolderFragment();
                fragment = holderFragment;

                screenName = fragment.getClass().getSimpleName();
                replaceContainer = !(oldFrag instanceof StreamHolderFragment);
                showSystemUi();
                break;
            case 2:
                ConnectionHolderFragment connectionHolder = new ConnectionHolderFragment();
                fragment = connectionHolder;

                screenName = fragment.getClass().getSimpleName();
                replaceContainer = !(oldFrag instanceof ConnectionHolderFragment);
                showSystemUi();
                break;
        }

        // replace only when there is no fragment yet or a different one is needed
        if (oldFrag == null || replaceContainer) {
            // Insert the fragment by replacing existing container with fragment
            fragMan.beginTransaction()
                    .replace(R.id.container, fragment, NAV_FRAG)
                    .commit();

            sendScreenEvent();
        }
    }

    @Override
    public void onNotificationsSelected() {
        extraCallback(-1);

        // The unread count is zeroed locally and the drawer is redrawn from the same response.
        if (TinglingApp.getInstance().mStartupResponse != null) {
            TinglingApp.getInstance().mStartupResponse.unreadNotifications = 0;
            initDrawer(TinglingApp.getInstance().mStartupResponse);
        }

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                getSupportActionBar().show();
            }
        });

        closeDrawer();

        NotificationsFragment fragment;
        FragmentManager fragMan = getSupportFragmentManager();

        showSystemUi();

        // Committed without the NAV_FRAG tag. After it replaces a drawer fragment,
        // onNavItemSelected finds no tagged fragment and always replaces.
        if (!(fragMan.findFragmentById(R.id.container) instanceof NotificationsFragment)) {
            fragment = new NotificationsFragment();
            screenName = fragment.getClass().getSimpleName();

            fragMan.beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();

            sendScreenEvent();
        }
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onProfileSelected() {
        extraCallback(-3);
        // Unlike the other destinations, the profile hides the action bar.
        getSupportActionBar().hide();

        closeDrawer();

        ProfileFragment fragment;
        FragmentManager fragMan = getSupportFragmentManager();

        showSystemUi();

        if (!(fragMan.findFragmentById(R.id.container) instanceof ProfileFragment)) {
            fragment = ProfileFragment.newInstance();

            Bundle args = new Bundle();
            // arg_type 1 is read by ProfileFragment, whose handling is not in this class.
            args.putInt("arg_type", 1);
            fragment.setArguments(args);

            screenName = fragment.getClass().getSimpleName();

            fragMan.beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();

            // commit only schedules the transaction, so init runs before the fragment is attached.
            fragment.init();

            sendScreenEvent();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }

        // A screen hit is sent on every resume, not only when the fragment changes.
        sendScreenEvent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSettingsSelected() {
        extraCallback(-2);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                getSupportActionBar().show();
            }
        });

        closeDrawer();

        SettingsFragment fragment;
        FragmentManager fragMan = getSupportFragmentManager();

        showSystemUi();

        // Same pattern as notifications: replaced only when the container holds something else,
        // and added without the NAV_FRAG tag.
        if (!(fragMan.findFragmentById(R.id.container) instanceof SettingsFragment)) {
            fragment = SettingsFragment.newInstance();
            screenName = fragment.getClass().getSimpleName();

            fragMan.beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();

            sendScreenEvent();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // registerSticky hands this activity the latest sticky event of each subscribed type
        // straight away, for example a pending RateUsPopupEvent.
        EventBus.getDefault().registerSticky(this);

        if (TinglingApp.getInstance().mStartupResponse != null) {
            // Applies a response fetched by an earlier activity, so ads and the Pusher
            // subscription are set up without a new StartupRequest.
            init(TinglingApp.getInstance().mStartupResponse);
        }

        if (TinglingApp.getInstance().pusherChannel != null) {
            bindPushers();
        }

        if (PersistenceManager.getInstance().getSessionKey() != null && getIntent().getBooleanExtra(EXTRA_CALL_STARTUP, false)) {
            // The extra is cleared before the request so a restart of this activity does not fetch
            // startup again.
            getIntent().putExtra(EXTRA_CALL_STARTUP, false);
            RestJobManager.execute(new StartupRequest(), JobUtils.HIGH);
        }

        networkStateTextView = (TextView) findViewById(R.id.network_state_textview);
    }

    @Override
    protected void onStop() {
        if (TinglingApp.getInstance().pusherChannel != null) {
            unbindPushers();
        }

        // After this, non-sticky events posted while the activity is stopped are not received.
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        Fragment frag = getSupportFragmentManager().findFragmentByTag(BaseActivity.NAV_FRAG);
        // The nav bar state is reapplied when focus returns while a MeetFragment is shown, since
        // the bar is only hidden on that screen.
        if (hasFocus && frag instanceof MeetFragment) {
            checkNavBar();
        }
    }

    public void openDrawer() {
        mDrawerFragment.open();
    }

    public void registerInBackground() {
        // gcm.register blocks on the network, so registration runs in an AsyncTask. On success the
        // ID is sent to the backend and stored with the versionCode.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }
                    // The sender ID comes from the gcm_defaultSenderId string resource.
                    regId = gcm.register(BaseActivity.this.getString(R.string.gcm_defaultSenderId));
                    msg = "Device registered, registration ID=" + regId;

                    if (TinglingApp.DEBUG)
                        Log.e("GCM Token", "----------" + regId);

                    // Send the registration ID to the backend.
                    sendRegistrationIdToBackend();

                    // Persist the regID - no need to register again.
                    storeRegistrationId(regId);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                // Runs on the UI thread after every attempt, whether it succeeded or failed, and
                // posts a success-state Event with code 9999.
                gcmRegistrationComplete = true;
                Event event = new Event(Event.STATE_SUCCESS);
                event.errorCode = GCM_REGISTRATION_SUCCESS_CODE;
                EventBus.getDefault().post(event);
            }
        }.execute(null, null, null);
    }

    public void restoreActionBar() {
        // home-as-up and title display options
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
    }

    public void selectNavItem(int pos) {
        // Ignored when setup found no drawer.
        if (mDrawerFragment != null) mDrawerFragment.selectItem(pos);
    }

    public void sendEvent(String category, String action, String label) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action);
        // The label is optional; a null label leaves it off the hit.
        if (label != null) {
            builder.setLabel(label);
        }
        TinglingApp.getInstance().getTracker().send(builder.build());
    }

    public void sendEvent(String category, String action, String label, long value) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setValue(value);
        // Same hit as the three-argument overload plus a numeric value.
        if  (label != null) eventBuilder.setLabel(label);
        TinglingApp.getInstance().getTracker().send(eventBuilder.build());
    }

    /**
     * Resolves the string resource and applies the styled title.
     * @param resid title string resource
     */
    @Override
    public void setTitle(int resid) {
        // Goes through setTitle(CharSequence) so resource titles get the same styling.
        setTitle(getString(resid));
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title leaves the current title unchanged.
        if (title == null) {
            return;
        }

        // A leading space is added and TypefaceSpan covers the whole string. For example, "Chats"
        // becomes " Chats" in the span's typeface.
        SpannableString s = new SpannableString( " " + title);
        s.setSpan(new TypefaceSpan(this.getApplicationContext(), 2, R.dimen.action_bar_title), 0, s.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Devices matching "LG" get the same leading space but no span.
        super.setTitle(isManufacturer("LG") ? " " + title : s);
    }

    public void setup() {
        setup(null);
    }

    public void setup(Toolbar toolbar) {
        // Subclasses call this after their content view is set. When the layout has no drawer,
        // nothing else happens and the drawer-dependent methods must not be used.
        mDrawerFragment = (NavDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        if (mDrawerFragment != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and up the status bar takes the dark brand color.
                getWindow().setStatusBarColor(getResources().getColor(R.color.tingling_color_dark));
            }

            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerFragment.setUp(R.id.navigation_drawer, mDrawerLayout, toolbar);
        }
    }

    protected void setupBillingHelper()    {
        // init google play billing
        mHelper = new IabHelper(getApplicationContext(), base64EncodedPublicKey);
        // Setup finishes asynchronously. On failure it logs only in debug builds; on success the
        // inventory, with item details, is queried only when a subclass provides a listener.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // Oh noes, there was a problem.
                if (!result.isSuccess()) {
                    if (TinglingApp.DEBUG)
                        Log.e("Billing", "Error: " + result);
                    return;
                } else {
                    if (getQueryFinishedListener() != null) {
                        mHelper.queryInventoryAsync(true, getSkuList(), getQueryFinishedListener());
                    }
                }
            }
        });
    }

    protected void showChatMessageReceivedFragment(MessageThreadV2 messageThread) {
        MessageReceivedFragment receivedFragment = new MessageReceivedFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("arg_message_thread", messageThread);
        receivedFragment.setArguments(bundle);

        // Added, not replaced, over android.R.id.content with a slide-down animation, so every
        // incoming message stacks another instance tagged "message_received".
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_down_in, 0)
                .add(android.R.id.content, receivedFragment, "message_received")
                .commit();
    }

    public void showProgressDialog() {
        // Unlike the overload taking a resource, this always builds a new dialog and overwrites
        // pDialog.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.please_wait));
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    public void showProgressDialog(int stringResId) {
        // A dialog already showing only gets its message changed; otherwise a new non-cancelable
        // one is shown.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.setMessage(getString(stringResId));
        } else {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(stringResId));
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }
    }

    public void showSystemUi() {
        // The UI options currently enabled are represented by a bitfield.
        // getSystemUiVisibility() gives us that bitfield.
        int newUIOptions = getWindow().getDecorView().getSystemUiVisibility();

        if (Build.VERSION.SDK_INT >= 16) {
            // Clears only the hide-navigation bit and keeps every other flag.
            newUIOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        // The sticky flag is cleared only on API 20 and up.
        if (Build.VERSION.SDK_INT > 19) {
            newUIOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        getWindow().getDecorView().setSystemUiVisibility(newUIOptions);
    }

    protected boolean testLocation() {
        // Returns false without doing anything while the client is not connected.
        if (mGoogleApiClient.isConnected()) {
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            // Pending updates for this listener are cancelled before deciding, so at most one
            // single-shot request is active at a time.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);

            // A fix with 0 latitude or longitude counts as missing. A valid fix queues
            // PostLocationUpdateRequest and returns true.
            if (mCurrentLocation != null && mCurrentLocation.getLongitude() != 0 && mCurrentLocation.getLatitude() != 0) {
                RestJobManager.execute(new PostLocationUpdateRequest(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()), JobUtils.HIGH);
                return true;
            } else {
                // Asks for one high-accuracy fix. It arrives in onLocationChanged, which calls
                // testLocation again and then finds a last location.
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setNumUpdates(1);
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
            }
        }

        return false;
    }

    public void toggleHideyBar() {
        // The UI options currently enabled are represented by a bitfield.
        // getSystemUiVisibility() gives us that bitfield.
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        // (x | F) == x holds exactly when flag F is already set in x; the result is only used for
        // logging.
        boolean isImmersiveModeEnabled =
                ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
        if (isImmersiveModeEnabled) {
            Log.i(TAG, "Turning immersive mode mode off. ");
        } else {
            Log.i(TAG, "Turning immersive mode mode on.");
        }

        // Navigation bar hiding:  Backwards compatible to ICS.
        if (Build.VERSION.SDK_INT >= 14) {
            // XOR flips each flag, so calling this twice restores the starting bitfield. On API 18
            // and up, starting from no flags, one call sets hide-navigation, fullscreen and sticky
            // immersive.
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        // Status bar hiding: Backwards compatible to Jellybean
        if (Build.VERSION.SDK_INT >= 16) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        if (Build.VERSION.SDK_INT >= 18) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    /**
     * Posted from onEventMainThread(StartupResponse) with an 8000 ms delay, through the Handler
     * created there on the main thread.
     */
    private Runnable mShowUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // check if this activity is registered on the event bus
            if (EventBus.getDefault().isRegistered(BaseActivity.this)) {
            }
        }
    };
}
