/*
 * Shows one user's profile screen in one of three modes: the signed-in user's own profile, a
 * stranger's public profile, or an existing connection. init picks the user and mode and
 * getProfileData queues a GetUserProfileRequest; the result comes back as a GetUserProfileResponse
 * event, whose handler stores it in mGetUserProfileResponse and currentProfile, settles
 * currentType and calls initViewsByType. That method binds the shared sections, then the sections
 * for the mode, then posts a layout-time step that loads the avatar, blurs it on a worker thread
 * and ends the loading state. The action buttons send REST jobs, and their response events reshape
 * the screen. refresh and resetAllViews clear the state before a fetch, and a scroll listener
 * fades the header into a blurred top bar.
 */
package com.bramebex.android.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.activities.AstroProfileActivity;
import com.bramebex.android.activities.BaseActivity;
import com.bramebex.android.activities.ChatActivityV2;
import com.bramebex.android.activities.CompatibilityDetailsActivity;
import com.bramebex.android.activities.EditProfileActivity;
import com.bramebex.android.activities.MainActivity;
import com.bramebex.android.activities.ProfileActivity;
import com.bramebex.android.activities.PurchaseActivity;
import com.bramebex.android.activities.RateUserActivity;
import com.bramebex.android.activities.ReportUserActivity;
import com.bramebex.android.activities.UserImageGalleryActivity;
import com.bramebex.android.activities.ViewRatingsActivity;
import com.bramebex.android.api.RestClient;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.DataEvent;
import com.bramebex.android.api.event.RefreshEvent;
import com.bramebex.android.api.model.MessageThreadV2;
import com.bramebex.android.api.model.Persona;
import com.bramebex.android.api.model.ProfileConnectionDetails;
import com.bramebex.android.api.model.Spendings;
import com.bramebex.android.api.model.User;
import com.bramebex.android.api.model.UserV2;
import com.bramebex.android.api.model.WhyAmIHere;
import com.bramebex.android.api.request.connect.DeleteConnectionRequest;
import com.bramebex.android.api.request.connect.GetRateOptionsRequest;
import com.bramebex.android.api.request.connect.PostConnectRequest;
import com.bramebex.android.api.request.connect.PostConnectionAcceptRequest;
import com.bramebex.android.api.request.connect.PostConnectionBlockRequest;
import com.bramebex.android.api.request.connect.PostConnectionFavoriteRequest;
import com.bramebex.android.api.request.connect.PostConnectionRejectRequest;
import com.bramebex.android.api.request.connect.PostSkipConnectionRequest;
import com.bramebex.android.api.request.profile.GetUserProfileRequest;
import com.bramebex.android.api.request.profile.edit.PostEditHeadlineRequest;
import com.bramebex.android.api.response.RestResponse;
import com.bramebex.android.api.response.connect.DeleteConnectionResponse;
import com.bramebex.android.api.response.connect.GetRateUserOptionsResponse;
import com.bramebex.android.api.response.connect.PostConnectResponse;
import com.bramebex.android.api.response.connect.PostConnectionAcceptResponse;
import com.bramebex.android.api.response.connect.PostConnectionBlockResponse;
import com.bramebex.android.api.response.connect.PostConnectionFavoriteResponse;
import com.bramebex.android.api.response.connect.PostConnectionRejectResponse;
import com.bramebex.android.api.response.misc.StartupResponse;
import com.bramebex.android.api.response.profile.GetUserProfileResponse;
import com.bramebex.android.ui.transformation.CircleTransformation;
import com.bramebex.android.ui.view.Blur;
import com.bramebex.android.ui.view.MoonitDialogHelper;
import com.bramebex.android.ui.view.MoonitOptionsDialog;
import com.bramebex.android.ui.view.widget.ParallaxScrollView;
import com.bramebex.android.utils.JobUtils;
import com.bramebex.android.utils.TouchDelegateComposite;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Event handlers follow greenrobot EventBus naming: methods called onEvent receive posted objects
 * of their parameter type, and those called onEventMainThread are delivered on the main thread.
 * Most render methods read currentProfile and mGetUserProfileResponse without null checks, so they
 * must only run after a non-null profile response has been stored.
 */
public class ProfileFragment extends BaseEventFragment {

    /**
     * Bundle keys read by init(); a missing int key reads as 0 and a missing source is normalised
     * to an empty string.
     */
    public static final String ARGUMENT_UID = "arg_uid";
    public static final String ARGUMENT_TYPE = "arg_type";
    public static final String ARGUMENT_SOURCE = "arg_source";

    /**
     * A child screen opened for a result that returns this code makes onActivityResult's default
     * branch reload the whole profile.
     */
    public static final int RESULT_REFRESH = 3;

    /**
     * Display modes held in currentType. Server status values 0 to 2 are used directly as a mode,
     * while statuses 3 (request sent) and 4 (request received) are both shown as TYPE_PUBLIC with
     * a different action row.
     */
    public static final int TYPE_PUBLIC = 0;
    public static final int TYPE_OWNER = 1;
    public static final int TYPE_CONNECTION = 2;

    /**
     * These values match the literal review status numbers checked in initReviews and
     * initHeaderViews: 0 picks the thumbs-down icon and 2 the thumbs-up icon.
     */
    public static final int THUMBS_STATUS_DOWN = 0;
    public static final int THUMBS_STATUS_INVIS = 1;
    public static final int THUMBS_STATUS_UP = 2;

    /**
     * Request codes for startActivityForResult. onActivityResult handles the compatibility, astro
     * and report codes explicitly; the edit, gallery and ratings codes fall through to the default
     * branch, which refreshes on RESULT_REFRESH.
     */
    public static final int EDIT_PROFILE_REQUEST = 1337;
    public static final int EDIT_GALLERY_REQUEST = 1338;
    public static final int SHOW_COMPATIBILITY_REQUEST = 1339;
    public static final int SHOW_ASTRO_PROFILE_REQUEST = 1340;
    public static final int VIEW_RATINGS = 1341;
    public static final int REPORT_REQUEST = 1342;


    /**
     * Replaced on every GetUserProfileResponse; its uid is a String and is parsed with
     * Integer.parseInt wherever a request needs an int id.
     */
    private User currentProfile;

    /**
     * Used only for non-owner modes; in owner mode getProfileData takes the uid from the startup
     * response instead.
     */
    private int uidToFetch;
    /**
     * -1 means the mode is decided by the server status in the first profile response; any other
     * value is kept as passed in.
     */
    private int currentType = -1;

    /**
     * Never null after init. A non-empty value means a caller opened this screen for a result, so
     * skip and connect report back with setResult instead of calling the server; the value STREAM
     * is the exception for connect.
     */
    private String source;
    /**
     * Set to the screen width in onViewCreated, so the header image area is square.
     */
    private int IMAGE_HEIGHT;
    /**
     * Height of the top bar, measured after layout. IMAGE_HEIGHT minus this value is the scroll
     * distance over which the header fades out.
     */
    private int MIN_IMAGE_HEIGHT = 0;

    /**
     * Touch bookkeeping for the avatar: the last raw pointer position and the accumulated drag
     * since ACTION_DOWN, used to tell a tap from a scroll.
     */
    private float dx = 0;
    private float dy = 0;
    private float lastTouchX = 0;
    private float lastTouchY = 0;

    /**
     * The most recent profile response. Besides the profile, it carries the connection
     * permissions, reviews, astro profile, status, privateData and the blocker popup that the
     * render methods read.
     */
    private GetUserProfileResponse mGetUserProfileResponse;

    private View leftSpace;
    private View rightSpace;
    private View scrollViewPadding;

    private RelativeLayout topImageContainer;

    private ImageView avatarView;
    private ImageView blurredAvatarView;
    private LinearLayout personasContainer;
    private TextView nameView;
    private TextView cityNameView;
    private TextView astroSignNameView;
    private ImageView navView;
    private ParallaxScrollView contentScrollView;
    /**
     * Copied from the scroll view; it is needed to work out which strip of the blurred avatar lies
     * behind the top bar once the header has scrolled away.
     */
    private float parallaxFactor;
    private TextView headlineView;
    private Button imagesButton;
    private LinearLayout headerDetailsContainer;

    /**
     * Pipeline of avatar bitmaps: the loaded original, its blur, and the blur scaled to a square
     * and cropped to the top bar's height. All of them are cleared on reset and on destroy.
     */
    private Bitmap originalImage;
    private Bitmap blurredImage;
    private Bitmap croppedBlurredImage;

    /**
     * Wraps the cropped strip; the scroll listener sets it as the top bar background once the
     * header has scrolled out of view.
     */
    private BitmapDrawable cropBlurDrawable;

    /**
     * Connection Action Views
     */

    private LinearLayout privateActionContainer;
    private Button actionChatEditButton;
    private TextView publicActionTextview;
    private LinearLayout publicActionContainer;
    private ImageButton actionSkip;
    private ImageButton actionConnect;
    private Button actionAccept;
    private Button actionReject;
    private TextView startPowerCostText;


    private LinearLayout topbarContainer;

    private TextView detailsHeader;
    private TextView detailsDateJoined;
    private TextView detailsLastActive;
    private TextView detailsRelationshipStatus;
    private TextView detailsHereFor;
    private TextView detailsLocation;
    private TextView detailsBirthday;
    private TextView detailsHeight;
    private TextView detailsBodyType;
    private TextView detailsKids;
    private TextView detailsReligion;
    private TextView detailsEducation;
    private TextView detailsLanguages;
    private TextView detailsHeadline;
    private TextView detailsAboutMe;
    private TextView detailsSeeMore;
    private LinearLayout detailsSeeMoreContainer;
    private LinearLayout detailsContainer;

    private LinearLayout compatibilityContainer;
    private TextView compatibilityHeaderTextView;
    private ImageView compatibilityCurrentUserAvatar;
    private ImageView compatibilityConnectionAvatar;
    private ImageView compatibilityBlueCircle;
    private TextView compatibilityNumberPercent;
    private TextView compatibilityDetailMessage;
    private TextView compatibilitySeeMore;

    private LinearLayout relationshipWithContainer;
    private TextView relationshipWithHeader;
    private TextView relationshipWithAction1;
    private TextView relationshipWithAction2;

    private TextView reviewsHeader;
    private TextView readAllReviews;
    private LinearLayout recentReviewsContainer;

    private LinearLayout profileOverallReviewContainer;
    private TextView reviewsOverall;
    private TextView reviewsPercent;
    private ImageView reviewsThumbs;

    private Button rateButton;

    private TextView notEnoughReviews;

    private ProgressBar progress;

