/*
 * Shows a swipeable stack of profile cards, with native ad cards mixed in, and turns swipes,
 * button presses and profile results into skip or connect requests. A load starts in
 * checkPassportAndGetUsers, which picks the passport, daily-match or regular feed request. The
 * GetUsersMeetResponse that comes back reaches onEvent, which may hold it in mPendingResponse
 * until the ad load ends, then appends items to cardDataItems and matching views to cards. The two
 * lists stay parallel: index 0 of each is the top card (currentTopView), and removeCard drops
 * index 0 from both. Each view's CardViewHolder tag stores a resting and a next scale/translation,
 * which the touch listener interpolates while the top card is dragged. slideOutLeft and
 * slideOutRight move the top card off screen and, when the animation ends, call skipCurrentUser or
 * sendConnectRequest, which fetch more once three or fewer items remain.
 */
package com.bramebex.android.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.gson.Gson;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.activities.BaseActivity;
import com.bramebex.android.activities.ProfileActivity;
import com.bramebex.android.api.RestClient;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.CacheEvent;
import com.bramebex.android.api.event.ConnectionEvent;
import com.bramebex.android.api.event.DataEvent;
import com.bramebex.android.api.model.MeetScreenMode;
import com.bramebex.android.api.model.MeetUser;
import com.bramebex.android.api.model.PassportDataHolder;
import com.bramebex.android.api.request.connect.PostConnectRequest;
import com.bramebex.android.api.request.connect.PostSkipConnectionRequest;
import com.bramebex.android.api.request.dailymatch.GetDailyMatchesRequest;
import com.bramebex.android.api.request.user.GetUsersMeetRequest;
import com.bramebex.android.api.request.user.GetUsersPassportRequest;
import com.bramebex.android.api.request.user.settings.PostUserMeetNewPeopleRequest;
import com.bramebex.android.api.response.misc.StartupResponse;
import com.bramebex.android.api.response.profile.edit.PostEditPreferencesResponse;
import com.bramebex.android.api.response.user.GetUsersMeetResponse;
import com.bramebex.android.api.response.user.settings.PostUserMeetNewPeopleResponse;
import com.bramebex.android.singletons.PersistenceManager;
import com.bramebex.android.singletons.RateAppSingleton;
import com.bramebex.android.ui.transformation.CircleTransformation;
import com.bramebex.android.ui.view.MoonitDialogHelper;
import com.bramebex.android.ui.view.popup.MeetModesPopup;
import com.bramebex.android.utils.JobUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MeetFragment extends BaseEventFragment implements NativeAdsManager.Listener {


	private static final String TAG = "HomeFragment";

	/**
	 * Request code for ProfileActivity; onActivityResult sends results with this code to
	 * onProfileResult.
	 */
	private final int PROFILE_REQUEST_CODE = 42;

	public static final String IS_DAILY_MATCH = "is_daily_match";

	/**
	 * Keys and values ProfileActivity returns; PROFILE_RESULT_BLOCKED is used as a result code,
	 * not an extra, and removes the top card without animation.
	 */
	public static final String PROFILE_RESULT_EXTRA = "profile_result_extra";
	public static final String PROFILE_RESULT_SKIP = "result_skip";
	public static final String PROFILE_RESULT_CONNECT = "result_connect";
	public static final int PROFILE_RESULT_BLOCKED = 11111;
	

	/**
	 * Screen width in pixels, read in onActivityCreated; it is both the slide-out distance and the
	 * denominator of the drag percentage.
	 */
	private float mScreenWidth;
	/**
	 * Source of the scaled touch slop used to tell a tap from a drag.
	 */
	private ViewConfiguration config;

	/**
	 * Incremented by both slide-out methods on every slide.
	 */
	private int counterCards = 0;

	/**
	 * True from the moment a feed or passport request is sent until onEvent receives its response;
	 * it blocks duplicate requests and the toolbar taps that would change the feed.
	 */
	private boolean isRequestActive = false;
	/**
	 * Cleared once a daily-match page returns fewer than 10 results, so getFeedUsers stops paging;
	 * toggleDailyMatch sets it again.
	 */
	private boolean canLoadMoreDailyMatch = true;
	/**
	 * Cleared when a slide-out animation starts and set again when it ends, so the yes/no buttons
	 * and drag releases do nothing while a card is leaving.
	 */
	private boolean canClick = true;

	private boolean isDailyMatch;
	/**
	 * True from setupManagerAndLoad until onAdsLoaded or onAdError; while it is set with ads
	 * enabled, onEvent parks responses in mPendingResponse instead of showing them.
	 */
	private boolean isAdRequestActive;
	/**
	 * Nulled by addAdsToList after its ads are inserted, so a loaded batch is inserted only once
	 * and the next fetch needs a new load.
	 */
	private NativeAdsManager manager;

	/**
	 * Sentinel for "no active pointer", reset after every release.
	 */
	private final int INVALID_POINTER_ID = -1337;
	private int mActivePointerId = INVALID_POINTER_ID;

	/**
	 * True while the persisted passport location drives the feed instead of the selected meet
	 * mode.
	 */
	private boolean isPassport = false;

	private Callbacks mCallbacks;

	/**
	 * Last applied response; its selectedMode goes into the next feed request and into the
	 * analytics labels.
	 */
	private GetUsersMeetResponse mMeetResponse;
	/**
	 * Response held while ads are still loading; the ad callbacks pass it back to onEvent, which
	 * clears it once applied.
	 */
	private GetUsersMeetResponse mPendingResponse;
	private PassportDataHolder mPassportData;

	/**
	 * Mix of MeetUser and NativeAd objects in the same order as cards; index 0 is the top card.
	 */
	private List<Object> cardDataItems;
	/**
	 * Card views matching cardDataItems one to one.
	 */
	private List<View> cards;
	/**
	 * Only this many cards from the top are bound and given stack positions in renderCards.
	 */
	private final int MAX_RENDERED_COUNT = 3;
	private View currentTopView;
	private List<MeetScreenMode> modes;

	private LinearLayout mProgressContainer;
	private LinearLayout mCardViewContainer;
	private RelativeLayout mCardsContainer;

	private Button keepBrowsingButton;
	private LinearLayout meetNewPeopleEmptyContainer;
	private LinearLayout dailyMatchEmptyContainer;
	private LinearLayout noInternetContainer;

	private TextView title;
	private ImageView toolbarNavigation;
	private RelativeLayout toolbarDailyMatchButton;
	private TextView dailyMatchText;
	private TextView dailyMatchBadge;

	private ImageView meetScreenNoButton;
	private ImageView meetScreenYesButton;

	private TextView starPowerCost;

	/**
	 * Persistence key under which cacheFirstCardData stores the top user card as JSON.
	 */
	private String DATA_FIRST_CARD = "data_first_card";

	private float viewSize = 0f;
	/**
	 * Card rotation in degrees when dragged a full screen width horizontally.
	 */
	private static final float MAX_ROTATION_AMOUNT = 25f;
	/**
	 * Extra scale a yes/no button gains at a full-width drag.
	 */
	private static final float MAX_BUTTON_SCALE_AMOUNT = 0.4f;
	/**
	 * Scale a yes/no button shrinks to while its press animation runs.
	 */
	private static final float MIN_BUTTON_PRESSED_SCALE_AMOUNT = 0.7f;
	private static final float TOUCH_SLOP_SCALE_FACTOR_Y = 3.0f;
	/**
	 * A release dismisses the card only when the horizontal drag exceeds this many touch slops;
	 * shorter drags snap back.
	 */
	private static final float TOUCH_SLOP_SCALE_FACTOR_X = 5.0f;

	/**
	 * Number of cards between inserted ads; addAdsToList places each ad this many positions after
	 * the previous one.
	 */
	public static final int ACTION_COUNT_BEFORE_AD_CARDS = 5;

	public static MeetFragment newInstance() {
		return new MeetFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			isDailyMatch = getArguments().getBoolean(IS_DAILY_MATCH);
		}
		config = ViewConfiguration.get(getActivity());
		mScreenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PROFILE_REQUEST_CODE:
			onProfileResult(resultCode, data);
			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * On RESULT_OK the extra must be present, since it is compared with equals; the 350 ms delay
	 * lets the profile screen's exit transition run before the top card animates out.
	 */
	private void onProfileResult(int resultCode, Intent data) {
		String label;
		switch (resultCode) {
		case Activity.RESULT_OK:
			String result = data.getStringExtra(PROFILE_RESULT_EXTRA);
			if (result.equals(PROFILE_RESULT_SKIP)) {
				currentTopView.postDelayed(new Runnable() {

					@Override
					public void run() {
						slideOutLeft(currentTopView);
						animateCardStackHeight();
					}
				}, 350);
			} else if (result.equals(PROFILE_RESULT_CONNECT)) {
				currentTopView.postDelayed(new Runnable() {

					@Override
					public void run() {
						slideOutRight(currentTopView);
						animateCardStackHeight();
					}
				}, 350);
			}

			// Analytics label is "DAILY" in daily mode, otherwise "CARD::" plus the selected mode.
			if (isDailyMatch) {
				label = "DAILY";
			} else {
				label = "CARD::" + mMeetResponse.selectedMode;
			}

			if (result.equals(PROFILE_RESULT_SKIP)) {
				((BaseActivity) getActivity()).sendEvent("Action", label, "Skip");
			} else if (result.equals(PROFILE_RESULT_CONNECT)) {
				((BaseActivity) getActivity()).sendEvent("Action", label, "Flirt");
			}
			break;

		// Blocked user: the top card is dropped without animation and renderCards(true) moves the
		// remaining cards up one slot.
		case PROFILE_RESULT_BLOCKED:
			removeCard();
			renderCards();
			break;
		default:
			break;
		}
	}

	@Override
	public void onAdError(AdError adError) {
		if (TinglingApp.DEBUG) {
			Log.d("NativeAdsManager", "Native ads manager failed to load: " + adError.getErrorMessage());
		}
		isAdRequestActive = false;
		if (mPendingResponse != null) {
			onEvent(mPendingResponse);
		}
	}

	@Override
	public void onAdsLoaded() {
		if (TinglingApp.DEBUG) {
			Log.d("NativeAdsManager", "AdsLoaded: sendingToAdapter");
		}

		// Do nothing if activity or within activity fragment is finishing
		isAdRequestActive = false;
		// Leaves the response parked when the fragment is no longer attached to a live activity.
		if (getActivity() == null || !getActivity().getSupportFragmentManager().getFragments().contains(this)) {
			return;
		}
		if (mPendingResponse != null) {
			if (isResumed()) {
				onEvent(mPendingResponse);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach");
		// Maintain a reference to the parent Activity
		try {
			mCallbacks = (Callbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement HomeFragment.Callbacks");
		}
	}

	/**
	 * Returns true when it consumed the back press by leaving daily-match mode for the regular
	 * feed.
	 */
	public boolean onBackPressed() {
		if (isDailyMatch) {
			toggleDailyMatch();
			return true;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_meet, container, false);
	}

	@Override
	public void onDetach() {
		// Cache current session
		TinglingApp.getInstance().storeSessionData();
		super.onDetach();
	}

	/**
	 * Handles every feed, daily-match and passport response: it first sets the title, then either
	 * parks the event for ads, shows an empty state, or appends the results to the card stack.
	 */
	public void onEvent(GetUsersMeetResponse event) {
		isRequestActive = false;

		String selectedModeText = null;
		String sunSignModeString = null;
		// Title for a normal mode comes from the server mode list; for SUN_SIGN it is the option
		// whose id equals selectedSubMode, formatted with sun_sign_title, and it stays null if no
		// option matches.
		if (!TextUtils.isEmpty(event.selectedMode) && !isPassport) {
			for (MeetScreenMode mode : event.modes) {
				if (mode.id.equals("SUN_SIGN") && event.selectedMode.equals(mode.id)) {
					sunSignModeString = selectedModeText;
					for (MeetScreenMode.MeetScreenModeOptions options : mode.options) {
						sunSignModeString = options.id.equals(event.selectedSubMode) ? getString(R.string.sun_sign_title, options.name)
								: sunSignModeString;
					}
					selectedModeText = sunSignModeString;
				} else if (mode.id.equals(event.selectedMode)) {
					selectedModeText = mode.name;
				}
			}

			// Falls back to the plain "meet" string when no mode matched, when the text is the
			// literal "null", or when the feed is disabled.
			selectedModeText = null == selectedModeText || selectedModeText.equals("null") || event.disabled ? getString(R.string.meet)
					: selectedModeText;
			title.setText(selectedModeText);
			title.setSelected(true);
			// The dropdown triangle appears only when modes can be changed.
			if (!event.disabled) {
				title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.dropdown_triangle);
			} else {
				title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		} else if (isPassport) {
			// Passport title is an optional prefix followed by the country name; selectedMode is
			// set to "EVERYWHERE" so the modes popup marks the passport entry as chosen.
			String countryString = mPassportData.title == null ? "" : mPassportData.title;
			title.setText(countryString + mPassportData.countryName);
			title.setSelected(true);
			title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.dropdown_triangle);
			event.selectedMode = "EVERYWHERE";

		}

		// Ads enabled and still loading: the event is held and replayed by onAdsLoaded or
		// onAdError, so the ads can be mixed into the same batch.
		if (TinglingApp.getInstance().mStartupResponse != null && !TinglingApp.getInstance().mStartupResponse.noads && isAdRequestActive) {
			/*
			 * Let the nativeadsmanager set a flag and return a callback when it
			 * is done if "Noads" is set to false
			 */
			mPendingResponse = event;
		} else if ((cardDataItems == null || cardDataItems.size() == 0) && event.results.size() == 0 || event.disabled) {
			mMeetResponse = event;
			modes = event.modes;
			showEmpty(!event.disabled);
			if (event.disabled) {
				dailyMatchBadge.setVisibility(View.INVISIBLE);
			}
		} else {
			if (isDailyMatch) {
				// A daily page shorter than 10 results is taken as the last page.
				if (event.results.size() < 10) {
					canLoadMoreDailyMatch = false;
				}

			}
			// First batch: a card cached by cacheFirstCardData is put back at the front so the
			// previous top card reappears first.
			if ((mMeetResponse == null || cardDataItems == null || cardDataItems.size() == 0) && isAdded()) {
				mMeetResponse = event;
				modes = event.modes;
				MeetUser user = fetchAndClearedCachedUser();
				if (user != null) {
					event.results.add(0, user);
				}
				// The list is copied from the results, so later inserts of ads do not change the
				// response's own list.
				cardDataItems = new ArrayList<Object>(event.results);
				addAdsToList();
				addCards(0, cardDataItems.size());
				renderCards(false);

			} else if (isAdded()) {
				// Later batch: the cached card is read and cleared but not added, and only the
				// newly added items get views, starting after the existing cards.
				fetchAndClearedCachedUser();
				mMeetResponse = event;
				modes = event.modes;
				// itemCount includes any ads inserted; for example 4 items before, 10 results and
				// 2 ads give addCards(cards.size(), 12).
				int prevSize = cardDataItems.size();
				cardDataItems.addAll(event.results);
				addAdsToList();
				addCards(cards.size(), cardDataItems.size() - prevSize);
				renderCards(false);
			}
			// Clears the parked response once it has been shown so the ad callbacks cannot apply
			// it a second time.
			if (event == mPendingResponse) {
				mPendingResponse = null;
			}
			showCards();

		}

	}

	/**
	 * Sends the request that turns meeting new people on (argument 1) and shows progress; the
	 * PostUserMeetNewPeopleResponse handler then reloads the feed.
	 */
	private View.OnClickListener mOnNewPeopleButtonPressListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RestJobManager.execute(new PostUserMeetNewPeopleRequest(1), JobUtils.HIGH);
			meetNewPeopleEmptyContainer.setVisibility(View.GONE);
			showProgress();
		};
	};

	/**
	 * Returns the user saved under DATA_FIRST_CARD, or null if the key is absent, and writes null
	 * back so the same card is not restored again.
	 */
	private MeetUser fetchAndClearedCachedUser() {
		MeetUser data = null;
		if (PersistenceManager.getInstance().hasKey(DATA_FIRST_CARD)) {
			Gson gson = new Gson();
			data = gson.fromJson(PersistenceManager.getInstance().getString(DATA_FIRST_CARD), MeetUser.class);
			PersistenceManager.getInstance().saveString(DATA_FIRST_CARD, null);
		}
		return data;
	}

	/**
	 * Sends one feed request at a time: the daily-match endpoint pages by the id of the last user
	 * in the list, and the regular endpoint takes the current mode (null before any response); it
	 * also starts an ad load when ads are allowed.
	 */
	private void getFeedUsers() {
		if (!isRequestActive) {
			isRequestActive = true;
			String selectedMode = null;
			if (isDailyMatch) {
				// No more daily pages: the flag is cleared again, and the empty view is shown only
				// if no cards are left.
				if (!canLoadMoreDailyMatch) {
					isRequestActive = false;
					if (cardDataItems == null || cardDataItems.size() == 0) {
						showEmpty(true);
					}
					return;
				} else {
					if (cardDataItems != null && cardDataItems.size() != 0) {
						MeetUser lastUser = null;
						// Scans from the end so trailing ads are skipped; for [user a, user b, ad]
						// the next page starts after b.
						for (int i = cardDataItems.size() - 1; i >= 0; --i) {
							if (cardDataItems.get(i) != null && cardDataItems.get(i) instanceof MeetUser) {
								lastUser = ((MeetUser) cardDataItems.get(i));
								break;
							}
						}
						RestJobManager.execute(new GetDailyMatchesRequest(lastUser.id), JobUtils.HIGH);
					} else {
						// The id "0" requests the first daily-match page.
						RestJobManager.execute(new GetDailyMatchesRequest("0"), JobUtils.HIGH);
					}
				}
			} else {
				if (mMeetResponse != null) {
					selectedMode = mMeetResponse.selectedMode;
				}
				RestJobManager.execute(new GetUsersMeetRequest(selectedMode), JobUtils.HIGH);
			}
			if (TinglingApp.getInstance().mStartupResponse != null && !TinglingApp.getInstance().mStartupResponse.noads) {
				setupManagerAndLoad();
			}
		}
	}

	/**
	 * Requests users around the passport location; the last argument is true when the place is not
	 * a city.
	 */
	private void getPassportUsers() {
		if (!isRequestActive) {
			isRequestActive = true;
			RestJobManager.execute(new GetUsersPassportRequest(mPassportData.lat, mPassportData.lon, mPassportData.countryCode, !mPassportData.isCity),
					JobUtils.HIGH);
			if (TinglingApp.getInstance().mStartupResponse != null && !TinglingApp.getInstance().mStartupResponse.noads) {
				setupManagerAndLoad();
			}
		}
	}

	private void setupManagerAndLoad() {
		// The flag is set before loadAds so any response that arrives during the load is parked by
		// onEvent; each call replaces the previous manager.
		isAdRequestActive = true;
		// Asks the manager for up to two native ads.
		manager = new NativeAdsManager(getActivity(), "YOUR_PLACEMENT_ID", 2);
		manager.setListener(this);
		manager.loadAds();

	}

	// Insert loaded native ads into the cached data, one every few cards after the last inserted ad
	private void addAdsToList() {
		if (manager == null || !manager.isLoaded()) {
			return;
		}
		// Starting after the last ad already in the list keeps the spacing across batches.
		int lastAdIndex = -1;
		for (int i = 0; i < cardDataItems.size(); i++) {
			if (cardDataItems.get(i) instanceof NativeAd) {
				lastAdIndex = i;
			}
		}
		int actionCountBeforeAds = ACTION_COUNT_BEFORE_AD_CARDS;
		int numberAdsAdded = 0;
		int numberAdsToInclude = manager.getUniqueNativeAdCount();

		// Trace with 12 items, no earlier ad and two ads: inserts at 4 (size 13), then at 9 (size
		// 14), then stops at the ad count, leaving four cards between ads; <= lets an ad be
		// appended at the very end.
		for (int index = lastAdIndex + actionCountBeforeAds; index <= cardDataItems.size();) {
			cardDataItems.add(index, manager.nextNativeAd());
			index += actionCountBeforeAds;
			++numberAdsAdded;
			if (index > cardDataItems.size() || numberAdsAdded >= numberAdsToInclude) {
				break;
			}
		}
		manager = null;

	}


	/**
	 * Going offline shows the retry screen; going back online reloads only when no cards exist,
	 * otherwise it just shows the existing stack again.
	 */
	public void onEventMainThread(ConnectionEvent event) {
		if (event.networkState == ConnectionEvent.NetworkState.NETWORK_DISCONNECTED) {
			showNoInternet();
		} else if (event.networkState == ConnectionEvent.NetworkState.NETWORK_CONNECTED) {
			if (cards == null || cards.size() == 0) {
				showProgress();
				checkPassportAndGetUsers();
			} else {
				showCards();
			}
		}
	}

	/**
	 * Chooses the source for the next load: the persisted passport location (ignored in daily
	 * mode) or the regular and daily feeds. Requests are sent only when three or fewer items
	 * remain, so the stack is refilled before it runs out. Nothing happens while a settings update
	 * is in progress; PostEditPreferencesResponse clears that flag and calls this again.
	 */
	private void checkPassportAndGetUsers() {
		if (TinglingApp.getInstance().isSettingsUpdateInProgress) {
			return;
		}
		// Drops any parked response so an ad callback cannot apply one that belongs to an earlier
		// load.
		mPendingResponse = null;
		String passport = null;
		if (null != (passport = PersistenceManager.getInstance().getString("data_passport")) && !isDailyMatch) {
			Gson gson = new Gson();
			PassportDataHolder holder = gson.fromJson(passport, PassportDataHolder.class);
			// A different passport location, compared with equals, throws away the whole stack and
			// the last response so old cards do not mix with the new area.
			if (null == mPassportData || !holder.equals(mPassportData)) {
				cards = null;
				cardDataItems = null;
				mMeetResponse = null;
				showProgress();
				mCardsContainer.removeAllViews();
			}
			mPassportData = holder;
			if (cardDataItems == null || cardDataItems.size() <= 3) {
				getPassportUsers();
			}
			isPassport = true;
		} else {
			// Leaving passport mode also resets the stack before loading the regular feed, even if
			// enough cards remain.
			if ((cardDataItems == null || cardDataItems.size() <= 3) || isPassport) {
				if (isPassport) {
					cards = null;
					cardDataItems = null;
					mMeetResponse = null;
					showProgress();
					mCardsContainer.removeAllViews();
				}

				getFeedUsers();
			}
			isPassport = false;
		}
		// While nothing is loaded the title shows "loading" online or the meet-new-people text
		// offline, with a transparent triangle in place of the dropdown.
		if ((mMeetResponse == null || (mMeetResponse.results.size() == 0)) && title != null) {
			if (RestClient.hasConnection()) {
				title.setText(getString(R.string.loading));
			} else {
				title.setText(R.string.meet_new_people);
			}

			title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.dropdown_triangle_transparent);
		}
	}

	/**
	 * After meeting new people is turned on, the local disabled flag is cleared so the title popup
	 * and daily-match button work, then the toolbar and feed are rebuilt.
	 */
	public void onEventMainThread(PostUserMeetNewPeopleResponse event) {
		if (mMeetResponse != null) {
			mMeetResponse.disabled = false;
		}
		setupFakeToolbar();
		checkPassportAndGetUsers();
	}

	/**
	 * End of a preferences update: clears the app-wide flag that checkPassportAndGetUsers waits
	 * on, then loads.
	 */
	public void onEventMainThread(PostEditPreferencesResponse event) {
		TinglingApp.getInstance().isSettingsUpdateInProgress = false;
		checkPassportAndGetUsers();
	}

	/**
	 * Moves the second and third cards to their next scale and translation, the slot one position
	 * higher, as the top card leaves; cards must not be null.
	 */
	private void animateCardStackHeight() {
		if (cards.size() > 1) {
			CardViewHolder secondCardTag = (CardViewHolder) cards.get(1).getTag();
			cards.get(1).animate().scaleX(secondCardTag.scaleNext).scaleY(secondCardTag.scaleNext).translationY(secondCardTag.translateNext);
			if (cards.size() > 2) {
				CardViewHolder thirdCardTag = (CardViewHolder) cards.get(2).getTag();
				cards.get(2).animate().scaleX(thirdCardTag.scaleNext).scaleY(thirdCardTag.scaleNext).translationY(thirdCardTag.translateNext);
			}
		}
	}

	/**
	 * A mode string arrives as the new selectedMode, so mMeetResponse must be set; the stack is
	 * cleared and passport mode left so the next load uses that mode.
	 */
	public void onEventMainThread(DataEvent<String> event) {
		mMeetResponse.selectedMode = event.getData();
		if (cardDataItems != null) {
			cardDataItems.clear();
		}
		showProgress();
		mCardsContainer.removeAllViews();
		isPassport = false;
		if (cards != null) {
			cards.clear();
		}
		checkPassportAndGetUsers();
	}


	/**
	 * Creates one view per new item and then recomputes stack positions for every card. Items are
	 * expected to be NativeAd or MeetUser. Each view is added at index 0 of the container, so
	 * cards added earlier are drawn above later ones.
	 */
	private void addCards(int startPosition, int itemCount) {
		if (cards == null) {
			cards = new ArrayList<View>();
		}

		for (int i = startPosition; i < (startPosition + itemCount); i++) {
			View view = null;
			CardViewHolder cacheData = null;
			if (cardDataItems.get(i) instanceof NativeAd) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.moonit_card_ad_item, mCardsContainer, false);
				cacheData = new AdCardViewHolder(view);
				((AdCardViewHolder) cacheData).nativeAd = (NativeAd) cardDataItems.get(i);
			} else if (cardDataItems.get(i) instanceof MeetUser) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.moonit_card_item, mCardsContainer, false);
				cacheData = new UserCardViewHolder(view);
				((UserCardViewHolder) cacheData).data = (MeetUser) cardDataItems.get(i);
			}
			view.setTag(cacheData);
			cards.add(view);
			mCardsContainer.addView(view, 0);
		}
		for (int i = 0; i < cards.size(); i++) {
			CardViewHolder tag = (CardViewHolder) cards.get(i).getTag();
			View card = cards.get(i);
			if (i < 2) {
				// The first two cards scale to 1 and 0.96; the translation moves a card down by
				// half the width it lost, plus half the dimen for the second card. With width 1080
				// and margins of 40, the inner width is 1000 and the second card drops (int)(0.04
				// * 1000 / 2) = 20 px plus half the dimen.
				float scale = 1 - 0.04F * i;
				float translationY = (int) ((1.0 - scale) * (float) (TinglingApp.getInstance().getScreenWidth() - ((ViewGroup.MarginLayoutParams) mCardsContainer
						.getLayoutParams()).leftMargin
						* 2) / 2.0)
						+ (i / 2.0f) * this.getResources().getDimension(R.dimen.max_initial_card_translation);
				card.setTranslationY(translationY);
				card.setScaleX(scale);
				card.setScaleY(scale);
				tag.scaleStart = scale;
				tag.translateStart = translationY;
			} else {
				// Every card from the third down rests at scale 0.92 with the full extra
				// translation, so they sit behind one another.
				float translationY = (int) ((1.0 - 0.92f) * (float) (TinglingApp.getInstance().getScreenWidth() - ((ViewGroup.MarginLayoutParams) mCardsContainer
						.getLayoutParams()).leftMargin
						* 2) / 2.0)
						+ this.getResources().getDimension(R.dimen.max_initial_card_translation);
				card.setTranslationY(translationY);
				card.setScaleX(0.92f);
				card.setScaleY(0.92f);
				tag.scaleStart = 0.92f;
				tag.translateStart = translationY;
			}
			// A card's next values are the resting values of the card above it; the top card gets
			// -1 because it has no slot to move into.
			if (i > 0) {
				CardViewHolder nextTag = (CardViewHolder) cards.get(i - 1).getTag();
				tag.scaleNext = nextTag.scaleStart;
				tag.translateNext = nextTag.translateStart;
			} else {
				CardViewHolder topTag = (CardViewHolder) cards.get(i).getTag();
				topTag.scaleNext = -1;
				topTag.translateNext = -1;
			}
		}
		if (TinglingApp.DEBUG) {
			for (int i = 0; i<cards.size(); i++) {
				CardViewHolder tag = (CardViewHolder) cards.get(i).getTag();
			}
		}

	}

	/**
	 * Per-card stack state kept in the view tag: start is the resting scale/translation, next is
	 * the slot above, used as the target while the top card is dragged or leaves; isRendered makes
	 * binding happen once per card.
	 */
	public class CardViewHolder {
		public boolean isRendered;
		public float scaleStart;
		public float translateStart;
		public float scaleNext = -1;
		public float translateNext = -1;
	}

	/**
	 * Views of a user card; photoLoaded turns true only after the photo has loaded.
	 */
	public class UserCardViewHolder extends CardViewHolder {
		public MeetUser data;
		public ImageView image;
		public TextView nameData;
		public TextView photoCount;
		public ProgressBar progress;
		public ImageView triangle;
		public TextView matchedOn;
		public boolean photoLoaded;
		public LinearLayout dataContainer;

		public UserCardViewHolder(View view) {
			image = (ImageView) view.findViewById(R.id.card_image);
			nameData = (TextView) view.findViewById(R.id.card_name_textview);
			photoCount = (TextView) view.findViewById(R.id.card_photo_count_textview);
			progress = (ProgressBar) view.findViewById(R.id.card_item_progress);
			triangle = (ImageView) view.findViewById(R.id.orange_triangle);
			matchedOn = (TextView) view.findViewById(R.id.matched_on_textview);
			photoLoaded = false;
			dataContainer = (LinearLayout) view.findViewById(R.id.data_container);
		}
	}

	/**
	 * Views of an ad card; itemView is the whole card, registered with the ad for clicks.
	 */
	public class AdCardViewHolder extends CardViewHolder {
		public TextView title;
		public TextView description;
		public TextView callToAction;
		public ImageView icon;
		public ImageView banner;
		public NativeAd nativeAd;
		public View itemView;

		public AdCardViewHolder(View view) {
			itemView = view;
			title = (TextView) view.findViewById(R.id.native_ad_title_textview);
			description = (TextView) view.findViewById(R.id.native_ad_description_textview);
			callToAction = (TextView) view.findViewById(R.id.native_ad_call_to_action_textview);
			icon = (ImageView) view.findViewById(R.id.native_ad_icon_imageview);
			banner = (ImageView) view.findViewById(R.id.native_ad_banner_imageview);

		}
	}

	/**
	 * Binds an ad card and registers it for interaction, then sets the banner height from the
	 * cover image's aspect ratio: a 1200x628 cover on a 540 px wide banner gives (int)(628 / 1200
	 * * 540) = 282 px.
	 */
	private void renderAdCard(AdCardViewHolder holder) {
		holder.nativeAd.registerViewForInteraction(holder.itemView);
		NativeAd.downloadAndDisplayImage(holder.nativeAd.getAdIcon(), holder.icon);
		holder.title.setText(holder.nativeAd.getAdTitle());
		holder.title.setSelected(true);
		holder.description.setText(holder.nativeAd.getAdBody());
		holder.callToAction.setText(holder.nativeAd.getAdCallToAction());

		ViewGroup.LayoutParams layoutParams = holder.banner.getLayoutParams();
		layoutParams.height = (int) ((float) holder.nativeAd.getAdCoverImage().getHeight() / holder.nativeAd.getAdCoverImage().getWidth() * holder.banner
				.getWidth());
		holder.banner.setLayoutParams(layoutParams);
		Picasso.with(getActivity()).load(holder.nativeAd.getAdCoverImage().getUrl()).placeholder(new ColorDrawable(Color.parseColor("#efefef"))).into(holder.banner);
		// Gives the ad the same swipe listener as user cards so ads can be dragged out too.
		holder.nativeAd.setOnTouchListener(new SwipeViewOnTouchListener());

	}

	private void renderCards() {
		renderCards(true);
	}

	/**
	 * Binds up to three top cards and makes index 0 the top view with resting scale 1 and
	 * translation 0. With updateNext, each lower card moves up one slot: its old next becomes its
	 * start, and its new next is the start of the card above, which this loop has already updated.
	 * Callers pass false right after addCards, which has already computed these values.
	 */
	private void renderCards(boolean updateNext) {
		int size = Math.min(cards.size(), MAX_RENDERED_COUNT);

		for (int i = 0; i < size; i++) {
			View card = cards.get(i);
			CardViewHolder holder = (CardViewHolder) card.getTag();

			if (i == 0) {
				currentTopView = card;
				if (holder instanceof UserCardViewHolder) {
					((UserCardViewHolder) holder).nameData.setSelected(true);
					// Only user cards get the listener here; ad cards get theirs in renderAdCard.
					card.setOnTouchListener(new SwipeViewOnTouchListener());

				}
				updateUI();
				holder.scaleNext = -1;
				holder.translateNext = -1;
				holder.translateStart = 0;
				holder.scaleStart = 1;
			} else if (updateNext) {
				holder.scaleStart = holder.scaleNext;
				holder.translateStart = holder.translateNext;
				holder.scaleNext = ((CardViewHolder) cards.get(i - 1).getTag()).scaleStart;
				holder.translateNext = ((CardViewHolder) cards.get(i - 1).getTag()).translateStart;
			}

			if (!holder.isRendered) {
				if (holder instanceof UserCardViewHolder) {
					renderUserCard((UserCardViewHolder) holder);
				} else if (holder instanceof AdCardViewHolder) {
					renderAdCard((AdCardViewHolder) holder);
				}
				holder.isRendered = true;
			}
		}

	}

	/**
	 * Loads the large avatar as a centre-cropped square; the spinner is hidden only on success and
	 * stays on error.
	 */
	private void renderUserCard(final UserCardViewHolder holder) {
		Picasso.with(getActivity()).load(holder.data.avatarHigh).resizeDimen(R.dimen.meet_screen_image_size, R.dimen.meet_screen_image_size).centerCrop()
				.into(holder.image, new Callback() {

					@Override
					public void onError() {
					}

					@Override
					public void onSuccess() {
						holder.progress.setVisibility(View.GONE);
						holder.photoLoaded = true;
					}
				});
		int drawable = 0;
		// Status "O" gives a green dot and "R" an orange one; any other value, or null, gives no
		// dot.
		if (holder.data.activityStatus != null && holder.data.activityStatus.equals("O")) {
			drawable = R.drawable.indicator_green;
		} else if (holder.data.activityStatus != null && holder.data.activityStatus.equals("R")) {
			drawable = R.drawable.indicator_orange;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(holder.data.username).append(", ").append(holder.data.age).append(" ").append(holder.data.gender);
		// The bold span covers the username, age and gender built so far, before the dot and
		// location are appended.
		builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), 0);
		if (drawable != 0) {
			SpannableStringBuilder tempBuilder = new SpannableStringBuilder();
			tempBuilder.append(" ");
			// The dot is an image span over a single space so it aligns with the text baseline.
			tempBuilder.setSpan(new ImageSpan(getActivity(), drawable, DynamicDrawableSpan.ALIGN_BASELINE), 0, 1, 0);
			builder.append(" ");
			builder.append(tempBuilder);
		}
		builder.append(" ").append(holder.data.location);
		holder.nameData.setText(builder);
		holder.nameData.setSelected(true);
		holder.photoCount.setText(holder.data.totalPictures);
		holder.dataContainer.setVisibility(View.VISIBLE);
		if (isDailyMatch) {
			holder.triangle.setVisibility(View.VISIBLE);
			// Daily cards show the match date reformatted from yyyy-MM-dd to a short month and
			// day; if parsing fails, the raw string is shown instead.
			SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat outFormat = new SimpleDateFormat("MMM dd");
			String goal = null;
			try {
				goal = outFormat.format(inFormat.parse(holder.data.matchDate));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (goal != null) {
				holder.matchedOn.setText(getString(R.string.match_for, goal));
			} else {
				holder.matchedOn.setText(getString(R.string.match_for, holder.data.matchDate));
			}
			holder.matchedOn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		canClick = true;
		setupFakeToolbar();
		checkPassportAndGetUsers();
	}

	/**
	 * Finds the toolbar views again on each call and sets them up for the current mode: daily mode
	 * shows the unread counter and a back arrow, the regular feed shows the badge button and a
	 * drawer toggle.
	 */
	private void setupFakeToolbar() {
		toolbarNavigation = (ImageView) getView().findViewById(R.id.navigation_icon);
		toolbarDailyMatchButton = (RelativeLayout) getView().findViewById(R.id.daily_match_button);
		dailyMatchBadge = (TextView) getView().findViewById(R.id.daily_match_badge);
		dailyMatchText = (TextView) getView().findViewById(R.id.daily_match_text);
		title = (TextView) getView().findViewById(R.id.title_textview);

		if (isDailyMatch) {
			dailyMatchText.setVisibility(View.VISIBLE);
			toolbarDailyMatchButton.setVisibility(View.GONE);
		} else {
			toolbarDailyMatchButton.setVisibility(View.VISIBLE);
			dailyMatchText.setVisibility(View.GONE);
		}
		// Unread counts are shown only when positive: as "+n" text in daily mode, as a badge
		// otherwise.
		if (TinglingApp.getInstance().mStartupResponse != null && TinglingApp.getInstance().mStartupResponse.unreadMatches > 0) {
			if (isDailyMatch) {
				dailyMatchText.setText("+" + Integer.toString(TinglingApp.getInstance().mStartupResponse.unreadMatches));
			} else {
				dailyMatchBadge.setText(Integer.toString(TinglingApp.getInstance().mStartupResponse.unreadMatches));
				dailyMatchBadge.setVisibility(View.VISIBLE);
			}
		}

		if (isDailyMatch) {
			toolbarNavigation.setImageResource(R.drawable.ic_back_arrow);
			toolbarNavigation.setColorFilter(getResources().getColor(R.color.tingling_color));
			toolbarNavigation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isRequestActive) {
						toggleDailyMatch();
					}
				}
			});
		} else {
			toolbarNavigation.setImageResource(R.drawable.ic_action_menu);
			toolbarNavigation.clearColorFilter();
			toolbarNavigation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BaseActivity baseActivity = (BaseActivity) getActivity();
					if (baseActivity.isDrawerOpen()) {
						baseActivity.closeDrawer();
					} else {
						baseActivity.openDrawer();
					}
				}
			});
		}

		if (!isDailyMatch) {
			toolbarDailyMatchButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Entering daily mode needs unread matches, no request in flight and a feed
					// that is not disabled.
					if (TinglingApp.getInstance().mStartupResponse != null && 0 != TinglingApp.getInstance().mStartupResponse.unreadMatches && !isRequestActive) {
						if (mMeetResponse == null || !mMeetResponse.disabled) {
							toggleDailyMatch();
						}
					}
				}
			});
		}

		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The modes popup lists the server modes plus a passport entry with id
				// "EVERYWHERE" when the user's age is over 17; the triangle is transparent while
				// the popup is open and restored on dismiss.
				if (!isRequestActive && modes != null && mMeetResponse != null && !mMeetResponse.disabled) {
					MeetModesPopup dialogFragment = new MeetModesPopup();
					List<MeetScreenMode> modesToShow = new ArrayList<MeetScreenMode>(modes);
					if (TinglingApp.getInstance().mStartupResponse != null && TinglingApp.getInstance().mStartupResponse.age > 17) {
						MeetScreenMode passportAdd = new MeetScreenMode();
						passportAdd.name = getString(R.string.passport);
						passportAdd.id = "EVERYWHERE";
						modesToShow.add(passportAdd);
					}
					dialogFragment.setData(modesToShow, mMeetResponse.selectedMode);
					dialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							if (title != null) {
								title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.dropdown_triangle);
							}
						}
					});
					dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
					title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.dropdown_triangle_transparent);
				}
			}
		});

		if (isDailyMatch) {
			title.setText(getString(R.string.daily_match));
			title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.dropdown_triangle);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mProgressContainer = (LinearLayout) view.findViewById(R.id.progress_container);
		mCardViewContainer = (LinearLayout) view.findViewById(R.id.card_view_container);
		mCardsContainer = (RelativeLayout) view.findViewById(R.id.swipeable_cards_container);
		meetScreenNoButton = (ImageView) view.findViewById(R.id.meet_screen_no_button);
		meetScreenYesButton = (ImageView) view.findViewById(R.id.meet_screen_yes_button);
		noInternetContainer = (LinearLayout) view.findViewById(R.id.no_internet_container);
		((Button) noInternetContainer.findViewById(R.id.retry_request_button)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry reloads only when a connection is present.
				if (RestClient.hasConnection()) {
					checkPassportAndGetUsers();
				}
			}
		});
		starPowerCost = (TextView) view.findViewById(R.id.meet_screen_star_power_cost);
		dailyMatchEmptyContainer = (LinearLayout) view.findViewById(R.id.daily_match_empty_container);
		meetNewPeopleEmptyContainer = (LinearLayout) view.findViewById(R.id.meet_new_people_empty_container);

		ImageView avatar = (ImageView) meetNewPeopleEmptyContainer.findViewById(R.id.empty_view_avatar);
		if (TinglingApp.getInstance().mStartupResponse != null) {
			Picasso.with(getActivity()).load(TinglingApp.getInstance().mStartupResponse.avatar).resizeDimen(R.dimen.height_medium, R.dimen.height_medium)
					.transform(new CircleTransformation()).into(avatar);
		}
		((Button) meetNewPeopleEmptyContainer.findViewById(R.id.change_meet_new_people)).setOnClickListener(mOnNewPeopleButtonPressListener);
		keepBrowsingButton = (Button) view.findViewById(R.id.keep_browsing_button);
		keepBrowsingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleDailyMatch();
			}
		});

		meetScreenNoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The button shrinks to 0.7 and grows back over two 150 ms animations and stays
				// unclickable until both end; the cards below move up before the top card slides
				// left.
				if (canClick) {
					v.clearAnimation();
					v.setClickable(false);
					v.animate().scaleX(MIN_BUTTON_PRESSED_SCALE_AMOUNT).scaleY(MIN_BUTTON_PRESSED_SCALE_AMOUNT).setDuration(150)
							.setListener(new Animator.AnimatorListener() {

								@Override
								public void onAnimationCancel(Animator animation) {

								}

								@Override
								public void onAnimationEnd(Animator animation) {
									v.animate().scaleX(1).scaleY(1).setDuration(150).setListener(new AnimatorListenerAdapter() {
										@Override
										public void onAnimationEnd(Animator animation){
											v.setClickable(true);
										}
									});
								}

								@Override
								public void onAnimationRepeat(Animator animation) {

								}

								@Override
								public void onAnimationStart(Animator animation) {

								}
							});
					animateCardStackHeight();
					slideOutLeft(currentTopView);
				}
			}
		});

		meetScreenYesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Same press animation as the no button, but the top card slides right, which
				// leads to a connect request.
				if (canClick) {
					v.clearAnimation();
					v.setClickable(false);
					v.animate().scaleX(MIN_BUTTON_PRESSED_SCALE_AMOUNT).scaleY(MIN_BUTTON_PRESSED_SCALE_AMOUNT).setDuration(150)
							.setListener(new Animator.AnimatorListener() {

								@Override
								public void onAnimationCancel(Animator animation) {

								}

								@Override
								public void onAnimationEnd(Animator animation) {
									v.animate().scaleX(1).scaleY(1).setDuration(150).setListener(new AnimatorListenerAdapter() {
										@Override
										public void onAnimationEnd(Animator animation) {
											v.setClickable(true);
										}
									});
								}

								@Override
								public void onAnimationRepeat(Animator animation) {

								}

								@Override
								public void onAnimationStart(Animator animation) {

								}
							});
					animateCardStackHeight();
					slideOutRight(currentTopView);
				}
			}
		});

	}

	/**
	 * showCards, showNoInternet, showProgress and showEmpty each show one state container and hide
	 * the others.
	 */
	private void showCards() {
		dailyMatchEmptyContainer.setVisibility(View.GONE);
		meetNewPeopleEmptyContainer.setVisibility(View.GONE);
		noInternetContainer.setVisibility(View.GONE);
		mProgressContainer.setVisibility(View.GONE);
		mCardViewContainer.setVisibility(View.VISIBLE);
		mCardsContainer.setVisibility(View.VISIBLE);

	}

	private void showNoInternet() {
		mCardsContainer.setVisibility(View.GONE);
		mCardViewContainer.setVisibility(View.GONE);
		meetNewPeopleEmptyContainer.setVisibility(View.GONE);
		dailyMatchEmptyContainer.setVisibility(View.GONE);
		noInternetContainer.setVisibility(View.VISIBLE);
		mProgressContainer.setVisibility(View.GONE);
	}

	private void showProgress() {
		mCardsContainer.setVisibility(View.GONE);
		mCardViewContainer.setVisibility(View.GONE);
		meetNewPeopleEmptyContainer.setVisibility(View.GONE);
		dailyMatchEmptyContainer.setVisibility(View.GONE);
		noInternetContainer.setVisibility(View.GONE);
		mProgressContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns early when the fragment is not added, since a response can arrive after detach. With
	 * isViewInitiated true, the regular empty view switches to the "no matches, broaden search"
	 * text and hides the enable button.
	 */
	private void showEmpty(boolean isViewInitiated) {
		if (!isAdded()) {
			return;
		}
		mProgressContainer.setVisibility(View.GONE);
		mCardViewContainer.setVisibility(View.GONE);
		mCardsContainer.setVisibility(View.GONE);
		noInternetContainer.setVisibility(View.GONE);
		if (isDailyMatch) {
			dailyMatchEmptyContainer.setVisibility(View.VISIBLE);
		} else {
			if (isViewInitiated) {
				((Button) meetNewPeopleEmptyContainer.findViewById(R.id.change_meet_new_people)).setVisibility(View.GONE);
				TextView textView1 = (TextView) meetNewPeopleEmptyContainer.findViewById(R.id.empty_textview_one);
				TextView textView2 = (TextView) meetNewPeopleEmptyContainer.findViewById(R.id.empty_textview_two);
				textView1.setText(getString(R.string.sorry_no_matches));
				textView2.setText(getString(R.string.try_broadening_search));
				textView2.setVisibility(View.VISIBLE);
			}
			meetNewPeopleEmptyContainer.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Shows the star-power cost of the top user card, if positive. A user who can be neither
	 * friended nor flirted with is slid out at once; that leads through skipCurrentUser and
	 * renderCards back here, so several such cards in a row are skipped in turn.
	 */
	private void updateUI() {
		if (currentTopView.getTag() instanceof UserCardViewHolder) {
			UserCardViewHolder holder = (UserCardViewHolder) currentTopView.getTag();
			if (holder.data.powerCost > 0) {
				starPowerCost.setText(Integer.toString(holder.data.powerCost));
				starPowerCost.setVisibility(View.VISIBLE);
			} else {
				starPowerCost.setVisibility(View.INVISIBLE);
			}
			if (!holder.data.canFriend && !holder.data.canFlirt) {
				slideOutLeft(currentTopView);
			}
		} else if (currentTopView.getTag() instanceof AdCardViewHolder) {
			starPowerCost.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Removes the top view from its parent and index 0 from both lists, keeping them parallel.
	 */
	private void removeCard() {
		ViewGroup parent = (ViewGroup) currentTopView.getParent();
		parent.removeView(currentTopView);
		cardDataItems.remove(0);
		cards.remove(0);
	}


	/**
	 * Runs when a right slide ends. With three or fewer items left, counted before removal, it
	 * fetches more. It sends a connect request for a user card or clicks an ad card, then removes
	 * the top card and either moves the stack up or shows the empty or progress state.
	 */
	private void sendConnectRequest() {
		String label;
		if (cardDataItems.size() > 0) {
			if (cardDataItems.size() <= 3) {
				if (isDailyMatch) {
					getFeedUsers();
				} else {
					checkPassportAndGetUsers();
				}
			}
			if (isDailyMatch) {
				label = "DAILY";
				((BaseActivity) getActivity()).sendEvent("Action", label, "Flirt");
			} else {
				if (isPassport) {
					label = "CARD::" + "PASSPORT";
				} else {
					label = "CARD::" + mMeetResponse.selectedMode;
				}
				((BaseActivity) getActivity()).sendEvent("Action", label, "Flirt");
			}
			if (currentTopView.getTag() instanceof UserCardViewHolder) {
				UserCardViewHolder mCurrentTopData = (UserCardViewHolder) currentTopView.getTag();
				// The connect request carries the user's uid parsed as an int and the analytics
				// label as its source.
				RestJobManager.execute(new PostConnectRequest(label, Integer.parseInt(mCurrentTopData.data.uid), null), JobUtils.HIGH);
			} else {
				currentTopView.callOnClick();
			}
			removeCard();
			// Last card gone: daily mode shows its empty view and hides the badge; the regular
			// feed shows progress until the fetch started above returns.
			if (cardDataItems.size() == 0) {
				if (isDailyMatch) {
					showEmpty(false);
					dailyMatchBadge.setText(Integer.toString(TinglingApp.getInstance().mStartupResponse.unreadMatches));
					dailyMatchBadge.setVisibility(View.GONE);
				} else {
					showProgress();
				}
			} else {
				renderCards();
			}
		} else {
			if (isDailyMatch) {
				showEmpty(false);
				dailyMatchBadge.setText(Integer.toString(TinglingApp.getInstance().mStartupResponse.unreadMatches));
				dailyMatchBadge.setVisibility(View.GONE);
			} else {
				showProgress();
			}
		}
	}

	/**
	 * Left-slide counterpart of sendConnectRequest: the same prefetch and empty handling, but only
	 * user cards send a skip request; ads are just removed.
	 */
	public void skipCurrentUser() {
		String label;
		if (cardDataItems.size() > 0) {
			if (cardDataItems.size() <= 3) {
				if (isDailyMatch) {
					getFeedUsers();
				} else {
					checkPassportAndGetUsers();
				}
			}
			if (isDailyMatch) {
				label = "DAILY";
				((BaseActivity) getActivity()).sendEvent("Action", label, "Skip");
			} else {
				if (isPassport) {
					label = "CARD::" + "PASSPORT";
				} else {
					label = "CARD::" + mMeetResponse.selectedMode;
				}
				((BaseActivity) getActivity()).sendEvent("Action", label, "Skip");
			}
			if (currentTopView.getTag() instanceof UserCardViewHolder) {
				UserCardViewHolder mCurrentTopData = (UserCardViewHolder) currentTopView.getTag();
				RestJobManager.execute(new PostSkipConnectionRequest(Integer.parseInt(mCurrentTopData.data.uid), label), JobUtils.HIGH);
			}
			removeCard();
			if (cardDataItems.size() == 0) {
				if (isDailyMatch) {
					showEmpty(false);
					dailyMatchBadge.setText(Integer.toString(TinglingApp.getInstance().mStartupResponse.unreadMatches));
					dailyMatchBadge.setVisibility(View.GONE);
				} else {
					showProgress();
				}
			} else {
				renderCards();
			}
		} else {
			if (isDailyMatch) {
				showEmpty(false);
				dailyMatchBadge.setText(Integer.toString(TinglingApp.getInstance().mStartupResponse.unreadMatches));
				dailyMatchBadge.setVisibility(View.GONE);
			} else {
				showProgress();
			}
		}
	}

	/**
	 * Updates the counter or badge from fresh startup data, only when unread matches are positive.
	 */
	public void onEventMainThread(StartupResponse event) {
		if (event.unreadMatches > 0) {
			if (isDailyMatch) {
				dailyMatchText.setText("+" + Integer.toString(event.unreadMatches));
			} else {
				dailyMatchBadge.setText(Integer.toString(event.unreadMatches));
				dailyMatchBadge.setVisibility(View.VISIBLE);
			}
		}
	}

	private void slideOutLeft(View view) {
		slideOutLeft(view, 200L, new LinearInterpolator(), false);
	}

	/**
	 * Animates the card one screen width to the left and calls skipCurrentUser when the animation
	 * ends. A user card counts as a swipe for the rate-app prompt; in daily mode it also lowers
	 * the shared unread count, hides the badge at zero and refreshes the drawer. hasExit is true
	 * after a drag release and resets the yes/no buttons.
	 */
	private void slideOutLeft(View view, long duration, Interpolator interpolator, final boolean hasExit) {
		view.animate().translationX(-mScreenWidth).setDuration(duration).setInterpolator(interpolator).setListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				skipCurrentUser();
				canClick = true;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
				canClick = false;
			}
		});
		counterCards++;
		if (view.getTag() instanceof UserCardViewHolder) {
			RateAppSingleton.getInstance().incrementSwipe();
			if (RateAppSingleton.getInstance().shouldShow()) {
				RateAppSingleton.getInstance().show(getActivity());
			}
			if (isDailyMatch) {
				TinglingApp.getInstance().mStartupResponse.unreadMatches--;
				dailyMatchText.setText("+" + Integer.toString(TinglingApp.getInstance().mStartupResponse.unreadMatches));
				if (TinglingApp.getInstance().mStartupResponse.unreadMatches == 0) {
					dailyMatchBadge.setText(Integer.toString(TinglingApp.getInstance().mStartupResponse.unreadMatches));
					dailyMatchBadge.setVisibility(View.GONE);
				}
				((BaseActivity) getActivity()).initDrawer(TinglingApp.getInstance().mStartupResponse);
			}
		}
		if (hasExit) {
			snapback(null);
		}
	}

	private void slideOutRight(final View view) {
		slideOutRight(view, 200L, new LinearInterpolator(), false);
	}

	/**
	 * Animates the card one screen width to the right. When the animation ends, a user with a
	 * blocker popup snaps back and sees the popup instead of a connect request; otherwise
	 * sendConnectRequest runs. The end callback reads currentTopView, not the view passed in.
	 */
	private void slideOutRight(final View view, long duration, Interpolator interpolator, final boolean hasExit) {
		view.animate().translationX(mScreenWidth).setDuration(duration).setInterpolator(interpolator).setListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (currentTopView.getTag() instanceof UserCardViewHolder) {
					UserCardViewHolder holder = (UserCardViewHolder) currentTopView.getTag();
					if (holder.data.blockerRichPopup != null) {
						snapback(currentTopView);
						MoonitDialogHelper.getInstance().with(getActivity()).buildRichPopup(holder.data.blockerRichPopup);
						canClick = true;
						return;
					}
				}
				sendConnectRequest();
				canClick = true;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
				canClick = false;
			}
		});
		if (view.getTag() instanceof UserCardViewHolder) {
			// Buttons are reset at once for a blocked connect, and the daily unread count is
			// lowered only when no blocker popup is set.
			if (((UserCardViewHolder) view.getTag()).data.blockerRichPopup != null) {
				snapback(null);
			}
			RateAppSingleton.getInstance().incrementSwipe();
			if (RateAppSingleton.getInstance().shouldShow()) {
				RateAppSingleton.getInstance().show(getActivity());
			}
			if (isDailyMatch && ((UserCardViewHolder) view.getTag()).data.blockerRichPopup == null) {
				TinglingApp.getInstance().mStartupResponse.unreadMatches--;
				dailyMatchText.setText("+" + Integer.toString(TinglingApp.getInstance().mStartupResponse.unreadMatches));
				if (TinglingApp.getInstance().mStartupResponse.unreadMatches == 0) {
					dailyMatchBadge.setText(Integer.toString(TinglingApp.getInstance().mStartupResponse.unreadMatches));
					dailyMatchBadge.setVisibility(View.GONE);
				}
				((BaseActivity) getActivity()).initDrawer(TinglingApp.getInstance().mStartupResponse);
			}
		}
		if (hasExit) {
			snapback(null);
		}
		counterCards++;
	}

	/**
	 * With a view, returns it to its origin with an overshoot and moves the second and third cards
	 * back to their resting values; with null, only the yes/no buttons and the cost label are
	 * reset to full scale and opacity.
	 */
	private void snapback(View view) {
		if (view != null) {
			view.animate().translationX(0.0f).translationY(0.0f).rotation(0.0f).setInterpolator(new OvershootInterpolator()).setListener(null);
			if (cards.size() > 1) {
				CardViewHolder holder = (CardViewHolder) cards.get(1).getTag();
				cards.get(1).animate().translationY(holder.translateStart).scaleX(holder.scaleStart).scaleY(holder.scaleStart)
						.setInterpolator(new OvershootInterpolator());
				if (cards.size() > 2) {
					CardViewHolder newHolder = (CardViewHolder) cards.get(2).getTag();
					cards.get(2).animate().translationY(newHolder.translateStart).scaleX(newHolder.scaleStart).scaleY(newHolder.scaleStart)
							.setInterpolator(new OvershootInterpolator());
				}
			}
		}

		meetScreenNoButton.animate().scaleX(1.0f).scaleY(1.0f).alpha(1).setInterpolator(new OvershootInterpolator(1.0F));
		meetScreenYesButton.animate().scaleX(1.0f).scaleY(1.0f).alpha(1).setInterpolator(new OvershootInterpolator(1.0F));
		starPowerCost.animate().alpha(1);
	}

	/**
	 * Interpolates linearly from start to next: start 0.96, next 1 and percent 0.5 give scale
	 * 0.98. The view's tag must be a CardViewHolder, otherwise it throws IllegalArgumentException.
	 */
	private void calculateAndSetScaleTranslate(float percent, View view) {
		float scale;
		float translate;
		if (view.getTag() instanceof CardViewHolder) {
			CardViewHolder cardHolder = (CardViewHolder) view.getTag();
			float scaleDiff = cardHolder.scaleNext - cardHolder.scaleStart;
			float translateDiff = cardHolder.translateNext - cardHolder.translateStart;
			scale = cardHolder.scaleStart + scaleDiff * percent;
			translate = cardHolder.translateStart + translateDiff * percent;
		} else {
			throw new IllegalArgumentException("Target View does not have a CardViewHolder");
		}
		view.setScaleX(scale);
		view.setScaleY(scale);
		view.setTranslationY(translate);
	}

	/**
	 * Drag handling for the top card; dx and dy hold the total offset since the press, built from
	 * raw screen coordinates so moving the view does not change the reference point.
	 */
	class SwipeViewOnTouchListener implements View.OnTouchListener {

		private VelocityTracker mVelocityTracker = null;
		private float mLastTouchX = 0.0f;
		private float mLastTouchY = 0.0f;
		private float dx = 0f;
		private float dy = 0f;
		private boolean isClick = true;

		@Override
		public boolean onTouch(View view, MotionEvent event) {

			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				final int pointerIndex = event.getActionIndex();
				final float x = event.getRawX();
				final float y = event.getRawY();

				// Remember where we started
				mLastTouchX = x;
				mLastTouchY = y;
				// Remembers the pressed pointer so a second finger lifting can be told apart from
				// it.
				mActivePointerId = event.getPointerId(pointerIndex);
				isClick = true;
				break;

			case MotionEvent.ACTION_MOVE: {
				final int pointerIndexMove = event.getActionIndex();
				final float xMove = event.getRawX();
				final float yMove = event.getRawY();

				dx += xMove - mLastTouchX;
				dy += yMove - mLastTouchY;
				// Once either offset exceeds the touch slop, the gesture is no longer treated as a
				// tap, even if the finger comes back.
				if (Math.abs(dx) > config.getScaledTouchSlop() || Math.abs(dy) > config.getScaledTouchSlop()) {
					isClick = false;
				}
				float xPercent = Math.abs(dx) / mScreenWidth;
				float yPerent = Math.abs(dy) / mScreenWidth;

				// On a 1080 px screen, a 216 px drag gives 0.2, scaled to 0.5 for the lower cards;
				// the rotation is 25 * 0.2 = 5 degrees and the button scale is 1 + 0.4 * 0.2 =
				// 1.08.
				float percent = Math.max(xPercent, yPerent) * 2.5f;
				percent = percent > 1f ? 1f : percent;

				if (cards.size() > 1) {
					calculateAndSetScaleTranslate(percent, cards.get(1));
					if (cards.size() > 2) {
						calculateAndSetScaleTranslate(percent, cards.get(2));

					}
				}

				float rotateAmount = MAX_ROTATION_AMOUNT * xPercent;
				float scaleAmount = 1.0f + MAX_BUTTON_SCALE_AMOUNT * xPercent;
				// Dragging left tilts the card the other way and grows the no button; dragging
				// right grows the yes button.
				if (dx < 0f) {
					rotateAmount *= -1.0f;
					meetScreenNoButton.setScaleX(scaleAmount);
					meetScreenNoButton.setScaleY(scaleAmount);
				} else {
					meetScreenYesButton.setScaleX(scaleAmount);
					meetScreenYesButton.setScaleY(scaleAmount);
				}

				view.setTranslationX(dx);
				view.setTranslationY(dy);
				view.setRotation(rotateAmount);
				mLastTouchX = xMove;
				mLastTouchY = yMove;
				break;
			}

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// A release while a slide is running only resets the tracking state.
				if (!canClick) {
					dx = 0f;
					dy = 0f;
					mLastTouchX = 0;
					mLastTouchY = 0;
					mActivePointerId = INVALID_POINTER_ID;
				} else if (Math.abs(dx) > config.getScaledTouchSlop() || Math.abs(dy) > config.getScaledTouchSlop() || !isClick) {
					// A horizontal drag of no more than five touch slops snaps back; with a slop
					// of 24 px the card needs more than 120 px to leave, over 150 ms.
					if (Math.abs(dx) <= TOUCH_SLOP_SCALE_FACTOR_X * config.getScaledTouchSlop()) {
						MeetFragment.this.snapback(view);
					} else if (dx < 0.0F) {
						slideOutLeft(view, 150L, null, true);
					} else {
						slideOutRight(view, 150L, null, true);
					}

					dx = 0f;
					dy = 0f;
					mLastTouchX = 0;
					mLastTouchY = 0;
					mActivePointerId = INVALID_POINTER_ID;
				} else {
					// A tap opens the profile of a user card; on an ad card it clicks the ad and
					// moves the stack up, with the removal posted so it runs after this touch
					// event has been handled.
					if (view.getTag() instanceof UserCardViewHolder) {
						launchProfile(view);
					} else if (view.getTag() instanceof AdCardViewHolder) {
						view.callOnClick();
						new Handler().post(new Runnable() {
							
							@Override
							public void run() {
								removeCard();
								renderCards(false);
							}
						});
						animateCardStackHeight();
					}
					dx = 0f;
					dy = 0f;
					mLastTouchX = 0;
					mLastTouchY = 0;
					mActivePointerId = INVALID_POINTER_ID;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP: {
				// When the tracked pointer lifts, tracking moves to the other pointer and the last
				// position is reset so dx does not jump.
				final int pointerIndex1 = event.getActionIndex();
				final int pointerId1 = event.getPointerId(pointerIndex1);

				if (pointerId1 == mActivePointerId) {
					// This was our active pointer going up. Choose a new
					// active pointer and adjust accordingly.
					final int newPointerIndex = pointerIndex1 == 0 ? 1 : 0;
					mLastTouchX = event.getRawX();
					mLastTouchY = event.getRawY();
					mActivePointerId = event.getPointerId(newPointerIndex);
				}
				break;
			}
			}
			// Consumes every event so the card keeps receiving the whole gesture.
			return true;
		}
	}

	private void launchProfile(View view) {
		// Snaps the top card back so the stack is at rest when the profile screen returns.
		snapback(currentTopView);
		UserCardViewHolder holder = (UserCardViewHolder) view.getTag();
		launchProfile(holder.data);
	}

	/**
	 * Opens the profile for a result; arg_source uses the same label scheme as the analytics
	 * events, and onProfileResult handles what comes back.
	 */
	private void launchProfile(MeetUser uid) {
		Intent data = new Intent(getActivity(), ProfileActivity.class);
		data.putExtra("arg_type", 0);
		data.putExtra("arg_uid", Integer.parseInt(uid.uid));
		data.putExtra("arg_source", isDailyMatch ? "DAILY" : isPassport ? "CARD::" + "PASSPORT" : "CARD::" + mMeetResponse.selectedMode);
		startActivityForResult(data, PROFILE_REQUEST_CODE);
		getActivity().overridePendingTransition(R.anim.slide_up_overshoot, 0);
	}

	/**
	 * Saves the top card's user as JSON under DATA_FIRST_CARD so the next first batch can put it
	 * back at the front; ad cards are not cached.
	 */
	private void cacheFirstCardData() {
		Gson gson = new Gson();
		UserCardViewHolder mCurrentTopData = null;
		if (currentTopView != null) {
			if (currentTopView.getTag() instanceof UserCardViewHolder) {
				mCurrentTopData = (UserCardViewHolder) currentTopView.getTag();
				PersistenceManager.getInstance().saveString(DATA_FIRST_CARD, gson.toJson(mCurrentTopData.data));
			}
		}
	}

	/**
	 * Removes the sticky event on receipt so it is not delivered again when a subscriber registers
	 * later.
	 */
	public void onEventMainThread(CacheEvent event) {
		EventBus.getDefault().removeStickyEvent(event);
		if (event.shouldCache) {
			cacheFirstCardData();
		}
	}

	/**
	 * Switches between daily-match and regular feed: paging is reset, both lists are emptied but
	 * kept non-null, and the toolbar and feed are rebuilt; in daily mode the passport branch is
	 * skipped.
	 */
	private void toggleDailyMatch() {
		isDailyMatch = !isDailyMatch;
		canLoadMoreDailyMatch = true;
		showProgress();
		mCardsContainer.removeAllViews();
		if (cardDataItems != null) {
			cardDataItems.clear();
		}
		if (cards != null) {
			cards.clear();
		}
		setupFakeToolbar();
		checkPassportAndGetUsers();
	}

	/**
	 * Contract the host activity must implement, enforced in onAttach.
	 */
	public interface Callbacks {
		void loadInterstitialCard(boolean show);

		boolean showInterstitial();
	}
}
