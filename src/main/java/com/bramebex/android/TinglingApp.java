/*
 * Holds process-wide state for the app as a single Application object, which onCreate publishes
 * through the static sInstance. onCreate runs a fixed startup sequence: it sets up the OneSky
 * screenshot tool, the Facebook SDK and Pusher, then restores the developer flag and ad rotation
 * positions, builds the job manager, and loads the chat cache and the cached StartupResponse. Ad
 * positions survive short restarts: storeSessionData saves them with a close time, and
 * initPositions restores them only if fewer than TIME_BETWEEN_SESSIONS minutes have passed. A
 * Pusher channel named by the user's uid is subscribed either from the cached StartupResponse or
 * from the first StartupResponse event, and logout tears that state down.
 */
package com.bramebex.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;

import com.crashlytics.android.e;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.millennialmedia.android.aj;
import com.bramebex.android.api.event.ConnectionEvent;
import com.bramebex.android.api.model.Message;
import com.bramebex.android.api.response.messages.GetChatMessagesV2Response;
import com.bramebex.android.api.response.misc.StartupResponse;
import com.bramebex.android.singletons.PersistenceManager;
import com.bramebex.android.utils.JobUtils;
import com.path.android.jobqueue.JobManager;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.ChannelEventListener;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TinglingApp extends Application {
	public static final String COMPATIBILITY_INTERSTITIAL_ID = "YOUR_COMPATIBILITY_INTERSTITIAL_AD_UNIT_ID";
	public static final String ASTRO_PROFILE_INTERSTITIAL_ID = "YOUR_ASTRO_PROFILE_INTERSTITIAL_AD_UNIT_ID";

	/**
	 * These card ad IDs are indexed by currentMeetCardInterstitialPosition; after all five are
	 * handed out, getCurrentMeetCardInterstitialId returns an empty ID.
	 */
	public static final String[] MEET_SCREEN_CARD_AD_IDS = { "YOUR_MEET_CARD_AD_UNIT_ID_1",
			"YOUR_MEET_CARD_AD_UNIT_ID_2",
			"YOUR_MEET_CARD_AD_UNIT_ID_3",
			"YOUR_MEET_CARD_AD_UNIT_ID_4",
			"YOUR_MEET_CARD_AD_UNIT_ID_5",

	};
	
	public static final String[] MEET_SCREEN_GRID_AD_IDS = { "YOUR_MEET_GRID_AD_UNIT_ID_1",
		"YOUR_MEET_GRID_AD_UNIT_ID_2",
		"YOUR_MEET_GRID_AD_UNIT_ID_3",
		"YOUR_MEET_GRID_AD_UNIT_ID_4",
		"YOUR_MEET_GRID_AD_UNIT_ID_5",
};
	

	public static final String[] PHOTO_VIEW_AD_IDS = { "YOUR_PHOTO_VIEW_AD_UNIT_ID_1",
			"YOUR_PHOTO_VIEW_AD_UNIT_ID_2",
			"YOUR_PHOTO_VIEW_AD_UNIT_ID_3",
			"YOUR_PHOTO_VIEW_AD_UNIT_ID_4",
			"YOUR_PHOTO_VIEW_AD_UNIT_ID_5" };


	public static final String PROPERTY_MEET_CARD_INTERSTITIAL_POSITION = "meet_card_interstitial_position";
	public static final String PROPERTY_MEET_GRID_INTERSTITIAL_POSITION = "meet_grid_interstitial_position";
	public static final String PROPERTY_SESSION_CLOSE_TIME = "session_close_time";

	/**
	 * SETTINGS
	 */
	public static final String PREF_DEVELOPER_MODE = "developer_mode";

	private static TinglingApp sInstance;

	public static final int FONT_REGULAR = 0;
	public static final int FONT_LIGHT = 1;
	public static final int FONT_MEDIUM = 2;
	public static final int FONT_BOLD = 3;
	public static final int FONT_THIN = 4;

	/**
	 * The gap is in minutes; initPositions compares the minutes since the last storeSessionData
	 * call against it.
	 */
	public static final long TIME_BETWEEN_SESSIONS = 5;

	/**
	 * This SharedPreferences file holds only the OneSky screenshot flag, which
	 * setupOneSkyScreenshots reads and setOneSkyScreenshotsEnabled writes.
	 */
	private static final String PERSISTANT_PREFERENCES_NAME = "persistent_prefs_file";

	/**
	 * This gates debug logging across the app; initDeveloperMode overwrites it from the stored
	 * developer-mode flag.
	 */
	public static boolean DEBUG = false;

	public String mCurrentPhotoPath;

	public boolean isPhotoFile = false;

	/**
	 * The typeface cache is keyed by the FONT_* constants and filled lazily by obtainTypeface, so
	 * each font file is read at most once per process.
	 */
	private static final SparseArray<Typeface> mTypefaces = new SparseArray<Typeface>(
			4);

	private JobManager mJobManager;

	public Pusher pusher;
	public Channel pusherChannel;

	public StartupResponse mStartupResponse;
	
	private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
	
	public int currentMeetCardInterstitialPosition = 0;
	private int currentPhotoViewInterstitialPosition = 0;
	public int currentMeetGridInterstitialPosition = 0;
	
	public Location mCurrentLocation;
    private int screenHeight;
    private int screenWidth;
	/**
	 * chatHashmapV2 is keyed by integer chat id and is loaded from the "messages_cache" JSON; it
	 * is null between the start of logout and the re-initialisation at its end.
	 */
	public HashMap<String, List<Message>> chatHashmap = new HashMap<String, List<Message>>();
	public HashMap<Integer, GetChatMessagesV2Response> chatHashmapV2;
	public boolean isSettingsUpdateInProgress;
	public boolean mUserLearnedDrawer;

	/**
	 * This dereferences sInstance, so it works only after onCreate has run; a missing package is
	 * rethrown as an unchecked exception.
	 */
	public static int getAppVersion() {
		try {
			return sInstance.getPackageManager().getPackageInfo(sInstance.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	public static String getAppVersionName() {
		try {
			return sInstance.getPackageManager()
					.getPackageInfo(sInstance.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * This returns the device's Settings.Secure ANDROID_ID, read through the application
	 * singleton.
	 */
	public static String getDeviceId_2() {
		return Settings.Secure.getString(TinglingApp.getInstance()
				.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static TinglingApp getInstance() {
		return sInstance;
	}

	public static JobManager getJobManager() {
		return sInstance.mJobManager;
	}

	/**
	 * This loads cached chat responses from PersistenceManager JSON, then drops entries that are
	 * empty or whose newest dated message is over two weeks old.
	 */
	private void initChatMessagesHashmap() {
		Gson gson = new Gson();
		String json = PersistenceManager.getInstance().getString("messages_cache");
		if (DEBUG)
			Log.d("ChatHashmap", "json: " + json);
		
		// With no cache stored, the method starts from an empty map rather than leaving the field
		// null.
		if (json == null)
			chatHashmapV2 = new HashMap<Integer, GetChatMessagesV2Response>();
		else {
			try {
				chatHashmapV2 = gson.fromJson(json, new TypeToken<HashMap<Integer, GetChatMessagesV2Response>>() {
				}.getType());
				
				// Ids are collected first and removed after the loop, because removing from the
				// map while iterating its keySet would throw ConcurrentModificationException.
				List<Integer> idsToRemove = new LinkedList<Integer>();
				
				for (int id : chatHashmapV2.keySet()) {
					GetChatMessagesV2Response res = chatHashmapV2.get(id);
					
					if (res == null || res.messages.size() <= 0) {
						idsToRemove.add(id);
					} else {
						String date = null;
						
						// Find the newest message that has a creation date
						for (int i = res.messages.size(); i > 0; i--) {
							date = res.messages.get(i - 1).createdAt;
							
							if (date != null)
								break;
						}
						
						if (date != null) {
							try {
								// The date and time are separated by a space and parsed in the
								// default time zone. An unparseable date only prints a stack
								// trace, so that chat is kept.
								Date msgDate = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss").parse(date);
							    Date currentDate = Calendar.getInstance().getTime();
							    
							    long diff = currentDate.getTime() - msgDate.getTime();
							    
							    // Drop chats inactive for more than two weeks
							    if (diff > TimeUnit.DAYS.toMillis(14)) {
							    	idsToRemove.add(id);
							    }
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					}
				}
				
				for (int id : idsToRemove)
					chatHashmapV2.remove(id);
			} catch (JsonParseException e) {
				e.printStackTrace();
				chatHashmapV2 = new HashMap<Integer, GetChatMessagesV2Response>();
			}
		}
	}

	/**
	 * The key is checked first so that DEBUG keeps its default of false when the flag has never
	 * been saved.
	 */
	private void initDeveloperMode() {
		if (PersistenceManager.getInstance().hasKey(PREF_DEVELOPER_MODE)) {
			DEBUG = PersistenceManager.getInstance().getBoolean(PREF_DEVELOPER_MODE);
		}
	}

	private void initJobManager() {
		com.path.android.jobqueue.config.Configuration.Builder builder = new com.path.android.jobqueue.config.Configuration.Builder(
				this);

		builder.customLogger(new JobUtils.JobLogger());

		// The anonymous subclass republishes network changes as sticky ConnectionEvents, so
		// subscribers that register later still receive the last known state.
		mJobManager = new JobManager(this, builder.build()) {
			@Override
			public void onNetworkChange(boolean connected) {
				super.onNetworkChange(connected);
				if (connected) {
					EventBus.getDefault().postSticky(new ConnectionEvent(ConnectionEvent.NetworkState.NETWORK_CONNECTED));
				} else {
					EventBus.getDefault().postSticky(
							new ConnectionEvent(ConnectionEvent.NetworkState.NETWORK_DISCONNECTED));
				}
			}
		};
	}

	/**
	 * This restores the cached StartupResponse and subscribes to the Pusher channel named by its
	 * uid. It needs setupPusher to have run first, and the null check prevents a second
	 * subscription.
	 */
	private void initStartupResponse() {
		StartupResponse response = (StartupResponse) PersistenceManager
				.getInstance().getObject("StartupResponse", StartupResponse.class);

		if (response != null) {
			mStartupResponse = response;

			if (pusherChannel == null) {
				pusherChannel = pusher.subscribe(mStartupResponse.uid,
						new ChannelEventListener() {

							@Override
							public void onEvent(String channelName, String eventName, String data) {
							}

							@Override
							public void onSubscriptionSucceeded(String channelName) {
								if (TinglingApp.DEBUG)
									Log.d("Pusher", "subscription succeeded for channel: "
											+ channelName);
							}
						});
				// The connection is opened only here, after the channel has been subscribed.
				pusher.connect();
			}
		}
	}

	/**
	 * This reads the saved flag into oneSkyScreenShotEnabled; only when it is true are credentials
	 * and this Application passed to the screenshot library.
	 */
	private void setupOneSkyScreenshots() {
        SharedPreferences sharedPreferences =
                getSharedPreferences(PERSISTANT_PREFERENCES_NAME, MODE_PRIVATE);
        oneSkyScreenShotEnabled =
                sharedPreferences.getBoolean(PREF_ONE_SKY_SCREENSHOTS_ENABLED, false);

        if (oneSkyScreenShotEnabled) {
            com.oneskyapp.screenshot.a_2.a().b("YOUR_ONESKY_API_KEY");
            com.oneskyapp.screenshot.a_2.a().c("YOUR_ONESKY_API_SECRET");
            com.oneskyapp.screenshot.a_2.a().a("YOUR_ONESKY_PROJECT_ID");
            com.oneskyapp.screenshot.a_2.a().a(this);
        }
    }

	/**
	 * Without the "bramebex.pusher.host" system property, default options are used. Otherwise the
	 * client targets that host on the port from "bramebex.pusher.port" (default 80), unencrypted.
	 */
	private void setupPusher() {
		String host = System.getProperty("bramebex.pusher.host");
		pusher = host == null ? new Pusher("YOUR_PUSHER_APP_KEY") : new Pusher("YOUR_PUSHER_APP_KEY", new PusherOptions()
				.setHost(host).setWsPort(Integer.getInteger("bramebex.pusher.port", 80)).setEncrypted(false));
	}

	/*** ONESKY SCREENSHOT TOOL **/
	private static final String PREF_ONE_SKY_SCREENSHOTS_ENABLED = "pref_onesky_screenshots_enabled";
	private boolean oneSkyScreenShotEnabled = false;


	/**
	 * MultiDex must be installed here, before onCreate, so that classes in secondary dex files can
	 * load during startup.
	 */
	@Override
	protected void attachBaseContext(Context context) {
		super.attachBaseContext(context);
		android.support.multidex.MultiDex.install(this);
	}

	/**
	 * Each call reads the font file from assets, and an unknown value throws
	 * IllegalArgumentException; callers wanting reuse should go through obtainTypeface.
	 */
	public Typeface createTypeface(int fontVal) {
		Typeface tf;

		switch (fontVal) {
			case FONT_REGULAR:
				tf = Typeface.createFromAsset(sInstance.getAssets(),
						"fonts/Roboto-Regular.ttf");
			break;

			case FONT_BOLD:
				tf = Typeface.createFromAsset(sInstance.getAssets(),
						"fonts/Roboto-Bold.ttf");
			break;

			case FONT_LIGHT:
				tf = Typeface.createFromAsset(sInstance.getAssets(),
						"fonts/Roboto-Light.ttf");
			break;

			case FONT_MEDIUM:
				tf = Typeface.createFromAsset(sInstance.getAssets(),
						"fonts/Roboto-Medium.ttf");
			break;

			case FONT_THIN:
				tf = Typeface.createFromAsset(sInstance.getAssets(),
						"fonts/Roboto-Thin.ttf");
			break;

			default:
				throw new IllegalArgumentException("Unknown `typeface` attribute value "
						+ fontVal);
		}

		return tf;
	}
	
	
	/**
	 * This returns the ID at the current position and advances only when increment is true. For
	 * example, at position 4 with increment it returns the fifth ID and moves to 5, after which
	 * every call returns an empty ID without advancing.
	 */
	public String getCurrentMeetCardInterstitialId(boolean increment) {
		String adId;

		if (currentMeetCardInterstitialPosition == 5) {
			adId = "";
		} else {
			adId = MEET_SCREEN_CARD_AD_IDS[currentMeetCardInterstitialPosition];
			
			if (increment) {
				currentMeetCardInterstitialPosition++;
			}
		}

		return adId;
	}
	
	/**
	 * The grid rotation follows the same rule as the card rotation, using its own position and its
	 * own five IDs.
	 */
	public String getCurrentMeetGridInterstitialId(boolean increment) {
		String adId;

		if (currentMeetGridInterstitialPosition == 5) {
			adId = "";
		} else {
			adId = MEET_SCREEN_GRID_AD_IDS[currentMeetGridInterstitialPosition];
			
			if (increment) {
				currentMeetGridInterstitialPosition++;
			}
		}

		return adId;
	}
	
	/**
	 * Unlike the meet rotations, this one always advances and wraps: at position 4 it returns the
	 * fifth ID, reaches 5, and resets to 0.
	 */
	public String getCurrentPhotoViewInterstitialPosition() {
		 String adId = PHOTO_VIEW_AD_IDS[currentPhotoViewInterstitialPosition];
		 
		 currentPhotoViewInterstitialPosition++;
		 
		 if (currentPhotoViewInterstitialPosition == 5)
			 currentPhotoViewInterstitialPosition = 0;
		 
		 return adId;
	}

	/**
	 * ONESKY TOOL
	 **/
	public boolean getOneSkySetting() {
		return oneSkyScreenShotEnabled;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * Gets the default {@link Tracker} for this {@link Application}.
	 * @return tracker
	 */
	synchronized public Tracker getTracker() {
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			tracker = analytics.newTracker("YOUR_GA_TRACKING_ID");
			tracker.enableAdvertisingIdCollection(true);
		}

		return tracker;
	}

	private Tracker tracker;

	/**
	 * For example, if storeSessionData ran 3 minutes ago (under 5), both positions are restored
	 * from their saved strings. At 5 minutes or more, both restart at 0.
	 */
	public void initPositions() {
		long sessionCloseTime = PersistenceManager.getInstance().getLong(PROPERTY_SESSION_CLOSE_TIME);
	    long elapsedTime = System.currentTimeMillis() - sessionCloseTime;
	    long minutes = (TimeUnit.MILLISECONDS.toMinutes(elapsedTime));

	    if(minutes >= TIME_BETWEEN_SESSIONS){
	    	setCurrentMeetCardInterstitialPosition(0);
	    	setCurrentMeetGridInterstitialPosition(0);
	    } else {
	    	setCurrentMeetCardInterstitialPosition(Integer.parseInt(PersistenceManager.getInstance().getString(PROPERTY_MEET_CARD_INTERSTITIAL_POSITION)));
	    	setCurrentMeetGridInterstitialPosition(PersistenceManager.getInstance().hasKey(PROPERTY_MEET_GRID_INTERSTITIAL_POSITION) ? Integer.parseInt(PersistenceManager.getInstance().getString(PROPERTY_MEET_GRID_INTERSTITIAL_POSITION)) : 0);
	    }
	}

	/**
	 * This clears in-memory user state and the Pusher subscription before clearing persistence.
	 * The chat map is rebuilt after the clear so that it reads the cleared store.
	 */
	public void logout() {
		chatHashmapV2 = null;
		mStartupResponse = null;
		if (pusherChannel != null) {
			pusher.unsubscribe(pusherChannel.getName());
			pusherChannel = null;
		}
		Log.d("Logout", "success? " + PersistenceManager.getInstance().clear());
		initChatMessagesHashmap();
	}

	/**
	 * This returns the cached typeface for fontVal, creating and caching it on a miss.
	 */
	public Typeface obtainTypeface(int fontVal) {
		Typeface tf = mTypefaces.get(fontVal);

		if (tf == null) {
			tf = createTypeface(fontVal);
			mTypefaces.put(fontVal, tf);
		}

		return tf;
	}

	/**
	 * sInstance is set first because the static accessors depend on it. initDeveloperMode precedes
	 * the chat load so that its debug logging applies, and setupPusher precedes
	 * initStartupResponse, which subscribes with pusher.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		sInstance = this;

		setupOneSkyScreenshots();
		FacebookSdk.sdkInitialize(getApplicationContext());
		setupPusher();
		io.fabric.sdk.android.c.a(this, new e());
		initDeveloperMode();
		initPositions();
		initJobManager();
		initChatMessagesHashmap();
		initStartupResponse();
		aj.q(this);
	}
	
	/**
	 * This is the EventBus handler for a fresh StartupResponse: it replaces the stored response
	 * and subscribes to the uid channel if none exists yet. It then unregisters, so only the first
	 * delivered response is handled.
	 */
	public void onEvent(final StartupResponse response) {
		mStartupResponse = response;

		if (sInstance.pusherChannel == null) {
			sInstance.pusherChannel = sInstance.pusher.subscribe(mStartupResponse.uid, new ChannelEventListener() {

				@Override
				public void onEvent(String channelName, String eventName, String data) {
				}

				@Override
				public void onSubscriptionSucceeded(String channelName) {
					if (TinglingApp.DEBUG)
						Log.d("Pusher", "subscription succeeded for channel: " + channelName);
				}
			});
		}
		
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * This persists mUserLearnedDrawer under PREF_USER_LEARNED_DRAWER.
	 */
	public void saveDrawerStatus() {
		PersistenceManager.getInstance().saveBoolean(PREF_USER_LEARNED_DRAWER, mUserLearnedDrawer);
	}

	public void setCurrentMeetCardInterstitialPosition(
			int currentInterstitialPosition) {
		this.currentMeetCardInterstitialPosition = currentInterstitialPosition;
	}
	
	public void setCurrentMeetGridInterstitialPosition(
			int currentInterstitialPosition) {
		this.currentMeetGridInterstitialPosition = currentInterstitialPosition;
	}
	
	/**
	 * getCurrentPhotoViewInterstitialPosition indexes the five-entry array with this value, so
	 * positions 0 to 4 are usable.
	 */
	public void setCurrentPhotoViewInterstitialPosition(int position){
		this.currentPhotoViewInterstitialPosition = position;
	}

	/**
	 * The method acts only on a change: it writes the flag asynchronously with apply and reruns
	 * setup, which configures the library only when the flag is enabled.
	 */
	public void setOneSkyScreenshotsEnabled(boolean enabled) {
        if (enabled != oneSkyScreenShotEnabled) {
            oneSkyScreenShotEnabled = enabled;
            SharedPreferences sharedPreferences =
                    getSharedPreferences(PERSISTANT_PREFERENCES_NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(PREF_ONE_SKY_SCREENSHOTS_ENABLED, oneSkyScreenShotEnabled).apply();
            setupOneSkyScreenshots();
        }
    }

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;

	}
	
	/**
	 * This saves both meet positions as strings with the current time; initPositions reads them
	 * back on the next launch.
	 */
	public void storeSessionData(){
		PersistenceManager.getInstance().saveString(PROPERTY_MEET_CARD_INTERSTITIAL_POSITION, Integer.toString(currentMeetCardInterstitialPosition));
		PersistenceManager.getInstance().saveString(PROPERTY_MEET_GRID_INTERSTITIAL_POSITION, Integer.toString(currentMeetGridInterstitialPosition));
		PersistenceManager.getInstance().saveLong(PROPERTY_SESSION_CLOSE_TIME, System.currentTimeMillis());
	}
}