    private LinearLayout starPowerContainer;
    private TextView starPowersHeader;
    private TextView starPowerCount;
    private TextView vipStatusTextView;

    private View starPowerAnimationContainer;
    private ProgressBar starPowerProgress;
    private TextView starPowerCountAnimationTextView;


    /**
     * Profile Astro Views
     */
    private TextView astroDetailHeader;
    private TextView astroDetailTitle;
    private TextView astroDetailDescription;

    private ImageView astroDetailSignImage;

    /**
     * Facebook native ad view
     */

    private ImageView adImageView;
    private ImageView adIconView;
    private LinearLayout nativeAdContainer;

    private TextView titleTextView;
    private TextView subtitleTextView;
    private TextView callToActionTextView;
    /**
     * Only set by the com.facebook.ads path, which loads the ad and then binds it through
     * initFacebookNativeAd.
     */
    private NativeAd nativeAd;

    /**
     * Targeting builder filled in onActivityCreated and reused for every interstitial request in
     * onActivityResult; requestGoogleNativeAd builds its own local builder instead.
     */
    private AdRequest.Builder builder;

    /**
     * Ads
     */

    private InterstitialAd compatibilityAd;
    /**
     * Interstitials shown after returning from the compatibility and astro detail screens, unless
     * the startup response sets noads.
     */
    private InterstitialAd astroProfileAd;

    /**
     * Set once a connection is deleted; onStop then posts a sticky RefreshEvent so connection
     * lists reload after the user leaves.
     */
    private boolean refreshListEvent = false;
    /**
     * Set after skip or connect has stored RESULT_OK, so that the nav button does not overwrite
     * that result with RESULT_CANCELED.
     */
    private boolean resultSet = false;

    /**
     * Arguments start empty, so init() would read uid 0 and mode 0 (TYPE_PUBLIC) unless the caller
     * fills the bundle first or uses init(int, int, String).
     */
    public static ProfileFragment newInstance() {
        Bundle arguments = new Bundle();
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Reads the target from the arguments and starts the fetch; nothing is drawn until the
     * response event arrives, and drawing uses getView(), so the view must exist by then.
     */
    public void init() {
        Bundle arguments = getArguments();
        uidToFetch = arguments.getInt(ARGUMENT_UID);
        currentType = arguments.getInt(ARGUMENT_TYPE);
        source = arguments.getString(ARGUMENT_SOURCE);
        if (source == null) {
            source = "";
        }
        getProfileData();
    }

    /**
     * Same as init() but without a bundle; pass -1 as type to let the server status choose the
     * mode.
     */
    public void init(int type, int uid, String source) {
        this.uidToFetch = uid;
        this.currentType = type;
        this.source = source;
        if (source == null) {
            this.source = "";
        }
        getProfileData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Targeting built here is reused later by both interstitials. The whole block sits in a
        // try, so a failure anywhere in the ad setup is only printed.
        builder = new AdRequest.Builder();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date dob = null;
        try {
            try {
                // A dob that fails to parse as yyyy-MM-dd throws; the inner catch keeps that from
                // stopping location and gender targeting.
                dob = df.parse(TinglingApp.getInstance().mStartupResponse.dob);
                builder.setBirthday(dob);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A location of exactly 0,0 counts as no fix and is not sent.
            if (((BaseActivity) getActivity()).mCurrentLocation != null && ((BaseActivity) getActivity()).mCurrentLocation.getLatitude() != 0 && ((BaseActivity) getActivity()).mCurrentLocation.getLongitude() != 0) {
                builder.setLocation(((BaseActivity) getActivity()).mCurrentLocation);
            }

            // Gender M maps to male and any other value to female; with no startup response, no
            // gender is set at all.
            if (TinglingApp.getInstance().mStartupResponse != null && TinglingApp.getInstance().mStartupResponse.gender.equals("M")) {
                builder.setGender(AdRequest.GENDER_MALE);
            } else if (TinglingApp.getInstance().mStartupResponse != null) {
                builder.setGender(AdRequest.GENDER_FEMALE);
            }

            compatibilityAd = new InterstitialAd(getActivity());
            astroProfileAd = new InterstitialAd(getActivity());
            compatibilityAd.setAdUnitId("YOUR_COMPATIBILITY_AD_UNIT_ID");
            astroProfileAd.setAdUnitId("YOUR_ASTRO_PROFILE_AD_UNIT_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Safety timeout: if the interstitial neither loads nor fails within 5000 ms, r hides the
        // progress dialog. Both ad callbacks remove r first, so the dialog is hidden only once.
        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
            }
        };
        switch (requestCode) {
            case SHOW_COMPATIBILITY_REQUEST:
                // With noads set, the compatibility case does nothing and leaves through the break
                // below.
                if (!TinglingApp.getInstance().mStartupResponse.noads) {
                    showProgressDialog();
                    compatibilityAd.loadAd(builder.build());
                    // The ad is shown only from onAdLoaded, so a load that finishes after the
                    // timeout still appears, but with the dialog already gone.
                    compatibilityAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            handler.removeCallbacks(r);
                            hideProgressDialog();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            handler.removeCallbacks(r);
                            hideProgressDialog();
                            compatibilityAd.show();
                        }
                    });
                    handler.postDelayed(r, 5000);
                }
                break;
            case SHOW_ASTRO_PROFILE_REQUEST:
                if (!TinglingApp.getInstance().mStartupResponse.noads) {
                    showProgressDialog();
                    astroProfileAd.loadAd(builder.build());
                    astroProfileAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            handler.removeCallbacks(r);
                            hideProgressDialog();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            handler.removeCallbacks(r);
                            hideProgressDialog();
                            astroProfileAd.show();
                        }
                    });
                    handler.postDelayed(r, 5000);
                } else {
                    break;
                }
                // once an ad was requested, the result code is checked as well
            case REPORT_REQUEST:
                // A successful report closes the hosting activity and posts a sticky RefreshEvent,
                // so subscribers that register later still see it.
                if (resultCode == Activity.RESULT_OK) {
                    getActivity().finish();
                    EventBus.getDefault().postSticky(new RefreshEvent());
                }
                break;
            default:
                // Covers EDIT_PROFILE_REQUEST, EDIT_GALLERY_REQUEST, VIEW_RATINGS and any other
                // code; only RESULT_REFRESH triggers a reload.
                if (resultCode == RESULT_REFRESH) {
                    refresh();
                }
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getString needs resources, which are available once attached, so the host title is set
        // here.
        activity.setTitle(getString(R.string.profile));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onDestroy() {
        // Drops the bitmap references so they can be garbage-collected with the fragment.
        super.onDestroy();
        originalImage = null;
        blurredImage = null;
        croppedBlurredImage = null;
    }

    @Override
    public void onDestroyView() {
        // The listener captures this fragment's views; removing it here keeps the scroll view's
        // tree observer from calling into a destroyed view hierarchy.
        if(contentScrollView != null){
            contentScrollView.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
        }
        super.onDestroyView();
    }

    /**
     * Posted after blocks and reports and by onStop elsewhere; it reloads the profile from
     * scratch.
     */
    public void onEvent(RefreshEvent event) {
        refresh();
    }

    /**
     * Passes the spend as a negative delta. For example, spentPowers 5 and powersAfter 20 give
     * delta -5, so the counter starts at 25 and counts down to 20.
     */
    public void onEvent(Spendings spendings) {
        runStarPowerAnimation(-spendings.spentPowers, spendings.powersAfter);
    }

    /**
     * Only successful responses dismiss the dialog; failures leave it to the more specific
     * handlers.
     */
    public void onEvent(RestResponse response) {
        if (response.success) {
            hideProgressDialog();
        }
    }

    /**
     * After a delete the user is no longer a connection, so the screen switches to public mode and
     * reloads, and lists are refreshed when this screen stops.
     */
    public void onEvent(DeleteConnectionResponse response) {
        currentType = TYPE_PUBLIC;
        refresh();
        refreshListEvent = true;
    }

    /**
     * The rating options response opens the rating screen. uid is parsed from the profile's String
     * uid, and the dialog opened by the rate button is hidden before navigating.
     */
    public void onEvent(GetRateUserOptionsResponse response) {
        Intent intent = new Intent(getActivity(), RateUserActivity.class);
        intent.putExtra("extra_username", currentProfile.username);
        intent.putExtra("extra_avatar", currentProfile.avatar);
        intent.putExtra("extra_target_uid", Integer.parseInt(currentProfile.uid));
        intent.putExtra("extra_rating_response", response);
        hideProgressDialog();
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void onEvent(PostConnectionAcceptResponse response) {
        // the response is sticky (for the connection lists): a profile opened later gets it too
        if (currentProfile == null || !currentProfile.uid.equals(String.valueOf(response.targetedUid))) {
            return;
        }
        // Accepted from elsewhere for this same user: clear the public action row, switch to
        // connection mode and refetch, so the connection sections are built from fresh data.
        resetAllViews();
        currentType = TYPE_CONNECTION;
        RestJobManager.execute(new GetUserProfileRequest(Integer.parseInt(currentProfile.uid)), JobUtils.HIGH);
    }

    /**
     * 11111 is the result code handed to the host's caller on a block; after finishing, the
     * fragment unregisters so no further events reach the closing screen.
     */
    public void onEvent(PostConnectionBlockResponse response) {
        getActivity().setResult(11111);
        getActivity().finish();
        getActivity().overridePendingTransition(0, R.anim.slide_down_accelerate);
        EventBus.getDefault().unregister(this);

        // The sticky RefreshEvent is posted on a later main-loop turn, after this handler and the
        // unregister have completed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().postSticky(new RefreshEvent());
            }
        });

    }

    /**
     * The response itself is not read: the stored favorite flag is flipped locally, and the labels
     * are redrawn from it. This assumes connection is non-null, which holds in connection mode.
     */
    public void onEvent(PostConnectionFavoriteResponse response) {
        mGetUserProfileResponse.connection.favorite = !mGetUserProfileResponse.connection.favorite;
        initConnectionRelationship();
    }

    /**
     * After a rejection the accept and reject buttons go away and skip or connect come back
     * according to the canFriend and canFlirt permissions.
     */
    public void onEvent(PostConnectionRejectResponse response) {
        actionAccept.setVisibility(View.GONE);
        actionReject.setVisibility(View.GONE);
        if (mGetUserProfileResponse.connection.canFriend) {
            actionSkip.setVisibility(View.VISIBLE);
        }
        if (mGetUserProfileResponse.connection.canFlirt) {
            actionConnect.setVisibility(View.VISIBLE);
        }

        // If either action is still allowed, the text becomes the connect prompt with the power
        // cost; otherwise the whole public row is hidden.
        if (mGetUserProfileResponse.connection.canFriend || mGetUserProfileResponse.connection.canFlirt) {
            publicActionTextview.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            publicActionTextview.setText(getString(R.string.connect_with, currentProfile.username, mGetUserProfileResponse.connection.powerCost));
        } else {
            publicActionContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Main render entry. For example, with currentType -1, status 4 becomes TYPE_PUBLIC and status
     * 2 becomes TYPE_CONNECTION; a type set earlier by init or by accept is left as is.
     */
    public void onEvent(GetUserProfileResponse mGetUserProfileResponse) {
        this.mGetUserProfileResponse = mGetUserProfileResponse;
        currentProfile = mGetUserProfileResponse.profileResponse;
        if (currentType == -1) {
            if (mGetUserProfileResponse.status == 3 || mGetUserProfileResponse.status == 4) {
                currentType = TYPE_PUBLIC;
            } else {
                currentType = mGetUserProfileResponse.status;
            }
        }
        // With no profile in the response nothing is bound, and the screen stays in its current
        // loading or stale state.
        if (currentProfile != null) {
            initViewsByType();
        }
    }

    /**
     * The connect request went through: hide skip, connect and the cost, and show the
     * waiting-for-accept text with a clock icon.
     */
    public void onEventMainThread(PostConnectResponse response) {
        actionSkip.setVisibility(View.GONE);
        actionConnect.setVisibility(View.GONE);
        startPowerCostText.setVisibility(View.GONE);
        publicActionTextview.setText(getString(R.string.waiting_for_accept, currentProfile.username));
        publicActionTextview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock, 0, 0, 0);
        publicActionTextview.setVisibility(View.VISIBLE);
        hideProgressDialog();
    }

    /**
     * Keeps the global startup data current and, if the star-power section was built, updates the
     * credit line with the same rules as initStarPowers.
     */
    public void onEventMainThread(StartupResponse startupResponse) {
        TinglingApp.getInstance().mStartupResponse = startupResponse;

        // starPowerCount is non-null only after initStarPowers has run, and that needs a stored
        // profile response, so the dereference below then has data.
        if (starPowerCount != null) {
            if (startupResponse.vip) {
                starPowerCount.setText(getString(R.string.unlimited) + " " + getString(R.string.credits));
                vipStatusTextView.setText(getString(R.string.vip_status_active));
            } else {
                if (mGetUserProfileResponse.privateData != null) {
                    starPowerCount.setText(getString(R.string.credits_count, startupResponse.powers));
                }
                vipStatusTextView.setText(getString(R.string.become_vip));
            }
        }
    }

    /**
     * When the shown profile is the signed-in user's own (uids compared as strings), the
     * star-power section is rebuilt on every start, so the balance reflects purchases made while
     * away.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mGetUserProfileResponse != null && mGetUserProfileResponse.profileResponse.uid.equals(TinglingApp.getInstance().mStartupResponse.uid)) {
            initStarPowers();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Deferred to onStop so that lists refresh once, when the user leaves this screen, rather
        // than on every delete.
        if (refreshListEvent) {
            EventBus.getDefault().postSticky(new RefreshEvent());
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progress = (ProgressBar) getView().findViewById(R.id.progress);

        topImageContainer = (RelativeLayout) getView().findViewById(R.id.profile_image_container);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Square header: on a 1080-pixel-wide screen the image container becomes 1080 pixels tall.
        IMAGE_HEIGHT = metrics.widthPixels;
        ViewGroup.LayoutParams params = topImageContainer.getLayoutParams();
        params.height = IMAGE_HEIGHT;
        topImageContainer.setLayoutParams(params);

        // Without a connection no profile response is expected to draw the screen, so only the nav
        // button is wired here: from ProfileActivity it shows the action bar and closes, and from
        // MainActivity it opens the drawer.
        if (!RestClient.hasConnection()) {
            navView = (ImageView) view.findViewById(R.id.profile_nav_imageview);
            navView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof ProfileActivity) {
                        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                        }
                        getActivity().finish();
                        getActivity().overridePendingTransition(0, R.anim.slide_down_accelerate);
                    } else if (getActivity() instanceof MainActivity) {
                        ((BaseActivity) getActivity()).openDrawer();
                    }
                }
            });
        }
    }


    /**
     * Shows the spinner, clears anything bound to the old mode, then refetches; the screen is
     * rebuilt when the response event arrives.
     */
    private void refresh() {
        showLoading();
        resetAllViews();
        getProfileData();
    }

    /**
     * Binds the shared sections first, because the mode-specific code below uses navView and other
     * views that initHeaderViews looks up.
     */
    private void initViewsByType() {
        initStandardViews();
        switch (currentType) {
            case TYPE_OWNER:
                // Owner inside a drawer activity: the nav icon becomes a hamburger, and the header
                // details are padded by the icon's width once it has been measured.
                if (((BaseActivity) getActivity()).hasDrawer()) {
                    navView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((BaseActivity) getActivity()).openDrawer();
                        }
                    });
                    navView.setImageResource(R.drawable.ic_profile_hamburger);
                    navView.post(new Runnable() {
                        @Override
                        public void run() {
                            headerDetailsContainer.setPadding(navView.getWidth(), headerDetailsContainer.getPaddingTop(), headerDetailsContainer.getPaddingRight(), headerDetailsContainer.getPaddingBottom());
                        }
                    });
                } else {
                    // Owner without a drawer: nav acts as back. It first shows the support action
                    // bar again, because the host activity is about to be left.
                    navView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports RESULT_CANCELED to a waiting caller unless skip or connect
                            // has already stored a result.
                            if (!source.equals("") && !resultSet) {
                                getActivity().setResult(Activity.RESULT_CANCELED);
                            }
                            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
                            }
                            getActivity().finish();
                            getActivity().overridePendingTransition(0, R.anim.slide_down_accelerate);
                        }
                    });
                }

                // Enlarges the touch area of nav's parent by hitPadding on the top, bottom and
                // left (not right), handled by its grandparent. For example, a hit rect of
                // (0,0,100,100) with padding 40 becomes (-40,-40,100,140).
                int hitPadding = (int) getResources().getDimension(R.dimen.height_huge);
                View parent = (View) navView.getParent();
                Rect previousRect = new Rect();
                parent.getHitRect(previousRect);
                previousRect.top -= hitPadding;
                previousRect.bottom += hitPadding;
                previousRect.left -= hitPadding;
                ((View) parent.getParent()).setTouchDelegate(new TouchDelegate(previousRect, parent));


                // nav itself gets an area enlarged on all four sides. A view holds only one
                // TouchDelegate, so TouchDelegateComposite lets the parent send touches to several
                // delegates.
                Rect r = new Rect();
                navView.getHitRect(r);
                r.top -= hitPadding;
                r.left -= hitPadding;
                r.bottom += hitPadding;
                r.right += hitPadding;
                TouchDelegateComposite composite = new TouchDelegateComposite(parent);
                composite.addDelegate(new TouchDelegate(r, navView));

                // The inner header layout's area starts hitPadding further right, so the strip
                // next to nav goes to nav's own delegate rather than to the layout.
                View innerLayout = parent.findViewById(R.id.header_inner_layout);
                r = new Rect();
                innerLayout.getHitRect(r);
                r.left += hitPadding;
                composite.addDelegate(new TouchDelegate(r, innerLayout));

                parent.setTouchDelegate(composite);


                // Owner mode turns the shared button into Edit profile and shows the credit and
                // VIP section.
                initOwnerAction();
                initStarPowers();
                break;
            case TYPE_PUBLIC:
                initPublicAction();
                initPublicRelationship();
                break;
            case TYPE_CONNECTION:
                initCompatibility();
                initConnectionAction();
                initConnectionRelationship();
                break;
            default:
                break;
        }

        // Runs after layout, so navView and topbarContainer have real sizes: the header text is
        // padded past the nav icon, and MIN_IMAGE_HEIGHT is measured before the blur crop and the
        // scroll fade use it.
        navView.post(new Runnable() {
            @Override
            public void run() {
                headerDetailsContainer.setPadding(navView.getWidth(), headerDetailsContainer.getPaddingTop(), headerDetailsContainer.getPaddingRight(), headerDetailsContainer.getPaddingBottom());

                MIN_IMAGE_HEIGHT = topbarContainer.getHeight();
                // noFade keeps Picasso from cross-fading. On success the loaded bitmap is taken
                // from the ImageView, and that is only a BitmapDrawable once Picasso has set it.
                Picasso.with(getActivity()).load(currentProfile.avatar).noFade().into(avatarView, new Callback() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onSuccess() {
                        if (getActivity() != null) {
                            originalImage = ((BitmapDrawable) avatarView.getDrawable()).getBitmap();
                            // Blurring runs on a worker thread. getActivity() is checked before
                            // each step so the work stops if the fragment has detached in the
                            // meantime.
                            Thread t = new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        blurredImage = Blur.fastblur(getActivity(), originalImage, 12);
                                        if (getActivity() != null) {
                                            // Scaled to the square header size so that the crop
                                            // offsets below are in screen pixels.
                                            croppedBlurredImage = Bitmap.createScaledBitmap(blurredImage, IMAGE_HEIGHT, IMAGE_HEIGHT, false);
                                            if (getActivity() != null) {
                                                // Picks the blurred rows that sit behind the top bar
                                                // once it is fully scrolled. With IMAGE_HEIGHT 1080,
                                                // MIN_IMAGE_HEIGHT 160 and parallaxFactor 2:
                                                // invisible 920, hidden 460, so rows 460 to 619 are
                                                // cut. The row offset stays inside the bitmap while
                                                // the factor is at least 1.
                                                int parallaxInvisibleHeight = (IMAGE_HEIGHT - MIN_IMAGE_HEIGHT);
                                                int parallaxHidden = (int) (parallaxInvisibleHeight / parallaxFactor);
                                                int realVisibleContentHeight = parallaxInvisibleHeight - parallaxHidden;
                                                croppedBlurredImage = Bitmap.createBitmap(croppedBlurredImage, 0, realVisibleContentHeight, IMAGE_HEIGHT, MIN_IMAGE_HEIGHT);
                                                if (getActivity() != null) {
                                                    cropBlurDrawable = new BitmapDrawable(getActivity().getResources(), croppedBlurredImage);
                                                    if (getActivity() != null) {
                                                        // View changes must happen on the main thread: it
                                                        // shows the full blur layer (made visible by the
                                                        // scroll fade) and ends the loading state only after
                                                        // the blur is ready.
                                                        getActivity().runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                blurredAvatarView.setImageBitmap(blurredImage);
                                                                dismissLoading();
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                            t.start();
                        }
                    }
                });

                // Set onclickview for header image
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                ViewConfiguration.get(getActivity());
                // Drag tolerance in pixels: a touch that ends with less vertical travel than this
                // counts as a tap on the avatar.
                final int slop = (int) getResources().getDimension(R.dimen.height_medium);

                // Returning true for down, move and up keeps this view receiving the gesture. dx
                // and dy add up the raw movement between events, and they are reset on every up.
                avatarView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean consumed = false;

                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                lastTouchX = event.getRawX();
                                lastTouchY = event.getRawY();
                                consumed = true;
                                break;
                            case MotionEvent.ACTION_UP:
                                // Only vertical travel is compared. For example, with a slop of 24
                                // px a 10 px wobble still opens the gallery pager, while a 50 px
                                // scroll does not.
                                if (Math.abs(dy) <= slop) {
                                    ((BaseActivity) getActivity()).showProgressDialog();
                                    Intent intent = new Intent(getActivity(), UserImageGalleryActivity.class);
                                    intent.putExtra("extra_target_uid", Integer.parseInt(currentProfile.uid));
                                    intent.putExtra("extra_username", currentProfile.username);
                                    intent.putExtra("extra_show_pager", true);
                                    intent.putExtra("extra_photo_count", currentProfile.totalPictures);
                                    startActivityForResult(intent, EDIT_GALLERY_REQUEST);
                                    ((BaseActivity) getActivity()).hideProgressDialog();
                                }
                                dx = 0;
                                dy = 0;
                                consumed = true;
                                break;

                            case MotionEvent.ACTION_MOVE:
                                dx = dx + (event.getRawX() - lastTouchX);
                                dy = dy + (event.getRawY() - lastTouchY);
                                lastTouchX = event.getRawX();
                                lastTouchY = event.getRawY();
                                consumed = true;
                                break;
                        }

                        return consumed;
                    }
                });
            }
        });
    }

    private void initStandardViews() {
        // No startup response or noads set means no native ad is requested.
        if(TinglingApp.getInstance().mStartupResponse != null && !TinglingApp.getInstance().mStartupResponse.noads) {
            requestNativeAd();
        }

        initHeaderViews();
        initProfileDetails();
        initReviews();
        initAstroProfile();
        initAnimationViews();
    }

    private void initAnimationViews() {
        // Bound on every render so that runStarPowerAnimation has views to use whenever a
        // Spendings event arrives.
        starPowerAnimationContainer = getView().findViewById(R.id.star_power_animation);
        starPowerProgress = (ProgressBar) starPowerAnimationContainer.findViewById(R.id.star_power_progress);
        starPowerCountAnimationTextView = (TextView) starPowerAnimationContainer.findViewById(R.id.star_power_count_animation_textview);
    }

    private void initReviews() {
        recentReviewsContainer = (LinearLayout) getView().findViewById(R.id.profile_recent_reviews_container);
        profileOverallReviewContainer = (LinearLayout) getView().findViewById(R.id.profile_overall_review_container);
        reviewsHeader = (TextView) getView().findViewById(R.id.profile_reviews_header);
        readAllReviews = (TextView) getView().findViewById(R.id.profile_reviews_read_all);
        notEnoughReviews = (TextView) getView().findViewById(R.id.not_enough_reviews_view);
        reviewsOverall = (TextView) getView().findViewById(R.id.profile_review_overall);
        reviewsPercent = (TextView) getView().findViewById(R.id.profile_review_percent);
        reviewsThumbs = (ImageView) getView().findViewById(R.id.profile_reviews_thumbs);

        reviewsHeader.setText(getString(R.string.reviews_about, currentProfile.username));

        // Summary shown only once enough ratings exist. For example, 4 ratings with 5 required
        // show the not-enough-reviews text instead of percent and thumbs.
        if (mGetUserProfileResponse.reviews.totalRatings >= mGetUserProfileResponse.reviews.requiredRatings) {
            profileOverallReviewContainer.setVisibility(View.VISIBLE);
            reviewsOverall.setText(mGetUserProfileResponse.reviews.title);
            String percentText = mGetUserProfileResponse.reviews.positivePercent + getString(R.string.percent_positive);
            reviewsPercent.setText(percentText);
            if (mGetUserProfileResponse.reviews.status == 0) {
                reviewsThumbs.setImageResource(R.drawable.ic_reviews_thumbs_down);
            } else if (mGetUserProfileResponse.reviews.status == 1) {
                reviewsThumbs.setImageResource(R.drawable.ic_reviews_thumbs_neutral);
            } else if (mGetUserProfileResponse.reviews.status == 2) {
                reviewsThumbs.setImageResource(R.drawable.ic_reviews_thumbs_up);
            }
        } else {
            notEnoughReviews.setVisibility(View.VISIBLE);
        }

        // At most the three newest reviews are inflated; resetAllViews clears them before the next
        // render so they do not pile up.
        int numReviews = mGetUserProfileResponse.reviews.latestReviews.length;
        if (numReviews > 3) {
            numReviews = 3;
        }
        for (int i = 0; i < numReviews; i++) {
            LinearLayout inflatedLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.review_item, null, false);
            TextView review = (TextView) inflatedLayout.findViewById(R.id.review_content);
            review.setText(mGetUserProfileResponse.reviews.latestReviews[i]);
            recentReviewsContainer.addView(inflatedLayout);
        }

        // Read all is offered to the owner as soon as there is one rating, and to everyone else
        // only once the threshold is reached.
        if ((currentType == TYPE_OWNER && mGetUserProfileResponse.reviews.totalRatings > 0) ||
                mGetUserProfileResponse.reviews.totalRatings >= mGetUserProfileResponse.reviews.requiredRatings) {
            readAllReviews.setVisibility(View.VISIBLE);
            readAllReviews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ViewRatingsActivity.class);
                    intent.putExtra("extra_target_uid", currentProfile.uid);
                    if (currentType == TYPE_OWNER) {
                        intent.putExtra("extra_is_owner", true);
                    }
                    intent.putExtra("extra_username", currentProfile.username);
                    startActivityForResult(intent, VIEW_RATINGS);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
        }

        // Only connections can be rated; the button queues a GetRateOptionsRequest, and the
        // matching response handler opens the rating screen.
        if (currentType == TYPE_CONNECTION) {
            rateButton = (Button) getView().findViewById(R.id.rate_user_action_button);
            rateButton.setText(getString(R.string.rate_person, currentProfile.username));
            rateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgressDialog();
                    RestJobManager.execute(new GetRateOptionsRequest(Integer.parseInt(currentProfile.uid)), JobUtils.HIGH);
                }
            });
            rateButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The shared private button becomes Chat in connection mode. initOwnerAction uses the same
     * button for Edit profile.
     */
    private void initConnectionAction() {
        privateActionContainer = (LinearLayout) getView().findViewById(R.id.profile_action_private);
        actionChatEditButton = (Button) getView().findViewById(R.id.profile_action_chat_edit_button);
        actionChatEditButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_action, 0, 0, 0);
        actionChatEditButton.setText(getString(R.string.chat));
        actionChatEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a minimal thread holding just the other user's identity and activity
                // fields, which is enough for the chat screen to open.
                Intent intent = new Intent(getActivity(), ChatActivityV2.class);
                MessageThreadV2 messageThread = new MessageThreadV2();
                UserV2 user = new UserV2();
                user.uid = Integer.parseInt(currentProfile.uid);
                user.avatar = currentProfile.avatar;
                user.username = currentProfile.username;
                user.lastActive = currentProfile.lastActive;
                user.activityStatus = currentProfile.activityStatus;
                messageThread.user = user;
                intent.putExtra("extra_thread_data", messageThread);
                // REORDER_TO_FRONT brings an existing chat activity forward instead of stacking a
                // new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right_no_fade, R.anim.fade_contract_out_light);
            }
        });
        privateActionContainer.setVisibility(View.VISIBLE);
    }

    private void initOwnerAction() {
        privateActionContainer = (LinearLayout) getView().findViewById(R.id.profile_action_private);
        actionChatEditButton = (Button) getView().findViewById(R.id.profile_action_chat_edit_button);
        actionChatEditButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_action, 0, 0, 0);
        actionChatEditButton.setText(getString(R.string.edit_profile));
        actionChatEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                intent.putExtra("extra_profile", currentProfile);
                // The edit screen returns RESULT_REFRESH to trigger a reload through
                // onActivityResult's default branch.
                startActivityForResult(intent, EDIT_PROFILE_REQUEST);
                getActivity().overridePendingTransition(R.anim.fade_expand_in, R.anim.fade_expand_out);
            }
        });
        privateActionContainer.setVisibility(View.VISIBLE);
    }

    private void initAstroProfile() {
        astroDetailHeader = (TextView) getView().findViewById(R.id.profile_astro_detail_header_textview);
        astroDetailTitle = (TextView) getView().findViewById(R.id.profile_astro_detail_title);
        astroDetailDescription = (TextView) getView().findViewById(R.id.profile_astro_detail_description);
        astroDetailSignImage = (ImageView) getView().findViewById(R.id.profile_astro_sign_image);

        String astroProfileTitle = currentProfile.username + getString(R.string.astro_profile_header);
        astroDetailHeader.setText(astroProfileTitle);
        astroDetailTitle.setText(mGetUserProfileResponse.astroProfile.name);
        astroDetailDescription.setText(mGetUserProfileResponse.astroProfile.description);

        // The sign's id string is used as a field name in R.drawable. An id with no matching
        // drawable leaves the image unset and untinted instead of failing the render.
        try {
            Field res = R.drawable.class.getField(mGetUserProfileResponse.astroProfile.id);
            int resId = res.getInt(null);
            astroDetailSignImage.setImageResource(resId);
            // SRC_ATOP tints every opaque pixel of the icon with the app colour.
            astroDetailSignImage.setColorFilter(getResources().getColor(R.color.tingling_color), PorterDuff.Mode.SRC_ATOP);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // no drawable for this sign
        }

        ((View) astroDetailSignImage.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), AstroProfileActivity.class);
                intent.putExtra("extra_astro_profile", mGetUserProfileResponse.astroProfile);
                startActivityForResult(intent, SHOW_ASTRO_PROFILE_REQUEST);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    private void initCompatibility() {
        // The whole compatibility section is skipped, and stays hidden, when the connection has no
        // details.
        if (mGetUserProfileResponse.connection.connectionDetails != null) {
            compatibilityContainer = (LinearLayout) getView().findViewById(R.id.connection_compatibility_container);
            compatibilityHeaderTextView = (TextView) getView().findViewById(R.id.compatibility_header);
            compatibilityCurrentUserAvatar = (ImageView) getView().findViewById(R.id.you_compatibility_avatar);
            compatibilityConnectionAvatar = (ImageView) getView().findViewById(R.id.connection_compatibility_avatar);
            compatibilityBlueCircle = (ImageView) getView().findViewById(R.id.compatibility_blue_circle);
            compatibilityNumberPercent = (TextView) getView().findViewById(R.id.compatibility_number_percent);
            compatibilityDetailMessage = (TextView) getView().findViewById(R.id.compatibility_detail_message);
            compatibilitySeeMore = (TextView) getView().findViewById(R.id.compatibility_see_more);

            // Opening details uses SHOW_COMPATIBILITY_REQUEST, so returning from it can trigger
            // the interstitial in onActivityResult.
            compatibilitySeeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(getActivity(), CompatibilityDetailsActivity.class);
                    intent.putExtra("extra_connection_details", mGetUserProfileResponse.connection.connectionDetails);
                    intent.putExtra("extra_connection_avatar", currentProfile.avatar);
                    startActivityForResult(intent, SHOW_COMPATIBILITY_REQUEST);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

            Picasso.with(getActivity()).load(currentProfile.avatar).transform(new CircleTransformation())
                    .placeholder(R.drawable.ic_avatar_default).error(R.drawable.ic_avatar_default)
                    .resizeDimen(R.dimen.height_xlarge, R.dimen.height_xlarge)
                    .into(compatibilityConnectionAvatar, new Callback() {
                        @Override
                        public void onError() {
                        }

                        @Override
                        public void onSuccess() {
                            // Placement waits for a posted layout pass; isAdded guards against the
                            // fragment leaving before the image callback fires. The other user's
                            // avatar sits at the circle's right edge minus a small padding.
                            compatibilityConnectionAvatar.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAdded()) {
                                        compatibilityConnectionAvatar.setX(compatibilityBlueCircle.getRight() - getResources().getDimension(R.dimen.padding_small));
                                    }
                                }
                            });
                        }
                    });

            Picasso.with(getActivity()).load(TinglingApp.getInstance().mStartupResponse.avatar).transform(new CircleTransformation())
                    .placeholder(R.drawable.ic_avatar_default).error(R.drawable.ic_avatar_default)
                    .resizeDimen(R.dimen.height_xlarge, R.dimen.height_xlarge)
                    .into(compatibilityCurrentUserAvatar, new Callback() {
                        @Override
                        public void onError() {
                        }

                        @Override
                        public void onSuccess() {
                            // The signed-in user's avatar is placed half a circle-width plus
                            // padding from the left, so the two round avatars overlap the blue
                            // circle from opposite sides.
                            compatibilityCurrentUserAvatar.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAdded()) {
                                        compatibilityCurrentUserAvatar.setX((compatibilityBlueCircle.getWidth() / 2.0f) + getResources().getDimension(R.dimen.padding_small));
                                        compatibilityCurrentUserAvatar.invalidate();
                                    }
                                }
                            });
                        }
                    });

            // Score is shown as a whole-number percent, for example 82 becomes 82%.
            compatibilityNumberPercent.setText(mGetUserProfileResponse.connection.connectionDetails.score + "%");
            compatibilityDetailMessage.setText(mGetUserProfileResponse.connection.connectionDetails.title);
            compatibilityHeaderTextView.setText(getString(R.string.you_and, currentProfile.username));

            compatibilityContainer.setVisibility(View.VISIBLE);
        }
    }

    private void initConnectionRelationship() {
        relationshipWithContainer = (LinearLayout) getView().findViewById(R.id.your_relationship_with_container);
        relationshipWithHeader = (TextView) getView().findViewById(R.id.relationship_with_header);
        relationshipWithAction1 = (TextView) getView().findViewById(R.id.relationship_with_action1);
        relationshipWithAction2 = (TextView) getView().findViewById(R.id.relationship_with_action2);

        relationshipWithHeader.setText(getString(R.string.your_connection_with, currentProfile.username));
        relationshipWithAction1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fav, 0, 0, 0);
        // The label shows what a tap would do, based on the current favorite flag.
        if (mGetUserProfileResponse.connection.favorite) {
            relationshipWithAction1.setText(getString(R.string.remove_from_favorites));
        } else {
            relationshipWithAction1.setText(getString(R.string.add_to_favorites));
        }
        relationshipWithAction1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the opposite of the current state; the local flag flips only when the
                // favorite response event arrives.
                boolean favoriteDesiredState = !mGetUserProfileResponse.connection.favorite;
                RestJobManager.execute(new PostConnectionFavoriteRequest(Integer.parseInt(currentProfile.uid), favoriteDesiredState), JobUtils.HIGH);
            }
        });

        relationshipWithAction2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delete, 0, 0, 0);
        relationshipWithAction2.setText(getString(R.string.delete_connection));
        relationshipWithAction2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.what_do_you_want_to_do);
                // Item positions follow the order of R.array.connection_options and map to delete,
                // block and report.
                builder.setItems(getResources().getStringArray(R.array.connection_options), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: //delete
                                RestJobManager.execute(new DeleteConnectionRequest(Integer.parseInt(currentProfile.uid)), JobUtils.HIGH);
                                // Delete shows the loading state immediately; the delete response
                                // handler switches to public mode and reloads.
                                showLoading();
                                break;
                            case 1: //block
                                // Blocking asks for confirmation first; the block response handler
                                // closes the screen.
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                        .setTitle(R.string.are_you_sure)
                                        .setMessage(getString(R.string.do_you_want_to_block, currentProfile.username))
                                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                RestJobManager.execute(new PostConnectionBlockRequest(Integer.parseInt(currentProfile.uid)), JobUtils.HIGH);
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.show();
                                break;
                            // A report that returns RESULT_OK closes this screen through the
                            // REPORT_REQUEST branch of onActivityResult.
                            case 2: //report
                                Intent intent = new Intent(getActivity(), ReportUserActivity.class);
                                intent.putExtra("extra_uid", Integer.parseInt(currentProfile.uid));
                                intent.putExtra("extra_username", currentProfile.username);
                                intent.putExtra("extra_avatar_url", currentProfile.avatar);
                                startActivityForResult(intent, REPORT_REQUEST);
                                break;
                        }
                    }
                });
                builder.show();
            }
        });

        relationshipWithAction1.setVisibility(View.VISIBLE);
        relationshipWithAction2.setVisibility(View.VISIBLE);
        relationshipWithContainer.setVisibility(View.VISIBLE);
    }

    private void initPublicRelationship() {
        // Public mode reuses the relationship section with only a block action; the second action
        // is not set here.
        relationshipWithContainer = (LinearLayout) getView().findViewById(R.id.your_relationship_with_container);
        relationshipWithHeader = (TextView) getView().findViewById(R.id.relationship_with_header);
        relationshipWithAction1 = (TextView) getView().findViewById(R.id.relationship_with_action1);
        relationshipWithAction2 = (TextView) getView().findViewById(R.id.relationship_with_action2);

        relationshipWithHeader.setText(getString(R.string.you_and, currentProfile.username));
        relationshipWithAction1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.block, 0, 0, 0);
        relationshipWithAction1.setText(getString(R.string.block));
        relationshipWithAction1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.are_you_sure)
                        .setMessage(getString(R.string.do_you_want_to_block, currentProfile.username))
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                RestJobManager.execute(new PostConnectionBlockRequest(Integer.parseInt(currentProfile.uid)), JobUtils.HIGH);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        });
        // Only the first action is made visible; resetAllViews has hidden the second before any
        // re-render.
        relationshipWithAction1.setVisibility(View.VISIBLE);

        relationshipWithContainer.setVisibility(View.VISIBLE);
    }

    private void initProfileDetails() {
        // Each field below goes through either setData or setNotSetData, so it is shown with its
        // icon or hidden together with it.
        detailsHeader = (TextView) getView().findViewById(R.id.profile_details_header);
        detailsDateJoined = (TextView) getView().findViewById(R.id.profile_details_date_joined);
        detailsLastActive = (TextView) getView().findViewById(R.id.profile_details_last_active);
        detailsRelationshipStatus = (TextView) getView().findViewById(R.id.profile_details_relationship_status);
        detailsHereFor = (TextView) getView().findViewById(R.id.profile_details_here_for);
        detailsLocation = (TextView) getView().findViewById(R.id.profile_details_location);
        detailsBirthday = (TextView) getView().findViewById(R.id.profile_details_birthday);
        detailsHeight = (TextView) getView().findViewById(R.id.profile_details_height);
        detailsBodyType = (TextView) getView().findViewById(R.id.profile_details_bodyType);
        detailsKids = (TextView) getView().findViewById(R.id.profile_details_kids);
        detailsReligion = (TextView) getView().findViewById(R.id.profile_details_religion);
        detailsEducation = (TextView) getView().findViewById(R.id.profile_details_education);
        detailsLanguages = (TextView) getView().findViewById(R.id.profile_details_languages);
        detailsHeadline = (TextView) getView().findViewById(R.id.profile_details_headline);
        detailsAboutMe = (TextView) getView().findViewById(R.id.profile_details_about_me);
        detailsSeeMoreContainer = (LinearLayout) getView().findViewById(R.id.profile_details_see_more_container);
        detailsContainer = (LinearLayout) getView().findViewById(R.id.profile_details_linear_layout);

        detailsHeader.setText(getString(R.string.profile_details));
        // Date joined is shown as it comes from the server, with no formatting.
        detailsDateJoined.setText(getString(R.string.joined) + " " + currentProfile.registered);
        if (TextUtils.isEmpty(currentProfile.lastActive)) {
            setNotSetData(detailsLastActive);
        } else {
            setData(detailsLastActive, currentProfile.lastActive);
        }
        // Status text of not set, in any letter case, is treated as empty.
        if (TextUtils.isEmpty(currentProfile.relationshipStatus) || currentProfile.relationshipStatus.toLowerCase().equals("not set")) {
            setNotSetData(detailsRelationshipStatus);
        } else {
            setData(detailsRelationshipStatus, currentProfile.relationshipStatus);
        }
        // Each reason becomes a bullet line, for example two reasons give two bulleted lines, each
        // ending with a newline.
        if (currentProfile.whyAmIHere.length == 0) {
            setNotSetData(detailsHereFor);
        } else {
            StringBuilder hereForText = new StringBuilder();
            for (WhyAmIHere hereFor : currentProfile.whyAmIHere) {
                hereForText.append(Html.fromHtml("&#8226;")).append(hereFor.name).append("\n");
            }
            setData(detailsHereFor, hereForText.toString());
        }
        if (TextUtils.isEmpty(currentProfile.location)) {
            setNotSetData(detailsLocation);
        } else {
            setData(detailsLocation, currentProfile.location);
        }
        // Birthday is hidden outright when absent, rather than going through setNotSetData.
        if (TextUtils.isEmpty(currentProfile.dob)) {
            detailsBirthday.setVisibility(View.GONE);
        } else {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String birthday = null;
            try {
                // Only month and day are shown, in US English: 1990-07-04 becomes July 04. If
                // parsing fails, birthday stays null and the text view is shown empty.
                SimpleDateFormat df0 = new SimpleDateFormat("MMMM dd", Locale.US);
                birthday = df0.format(df.parse(currentProfile.dob));
            } catch (Exception e) {
                e.printStackTrace();
            }
            setData(detailsBirthday, birthday);
        }
        // Height 0 means not set. Metric values are shown as centimetres; otherwise the value is
        // in inches and is split below.
        if (currentProfile.verticalSpan.height == 0) {
            setNotSetData(detailsHeight);
        } else {
            String height;
            if (currentProfile.verticalSpan.useMetric) {
                height = currentProfile.verticalSpan.height + " " + getString(R.string.centimeters);
            } else {
                // feetInt holds the inches left over and footInt the whole twelves: 70 gives 10
                // and 5, shown as 5'10".
                int feetInt = currentProfile.verticalSpan.height % 12;
                int footInt = (currentProfile.verticalSpan.height - feetInt) / 12;
                height = footInt + "\'" + feetInt + "\"";
            }
            setData(detailsHeight, height);
        }
        if (TextUtils.isEmpty(currentProfile.bodyType.name)) {
            setNotSetData(detailsBodyType);
        } else {
            setData(detailsBodyType, currentProfile.bodyType.name);
        }
        if (TextUtils.isEmpty(currentProfile.family.name)) {
            setNotSetData(detailsKids);
        } else {
            setData(detailsKids, currentProfile.family.name);
            detailsKids.setText(currentProfile.family.name);
        }
        if (TextUtils.isEmpty(currentProfile.religion.name)) {
            setNotSetData(detailsReligion);
        } else {
            setData(detailsReligion, currentProfile.religion.name);
        }
        if (TextUtils.isEmpty(currentProfile.education.name)) {
            setNotSetData(detailsEducation);
        } else {
            setData(detailsEducation, currentProfile.education.name);
        }
        if (currentProfile.language.length == 0) {
            setNotSetData(detailsLanguages);
        } else {
            // Names are joined with a comma and a space, for example English and Spanish give
            // English, Spanish.
            String languageText = "";
            for (int i = 0; i < currentProfile.language.length; i++) {
                if (i > 0) {
                    languageText += ", ";
                }
                languageText += currentProfile.language[i].name;
            }
            setData(detailsLanguages, languageText);
        }
        if (TextUtils.isEmpty(currentProfile.headline)) {
            setNotSetData(detailsHeadline);
        } else {
            setData(detailsHeadline, currentProfile.headline);
        }
        if (TextUtils.isEmpty(currentProfile.aboutMe)) {
            setNotSetData(detailsAboutMe);
        } else {
            setData(detailsAboutMe, currentProfile.aboutMe);
        }

        detailsContainer.setVisibility(View.VISIBLE);
    }

    private void initStarPowers() {
        // The section is looked up on every call because onStart can rebuild it without a full
        // render.
        starPowerContainer = (LinearLayout) getView().findViewById(R.id.star_powers_container);
        starPowersHeader = (TextView) starPowerContainer.findViewById(R.id.profile_starpowers_header);
        starPowerCount = (TextView) starPowerContainer.findViewById(R.id.star_power_count_textview);
        vipStatusTextView = (TextView) starPowerContainer.findViewById(R.id.vip_status_textview);

        starPowersHeader.setText(R.string.vip_and_credits);

        // VIP accounts show unlimited credits. Otherwise the count is filled only when the
        // response has privateData, and the VIP line becomes an upsell.
        if (TinglingApp.getInstance().mStartupResponse.vip) {
            starPowerCount.setText(getString(R.string.unlimited) + " " + getString(R.string.credits));
            vipStatusTextView.setText(getString(R.string.vip_status_active));
        } else {
            if (mGetUserProfileResponse.privateData != null) {
                starPowerCount.setText(getString(R.string.credits_count, TinglingApp.getInstance().mStartupResponse.powers));
            }
            vipStatusTextView.setText(getString(R.string.become_vip));
        }

        // Tapping the count opens the purchase screen on the VIP page for VIP users and on the
        // credits page for others; the purchase type is passed as the enum ordinal.
        starPowerCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), PurchaseActivity.class);
                if (TinglingApp.getInstance().mStartupResponse.vip) {
                    intent.putExtra("extra_purchase_type", PurchaseActivity.PurchaseType.VIP.ordinal());
                } else {
                    intent.putExtra("extra_purchase_type", PurchaseActivity.PurchaseType.CREDITS.ordinal());
                }
                startActivity(intent);
            }
        });

        // The VIP line always opens the VIP purchase page.
        vipStatusTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), PurchaseActivity.class);
                intent.putExtra("extra_purchase_type", PurchaseActivity.PurchaseType.VIP.ordinal());
                startActivity(intent);
            }
        });

        starPowerContainer.setVisibility(View.VISIBLE);
    }

    private void initPublicAction() {
        publicActionContainer = (LinearLayout) getView().findViewById(R.id.profile_action_public_container);
        publicActionTextview = (TextView) getView().findViewById(R.id.profile_public_action_textview);

        // Skip hides the action row at once. A caller waiting for a result gets result_skip and
        // decides what to do; otherwise the skip is sent to the server. Both paths close the
        // screen.
        actionSkip = (ImageButton) getView().findViewById(R.id.profile_action_skip);
        startPowerCostText = (TextView) getView().findViewById(R.id.profile_action_star_power_cost);
        actionSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSkip.setVisibility(View.GONE);
                actionConnect.setVisibility(View.GONE);
                startPowerCostText.setVisibility(View.GONE);
                // source is empty in the else branch, so the skip request is sent with an empty
                // source.
                if (!source.equals("")) {
                    Intent intent = new Intent();
                    intent.putExtra("profile_result_extra", "result_skip");
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    resultSet = true;
                } else {
                    RestJobManager.execute(new PostSkipConnectionRequest(Integer.parseInt(currentProfile.uid), source), JobUtils.HIGH);
                }
                getActivity().finish();
                getActivity().overridePendingTransition(0, R.anim.slide_down_accelerate);
            }
        });

        actionConnect = (ImageButton) getView().findViewById(R.id.profile_action_connect);
        actionConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server's blocker popup takes priority over connecting. A caller other than
                // STREAM gets result_connect and the screen closes; otherwise the request is sent
                // and PostConnectResponse updates the row.
                if (mGetUserProfileResponse.blockerRichPopup != null) {
                    MoonitDialogHelper.getInstance().with(getActivity()).buildRichPopup(mGetUserProfileResponse.blockerRichPopup);
                } else if (!source.equals("") && !source.equals("STREAM")) {
                    Intent intent = new Intent();
                    intent.putExtra("profile_result_extra", "result_connect");
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    resultSet = true;
                    getActivity().finish();
                    getActivity().overridePendingTransition(0, R.anim.slide_down_accelerate);
                } else {
                    RestJobManager.execute(new PostConnectRequest(source, Integer.parseInt(currentProfile.uid), null), JobUtils.HIGH);
                    showProgressDialog();
                }
            }
        });

        actionAccept = (Button) getView().findViewById(R.id.profile_action_accept);
        // Accept changes the mode before the server answers. The sticky remove event lets lists
        // drop this user; the rebuild happens when the accept response for this uid arrives.
        actionAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RestJobManager.execute(new PostConnectionAcceptRequest(Integer.parseInt(currentProfile.uid)), JobUtils.HIGH);
                resetAllViews();
                currentType = TYPE_CONNECTION;
                // The unread-connections count in the shared startup data is lowered locally, with
                // no refetch.
                TinglingApp.getInstance().mStartupResponse.unreadConnections--;
                DataEvent event = new DataEvent<>(Integer.parseInt(currentProfile.uid), "event_remove");
                EventBus.getDefault().postSticky(event);
            }
        });

        actionReject = (Button) getView().findViewById(R.id.profile_action_reject);
        // Permissions used by the last branch below, to decide whether the user can be approached
        // at all.
        ProfileConnectionDetails mPostRespond = mGetUserProfileResponse.connection;
        actionReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TinglingApp.getInstance().mStartupResponse.unreadConnections--;
                RestJobManager.execute(new PostConnectionRejectRequest(Integer.parseInt(currentProfile.uid)), JobUtils.HIGH);
                DataEvent event = new DataEvent<>(Integer.parseInt(currentProfile.uid), "event_remove");
                EventBus.getDefault().postSticky(event);
            }
        });

        // Status 3 shows a pending outgoing request, and status 4 shows an incoming one with
        // accept and reject. If neither applies and both canFriend and canFlirt are false, the
        // user is closed to contact; otherwise skip, connect and the power cost are shown.
        if (mGetUserProfileResponse.status == 3) {
            publicActionTextview.setText(getString(R.string.waiting_for_accept, currentProfile.username));
            publicActionTextview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock, 0, 0, 0);
        } else if (mGetUserProfileResponse.status == 4) {
            publicActionTextview.setText(getString(R.string.wants_to_connect, currentProfile.username));
            publicActionTextview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_accept_action, 0, 0, 0);

            actionAccept.setVisibility(View.VISIBLE);
            actionReject.setVisibility(View.VISIBLE);
        } else if (!mPostRespond.canFriend && !mPostRespond.canFlirt) {
            publicActionTextview.setText(getString(R.string.not_open_to_connect_with_you, currentProfile.username));
            actionSkip.setVisibility(View.GONE);
            actionConnect.setVisibility(View.GONE);
            startPowerCostText.setVisibility(View.GONE);
        } else {
            // Normal public case: the prompt text is hidden and the cost sits beside the skip and
            // connect buttons.
            publicActionTextview.setVisibility(View.GONE);
            startPowerCostText.setVisibility(View.VISIBLE);
            actionSkip.setVisibility(View.VISIBLE);
            actionConnect.setVisibility(View.VISIBLE);
            startPowerCostText.setText(Integer.toString(mGetUserProfileResponse.connection.powerCost));
        }
        publicActionContainer.setVisibility(View.VISIBLE);
    }

    private void initHeaderViews() {
        // All header views are looked up again on every render, because the mode may have changed
        // since the last one.
        personasContainer = (LinearLayout) getView().findViewById(R.id.profile_personas_container);
        avatarView = (ImageView) getView().findViewById(R.id.profile_avatar_view);
        blurredAvatarView = (ImageView) getView().findViewById(R.id.profile_blurred_avatar_view);
        nameView = (TextView) getView().findViewById(R.id.profile_name_header_textview);
        cityNameView = (TextView) getView().findViewById(R.id.profile_city_name_textview);
        astroSignNameView = (TextView) getView().findViewById(R.id.profile_astro_name_textview);
        navView = (ImageView) getView().findViewById(R.id.profile_nav_imageview);
        contentScrollView = (ParallaxScrollView) getView().findViewById(R.id.profile_content_scrollview);
        parallaxFactor = contentScrollView.getParallaxFactor();
        headlineView = (TextView) getView().findViewById(R.id.profile_headline_view);
        imagesButton = (Button) getView().findViewById(R.id.profile_images_button);
        headerDetailsContainer = (LinearLayout) getView().findViewById(R.id.profile_header_details_container);
        topbarContainer = (LinearLayout) getView().findViewById(R.id.profile_topbar_container);

        // The button label is the picture count; tapping it opens the gallery without the pager
        // extra that the avatar tap sends.
        imagesButton.setText(Integer.toString(currentProfile.totalPictures));
        imagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserImageGalleryActivity.class);
                intent.putExtra("extra_target_uid", Integer.parseInt(currentProfile.uid));
                intent.putExtra("extra_username", currentProfile.username);
                intent.putExtra("extra_photo_count", currentProfile.totalPictures);
                startActivityForResult(intent, EDIT_GALLERY_REQUEST);
            }
        });

        // Name line is username, age and gender separated by spaces, for example anna 29 F.
        String nameViewInfo = currentProfile.username;
        nameViewInfo += " " + currentProfile.age + " " + currentProfile.gender;
        nameView.setText(nameViewInfo);

        nameView.requestFocus();
        // Default nav behaviour is back; owner mode in initViewsByType replaces this listener
        // afterwards.
        navView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!source.equals("") && !resultSet) {
                    getActivity().setResult(Activity.RESULT_CANCELED);
                }
                getActivity().finish();
                getActivity().overridePendingTransition(0, R.anim.slide_down_accelerate);
            }
        });
        // Presence dots are shown only on other people's profiles: O gets green, R gets orange,
        // anything else or null gets none.
        if (currentType != TYPE_OWNER) {
            if (currentProfile.activityStatus != null && currentProfile.activityStatus.equals("O")) {
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.indicator_green, 0);
            } else if (currentProfile.activityStatus != null && currentProfile.activityStatus.equals("R")) {
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.indicator_orange, 0);
            } else {
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        cityNameView.setText(currentProfile.location);
        // The astro sign label is filled and given a thumbs icon by review status, but left
        // invisible.
        astroSignNameView.setVisibility(View.INVISIBLE);
        astroSignNameView.setText(mGetUserProfileResponse.astroProfile.name);
        switch (mGetUserProfileResponse.reviews.status) {
            case 0:
                astroSignNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_thumbs_down, 0);
                break;
            case 2:
                astroSignNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_thumbs_up, 0);
                break;
            default:
                break;
        }
        initHeadline();

        // Cleared first so that re-rendering does not duplicate icons. Each persona needs a
        // drawable named persona_ followed by its id; ids without one are skipped.
        personasContainer.removeAllViews();
        for (Persona persona : currentProfile.personas) {
            ImageView personaView = new ImageView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1f;
            personaView.setLayoutParams(layoutParams);
            try {
                Field res = R.drawable.class.getField("persona_" + persona.id);
                int resId = res.getInt(null);
                personaView.setImageResource(resId);
                personasContainer.addView(personaView);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // no drawable for this persona
            }
        }

        // Any previous listener is removed before a new one is added, so repeated renders never
        // stack several scroll handlers.
        if (mOnScrollChangedListener != null) {
            contentScrollView.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
        }
        mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (getActivity() != null) {
                    // Blur fades in over the scroll range. With IMAGE_HEIGHT 1080 and
                    // MIN_IMAGE_HEIGHT 160, scrolling 460 px gives alpha 0.5, and values past 920
                    // are clamped to 1.
                    float alphaValue1 = (float) contentScrollView.getScrollY() / (IMAGE_HEIGHT - MIN_IMAGE_HEIGHT);
                    if (alphaValue1 > 1.0f) {
                        alphaValue1 = 1.0f;
                    }
                    blurredAvatarView.setAlpha(alphaValue1);
                    blurredAvatarView.invalidate();

                    // Header details fade out over just the top bar's height: at 80 px of a 160 px
                    // bar, alpha is 0.5.
                    float alphaValue2 = 1.0f - (float) contentScrollView.getScrollY() / MIN_IMAGE_HEIGHT;
                    headerDetailsContainer.setAlpha(alphaValue2);
                    headerDetailsContainer.invalidate();

                    // Once the header is fully scrolled past, the top bar shows the matching
                    // blurred strip so it looks continuous with the image; before that it stays
                    // transparent.
                    if (contentScrollView.getScrollY() > (IMAGE_HEIGHT - MIN_IMAGE_HEIGHT)) {
                        // setBackground exists only from API 16, so older devices use the older
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT < 16) {
                            topbarContainer.setBackgroundDrawable(cropBlurDrawable);
                        } else {
                            topbarContainer.setBackground(cropBlurDrawable);
                        }
                    } else {
                        topbarContainer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }
                }
            }
        };

        contentScrollView.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);

    }

    private void initHeadline() {
        // Owner sees either the headline or a tap-to-edit prompt with edit icons, and tapping
        // either opens the edit dialog. Other users see the headline in quotes.
        if (currentType == TYPE_OWNER) {
            if (currentProfile.headline.equals("")) {
                headlineView.setText(R.string.tap_to_edit_headline);
                headlineView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_white, 0, R.drawable.ic_edit_error, 0);
            } else {
                headlineView.setText(currentProfile.headline);
                headlineView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            headlineView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditHeadlineDialog();
                }
            });
        } else if (!TextUtils.isEmpty(currentProfile.headline)) {
            headlineView.setText("\"" + currentProfile.headline + "\"");
        } else {
            // With no headline on someone else's profile, the bottom shadow is shown only when
            // there are persona icons above it.
            if (currentProfile.personas == null || currentProfile.personas.length == 0) {
                getView().findViewById(R.id.shadow_bottom).setVisibility(View.INVISIBLE);
            } else {
                getView().findViewById(R.id.shadow_bottom).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Kept as a field so that a later render and onDestroyView can remove the exact listener that
     * was added.
     */
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;

    /**
     * Reset all views that are affected by connection type
     */
    private void resetAllViews() {
        // Every view is null-checked because this can run before the first render has bound
        // anything.
        showLoading();
        // Bitmaps and the crop drawable are dropped so that a stale blur from the previous user or
        // mode cannot appear in the top bar.
        originalImage = null;
        blurredImage = null;
        croppedBlurredImage = null;
        cropBlurDrawable = null;
        if (avatarView != null) {
            avatarView.setImageBitmap(null);
        }
        if (blurredAvatarView != null) {
            blurredAvatarView.setImageBitmap(null);
        }

        // Action containers
        if (privateActionContainer != null) {
            privateActionContainer.setVisibility(View.GONE);
        }
        if (actionAccept != null) {
            actionAccept.setVisibility(View.GONE);
        }
        if (actionReject != null) {
            actionReject.setVisibility(View.GONE);
        }
        if (publicActionTextview != null) {
            publicActionTextview.setVisibility(View.GONE);
        }
        if (publicActionContainer != null) {
            publicActionContainer.setVisibility(View.GONE);
        }

        if (personasContainer != null) {
            personasContainer.removeAllViews();
        }

        if (relationshipWithAction1 != null) {
            relationshipWithAction1.setVisibility(View.GONE);
        }
        if (relationshipWithAction2 != null) {
            relationshipWithAction2.setVisibility(View.GONE);
        }
        if (relationshipWithContainer != null) {
            relationshipWithContainer.setVisibility(View.GONE);
        }

        if (recentReviewsContainer != null) {
            recentReviewsContainer.removeAllViews();
        }

        if (rateButton != null) {
            rateButton.setVisibility(View.GONE);
        }
    }

    /**
     * Restyles a field as a real value and shows the icon just before it in the same parent. This
     * relies on the layout placing each icon directly before its text view.
     */
    private void setData(TextView detail, String text) {
        detail.setText(text);
        detail.setTypeface(detail.getTypeface(), Typeface.NORMAL);
        detail.setTextColor(getResources().getColor(android.R.color.primary_text_light));
        detail.setVisibility(View.VISIBLE);

        // A field that is the first child has no icon; the index check skips the lookup.
        ViewGroup parentLayout = (ViewGroup) detail.getParent();
        int index = parentLayout.indexOfChild(detail);
        if (index - 1 >= 0) {
            View iconImage = parentLayout.getChildAt(index - 1);
            if (iconImage != null) {
                iconImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the field and its preceding icon together, but still fills in not-set text, italic and
     * colour in case the view is shown again.
     */
    private void setNotSetData(TextView detail) {
        ViewGroup parentLayout = (ViewGroup) detail.getParent();
        int index = parentLayout.indexOfChild(detail);
        if (index - 1 >= 0) {
            View iconImage = parentLayout.getChildAt(index - 1);
            if (iconImage != null) {
                iconImage.setVisibility(View.GONE);
            }
        }
        detail.setVisibility(View.GONE);

        detail.setText(getString(R.string.not_set));
        detail.setTypeface(null, Typeface.ITALIC);
        detail.setTextColor(getResources().getColor(R.color.not_set_text_color));
    }

    private void getProfileData() {

        // Owner mode fetches the uid from the startup response, and no request is sent while that
        // is missing.
        if (currentType == TYPE_OWNER) {
            if (TinglingApp.getInstance().mStartupResponse != null) {
                RestJobManager.execute(new GetUserProfileRequest(Integer.parseInt(TinglingApp.getInstance().mStartupResponse.uid)), JobUtils.HIGH);
            }
        } else {
            RestJobManager.execute(new GetUserProfileRequest(uidToFetch), JobUtils.HIGH);
        }
    }

    private void showEditHeadlineDialog() {
        // Seeds the edit field with the current headline and a hint.
        MoonitDialogHelper.getInstance().with(getActivity()).setTitle(getString(R.string.change_headline)).
                setEditPopup(currentProfile.headline, getString(R.string.say_something_about_yourself), 120, true).
                setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog();
                        MoonitOptionsDialog moonitOptionsDialog = (MoonitOptionsDialog) dialog;
                        // Updated locally before the server confirms, so initHeadline can redraw
                        // the header at once from the typed text.
                        currentProfile.headline = moonitOptionsDialog.getEditTextValue();
                        RestJobManager.execute(new PostEditHeadlineRequest(moonitOptionsDialog.getEditTextValue()), JobUtils.HIGH);
                        initHeadline();
                        dialog.dismiss();
                    }
                }).show();
    }

    private void dismissLoading() {
        // Called from the blur thread's main-thread step after the avatar is ready, which is the
        // only place the content becomes visible again.
        progress.setVisibility(View.INVISIBLE);
        topbarContainer.setVisibility(View.VISIBLE);
        contentScrollView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        // showLoading can run before any views are bound, for example from refresh, so each view
        // is null-checked.
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        if (topbarContainer != null) {
            topbarContainer.setVisibility(View.INVISIBLE);
        }
        if (contentScrollView != null) {
            contentScrollView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideProgressDialog() {
        // Events and ad callbacks can arrive after the fragment has detached, so the host dialog
        // is used only while attached.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideProgressDialog();
        }
    }

    @Override
    public void showProgressDialog() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showProgressDialog();
        }
    }

    /**
     * Counts the credits display down from the old balance to the new one.
     *
     * @param delta       negative number of spent credits
     * @param finalPowers credits left afterwards
     */
    private void runStarPowerAnimation(int delta, final int finalPowers) {
        // Starts at the old balance: delta -5 and finalPowers 20 show 25.
        starPowerCountAnimationTextView.setText(Integer.toString(-delta + finalPowers));
        starPowerAnimationContainer.setVisibility(View.VISIBLE);
        // The progress bar animates from the old balance to the new one over 1500 ms only when the
        // old balance is below 100.
        if (delta * -1 + finalPowers < 100) {
            ObjectAnimator animator = ObjectAnimator.ofInt(starPowerProgress, "progress", delta * -1 + finalPowers, finalPowers);
            animator.setDuration(1500);
            animator.start();
        }
        final Handler handler = new Handler();
        // Spreads the countdown over about 1.5 s: 5 spent credits give a 300 ms step, so 25, 24,
        // and so on down to 20.
        final int interval = 1500 / (delta * -1);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The next value is read back from the text view, so each tick lowers it by one
                // until it equals finalPowers, and then the overlay hides.
                int current = Integer.parseInt(starPowerCountAnimationTextView.getText().toString()) - 1;
                starPowerCountAnimationTextView.setText(Integer.toString(current));
                if (current != finalPowers) {
                    handler.postDelayed(this, interval);
                } else {
                    starPowerAnimationContainer.setVisibility(View.GONE);
                }
            }
        }, interval);
    }


    /**
     * FACEBOOK NATIVE AD
     */
    private void requestFacebookNativeAd() {
        // Loads a com.facebook.ads native ad; only onAdLoaded does anything, binding the ad after
        // a 100 ms delay.
        nativeAd = new NativeAd(getActivity(), "YOUR_FACEBOOK_PLACEMENT_ID");
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initFacebookNativeAd();
                    }
                }, 100);
            }

            @Override
            public void onError(Ad ad, AdError error) {
            }
        });

        nativeAd.loadAd();
    }

    private void initFacebookNativeAd() {
        try {

            // Fills the shared native ad layout from the Facebook ad; the banner and icon views
            // are the same ones initGoogleNativeAd uses.
            nativeAdContainer = (LinearLayout) getView().findViewById(R.id.native_ad_container);
            View nativeAdRoot = getView().findViewById(R.id.native_ad_root);
            titleTextView = (TextView) nativeAdRoot.findViewById(R.id.native_ad_title_textview);
            subtitleTextView = (TextView) nativeAdRoot.findViewById(R.id.native_ad_subtitle_textview);
            callToActionTextView = (TextView) nativeAdRoot.findViewById(R.id.native_ad_call_to_action_textview);
            adImageView = (ImageView) nativeAdRoot.findViewById(R.id.native_ad_banner_imageview);
            adIconView = (ImageView) nativeAdRoot.findViewById(R.id.native_ad_icon_imageview);
            adImageView.setImageBitmap(null);

            // Banner height keeps the cover's aspect at screen width: a 1200x628 cover on a 1080
            // px screen gives (628/1200)*1080, about 565 px.
            ViewGroup.LayoutParams params = adImageView.getLayoutParams();
            params.height = (int) ((float) nativeAd.getAdCoverImage().getHeight() / nativeAd.getAdCoverImage().getWidth()
                    * TinglingApp.getInstance().getScreenWidth());
            adImageView.setLayoutParams(params);

            // Picasso shows a light grey placeholder while loading, and the SDK helper below also
            // loads the cover into the same view.
            Picasso.with(getActivity()).load(nativeAd.getAdCoverImage().getUrl()).placeholder(new ColorDrawable(Color.parseColor("#efefef"))).into(adImageView);


            NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), adImageView);

            titleTextView.setText(nativeAd.getAdTitle());
            titleTextView.setSelected(true);

            if (!TextUtils.isEmpty(nativeAd.getAdSubtitle())) {
                subtitleTextView.setText(nativeAd.getAdSubtitle());
                subtitleTextView.setVisibility(View.VISIBLE);
            } else {
                subtitleTextView.setVisibility(View.INVISIBLE);
            }
            Picasso.with(getActivity()).load(nativeAd.getAdIcon().getUrl()).placeholder(R.drawable.ic_avatar_default_35).resizeDimen(R.dimen.stream_post_avatar_size, R.dimen.stream_post_avatar_size).transform(new CircleTransformation()).into(adIconView);

            callToActionTextView.setText(nativeAd.getAdCallToAction());

            // Registers the container so that taps on it are handled by the ad.
            nativeAd.registerViewForInteraction(nativeAdContainer);


            nativeAdContainer.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {
            com.crashlytics.android.e.a("ViewNull? " + (getView() == null));
            com.crashlytics.android.e.a("ActivityNull? " + (getActivity() == null));
            com.crashlytics.android.e.a("CoverImageNull?" + (nativeAd.getAdCoverImage() == null));
            com.crashlytics.android.e.a(e);
        }
    }

    private void requestGoogleNativeAd() {
        // Builds its own targeting from the startup response and the app-wide location, with the
        // same 0,0 and gender rules as onActivityCreated.
        AdRequest.Builder builder = new AdRequest.Builder();
        if (TinglingApp.getInstance().mStartupResponse != null) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date dob;
            try {
                dob = df.parse(TinglingApp.getInstance().mStartupResponse.dob);
                builder.setBirthday(dob);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (TinglingApp.getInstance().mCurrentLocation != null && (TinglingApp.getInstance().mCurrentLocation.getLatitude() != 0) && (TinglingApp.getInstance().mCurrentLocation.getLongitude() != 0)) {
                builder.setLocation(TinglingApp.getInstance().mCurrentLocation);
            }

            if (TinglingApp.getInstance().mStartupResponse.gender.equals("M")) {
                builder.setGender(AdRequest.GENDER_MALE);
            } else {
                builder.setGender(AdRequest.GENDER_FEMALE);
            }
        }

        // Requests only app-install native ads, asking for one image and for image URLs instead of
        // decoded drawables, so the binding code can load them with Picasso.
        AdLoader.Builder loaderBuilder = new AdLoader.Builder(getActivity(), "YOUR_NATIVE_AD_UNIT_ID");
        loaderBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                if (TinglingApp.DEBUG) {
                    Log.d("NativeAd:" + getClass().getSimpleName(), "type: Google, adLoaded");
                }
                initGoogleNativeAd(nativeAppInstallAd);
            }
        }).withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (TinglingApp.DEBUG) {
                    Log.d("NativeAd:" + getClass().getSimpleName(), "type: Google, adFailedToLoad: " + errorCode);
                }
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .setRequestMultipleImages(false)
                .setReturnUrlsForImageAssets(true)
                .build());

        // Load failures are only logged in debug builds, and the ad container stays hidden.
        AdLoader adLoader = loaderBuilder.build();
        adLoader.loadAd(builder.build());
    }

    private void initGoogleNativeAd(NativeAppInstallAd googleNativeAd) {
        // The ad loads asynchronously, so the view may already be gone when it arrives; then
        // nothing is bound.
        if (getView() != null) {
            nativeAdContainer = (LinearLayout) getView().findViewById(R.id.native_ad_container);
            NativeAppInstallAdView adView = (NativeAppInstallAdView) getView().findViewById(R.id.native_ad_root);
            titleTextView = (TextView) adView.findViewById(R.id.native_ad_title_textview);
            subtitleTextView = (TextView) adView.findViewById(R.id.native_ad_subtitle_textview);
            callToActionTextView = (TextView) adView.findViewById(R.id.native_ad_call_to_action_textview);
            adImageView = (ImageView) adView.findViewById(R.id.native_ad_banner_imageview);
            adIconView = (ImageView) adView.findViewById(R.id.native_ad_icon_imageview);
            adImageView.setImageBitmap(null);

            // Only the first image is used. It is resized to the screen width, and height 0 lets
            // Picasso keep the aspect ratio.
            Picasso.with(getActivity()).load(googleNativeAd.getImages().get(0).getUri()).resize(TinglingApp.getInstance().getScreenWidth(), 0).placeholder(new ColorDrawable(Color.parseColor("#efefef"))).into(adImageView);

            // Each asset view is registered with the NativeAppInstallAdView so the SDK can
            // attribute clicks; setNativeAd is called after all of them are assigned.
            adView.setImageView(adImageView);
            titleTextView.setText(googleNativeAd.getHeadline());
            titleTextView.setSelected(true);

            adView.setHeadlineView(titleTextView);

            subtitleTextView.setVisibility(View.INVISIBLE);
            Picasso.with(getActivity()).load(googleNativeAd.getIcon().getUri()).placeholder(R.drawable.ic_avatar_default_35).resizeDimen(R.dimen.stream_post_avatar_size, R.dimen.stream_post_avatar_size).transform(new CircleTransformation()).into(adIconView);

            adView.setIconView(adIconView);
            callToActionTextView.setText(googleNativeAd.getCallToAction());

            adView.setCallToActionView(callToActionTextView);
            // Subtitle stays invisible because this ad type's headline, icon, image and call to
            // action fill the layout.
            adView.setNativeAd(googleNativeAd);

            nativeAdContainer.setVisibility(View.VISIBLE);
        }
    }

    private void requestNativeAd() {
        // Only the Google loader is used for the native ad.
        requestGoogleNativeAd();
    }

}
