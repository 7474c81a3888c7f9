/*
 * Runs each sign-in and session path from the launcher to the screen it ends on, against the live
 * server. It checks both what the screens show and what the server then holds. Each test gets its
 * own Bus, registered when the test instance is made, and setUp clears the stored prefs. Steps
 * alternate UI actions with idle or bus.await, because server answers arrive as bus events on the
 * main looper. Facebook login works by handing FacebookActivity's result back to IntroActivity
 * while FacebookStandIn.Graph answers Graph requests, and the Gallery provider supplies one photo
 * path for the picker.
 */
package com.bramebex.android.jobs;

import static com.bramebex.android.Jobs.idle;
import static com.bramebex.android.Jobs.jpeg;
import static com.bramebex.android.Jobs.name;
import static com.bramebex.android.Jobs.texts;
import static com.bramebex.android.Jobs.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.bramebex.android.Bus;
import com.bramebex.android.FacebookStandIn;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.activities.BaseActivity;
import com.bramebex.android.activities.FirstTimeUserSettingsActivity;
import com.bramebex.android.activities.IntroActivity;
import com.bramebex.android.activities.MainActivity;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.Event;
import com.bramebex.android.api.request.user.settings.GetUserAccountSettingsRequest;
import com.bramebex.android.api.response.auth.LoginResponse;
import com.bramebex.android.api.response.auth.RegisterFbResponse;
import com.bramebex.android.api.response.auth.RegisterGoogleResponse;
import com.bramebex.android.api.response.auth.RegisterResponse;
import com.bramebex.android.api.response.misc.StartupResponse;
import com.bramebex.android.api.response.user.settings.GetUserAccountSettingsResponse;
import com.bramebex.android.api.response.profile.edit.PostEditPreferencesResponse;
import com.bramebex.android.fragment.FacebookPermissionsNeededFragment;
import com.bramebex.android.fragment.GetStartedFragment;
import com.bramebex.android.fragment.LoginFragment;
import com.bramebex.android.fragment.SignupFragment;
import com.bramebex.android.singletons.PersistenceManager;
import com.bramebex.android.utils.JobUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The AUTH / SESSION jobs (A1-A11), run from the launcher against the server. Facebook's servers are stood in
 * for here: FacebookActivity's answer is handed back as that activity would, and FacebookStandIn answers the Graph.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = FacebookStandIn.Graph.class, instrumentedPackages = "com.facebook.")
public class AuthJobsTest {
	/**
	 * JUnit makes a new instance for each test, so each test registers its own recorder on the
	 * static default EventBus. tearDown unregisters it.
	 */
	private final Bus bus = new Bus();

	/** The device's photo gallery, holding one photo. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so the test can set the path before Robolectric creates the provider. It stays
		 * null if a test never sets it.
		 */
		static String photo;

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the uri, projection, selection and order. Every query answers a one-row cursor
		 * whose DATA column holds photo.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { photo });
			return cursor;
		}

		/**
		 * The picker only reads. Type, insert, delete and update therefore do nothing and report
		 * no rows changed.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		// The sign-ups in these tests save a session key. Clearing prefs here, and again inside
		// some tests, makes the launch take the signed-out path while the account stays on the
		// server.
		PersistenceManager.getInstance().clear();
		// as on a device without Play Services' advertising-id service, which the Facebook SDK asks for
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
	}

	@After
	public void tearDown() {
		// Without this, the recorder would stay registered on the static bus and keep collecting
		// events during the tests that follow.
		bus.close();
	}

	/** The launcher, as Android starts it. */
	private static IntroActivity launch() {
		// setup runs create, start and resume. The two idle seconds let the splash's delayed work
		// finish, so the tour or the next activity is in place before the test looks.
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		idle(2000);
		return intro;
	}

	/**
	 * Pages inside the intro are added under the tag "fragment", so this returns whichever page is
	 * shown, or null when none is.
	 */
	private static Fragment shown(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentByTag("fragment");
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Idles first so the DialogFragment's show transaction has committed before the lookup by tag.
	 * Otherwise findFragmentByTag returns null and the cast throws.
	 */
	private static void pickDate(FragmentActivity activity, String tag, int year, int month, int day) {
		idle(100);
		DatePickerDialog picker = (DatePickerDialog) ((android.support.v4.app.DialogFragment) activity
				.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
		// updateDate takes a zero-based month, as Calendar does: Calendar.MARCH is 2 and reaches
		// the server as month 03. Clicking the positive button makes the dialog report the date to
		// its listener.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
	}

	/** The next activity started, or its class name when it is the one expected. */
	private static String next(Activity activity) {
		// getNextStartedActivity consumes the recorded intent, so a second call sees the intent
		// after it. Null means the screen started nothing.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	// A1, A2: without a session the splash gives way to the tour, whose button offers the ways in
	@Test
	public void coldStartWithoutASessionShowsTheTourThenTheWaysIn() {
		IntroActivity intro = launch();
		assertTrue(intro.findViewById(R.id.pager).isShown());
		intro.findViewById(R.id.button).performClick();
		idle(500);
		assertTrue(shown(intro) instanceof GetStartedFragment);
		assertTrue(intro.findViewById(R.id.button_facebook).isShown());
		assertTrue(intro.findViewById(R.id.button_email).isShown());
		// Moving to the login page is a fragment change inside the intro, which is why next(intro)
		// must still be null afterwards.
		intro.findViewById(R.id.button_login).performClick();
		idle(500);
		assertTrue(shown(intro) instanceof LoginFragment);
		assertNull(next(intro));
	}

	// A1: the app left during the splash and brought back shows the tour
	@Test
	public void theTourShowsWhenTheAppReturnsFromTheBackgroundDuringTheSplash() {
		// Pausing and stopping right after setup sends the app to the background before the
		// splash's delay runs out. The two idle seconds pass while it is stopped, and resuming
		// must still lead to the tour.
		ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
		controller.pause().stop();
		idle(2000);
		controller.start().resume();
		idle(2000);
		assertTrue(controller.get().findViewById(R.id.pager).isShown());
	}

	// A2: a user once found underage sees the lock over the tour
	@Test
	public void theUnderageLockShowsOverTheTour() {
		PersistenceManager.getInstance().setIsUnderage(true);
		launch();
		// The lock is found as the latest dialog Robolectric recorded. No session or server call
		// is needed to make it show.
		Dialog lock = ShadowDialog.getLatestDialog();
		assertTrue(lock.isShowing());
		// texts gathers every shown, non-empty TextView under the dialog's window, so the check
		// does not depend on which view holds the message.
		assertTrue(texts(lock.getWindow().getDecorView()).contains(RuntimeEnvironment.getApplication().getString(R.string.error_underage_user)));
	}

	// A1, A9, A10: with a session the launcher registers for push, then Main starts and syncs
	@Test
	public void coldStartWithASessionRegistersForPushThenSyncs() throws Exception {
		// user signs a new user up and leaves the app signed in as that user, so the launcher
		// takes the session path.
		String name = user(bus).user.username;
		IntroActivity intro = launch();
		// Push registration reports back as an Event carrying the success code. The intro starts
		// Main only after that, so the started intent is read after this wait and a short idle.
		bus.await(Event.class, e -> e.errorCode == BaseActivity.GCM_REGISTRATION_SUCCESS_CODE);
		idle(500);
		assertNotNull(PersistenceManager.getInstance().getString("registration_id"));
		Intent main = shadowOf(intro).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The StartupResponse awaited below comes from the Main built with this intent, so the
		// launcher must set EXTRA_CALL_STARTUP.
		assertTrue(main.getBooleanExtra(BaseActivity.EXTRA_CALL_STARTUP, false));

		Robolectric.buildActivity(MainActivity.class, main).setup();
		StartupResponse startup = bus.await(StartupResponse.class);
		idle(500);
		assertEquals(name, startup.username);
		assertFalse(startup.vip);
		// After startup the app subscribes to a Pusher channel named by the user's uid, so the
		// channel name must equal the uid in the answer.
		assertEquals(startup.uid, TinglingApp.getInstance().pusherChannel.getName());
	}

	// A3: log in with the username and password, then the way to Main
	@Test
	public void logInOpensMain() throws Exception {
		String name = user(bus).user.username;
		PersistenceManager.getInstance().clear();
		IntroActivity intro = launch();
		// onLoginClicked opens the login page directly, without going through the tour's button.
		intro.onLoginClicked();
		idle(500);
		type(intro, R.id.email, name);
		type(intro, R.id.password, "secret1");
		intro.findViewById(R.id.btn_login).performClick();
		LoginResponse login = bus.await(LoginResponse.class);
		assertEquals(login.session_key, PersistenceManager.getInstance().getSessionKey());
		// As with a cold start, Main starts only after push registration succeeds, so that event
		// is awaited before reading the next intent.
		bus.await(Event.class, e -> e.errorCode == BaseActivity.GCM_REGISTRATION_SUCCESS_CODE);
		idle(500);
		assertEquals(MainActivity.class.getName(), next(intro));
	}

	// A3 rules: a wrong password brings the bad-credentials alert; a short name is refused before sending
	@Test
	public void logInRefusesAWrongPasswordAndAnEmptyField() throws Exception {
		String name = user(bus).user.username;
		PersistenceManager.getInstance().clear();
		IntroActivity intro = launch();
		intro.onLoginClicked();
		idle(500);
		type(intro, R.id.email, name);
		type(intro, R.id.password, "wrong");
		intro.findViewById(R.id.btn_login).performClick();
		// The wrong password must come back as an Event with state 3 and error code 1005. The
		// alert must then show the invalid-credentials text, and no session may be saved.
		assertEquals(1005, bus.await(Event.class, e -> e.state == 3).errorCode);
		idle(200);
		android.support.v7.app.AlertDialog alert = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(intro.getString(R.string.invalid_username_password),
				((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		alert.dismiss();
		assertNull(PersistenceManager.getInstance().getSessionKey());

		// The username typed earlier stays, so emptying only the password must bring the
		// password-too-short alert. No bus event is awaited for this check.
		type(intro, R.id.password, "");
		intro.findViewById(R.id.btn_login).performClick();
		idle(200);
		alert = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(intro.getString(R.string.password_not_large_enough),
				((TextView) alert.findViewById(android.R.id.message)).getText().toString());
	}

	// A4: forgot password, for a known user and for nobody
	@Test
	public void forgotPasswordTellsTheLinkIsSentOrNoAccount() throws Exception {
		String name = user(bus).user.username;
		PersistenceManager.getInstance().clear();
		IntroActivity intro = launch();
		intro.onLoginClicked();
		idle(500);
		intro.findViewById(R.id.btn_forgot).performClick();
		idle(500);
		// Once the reset page is shown, R.id.email is its field. The known user is reached by the
		// email the sign-up gave them.
		type(intro, R.id.email, name + "@example.org");
		intro.findViewById(R.id.btn_reset).performClick();
		idle(100);
		bus.await(com.bramebex.android.api.response.auth.ForgotPasswordResponse.class);
		idle(100);
		TextView message = (TextView) intro.findViewById(R.id.text_message);
		assertEquals(intro.getString(R.string.password_link_sent), message.getText().toString());

		// Prefixing "nobody" makes a name that no account has. The server answers with error code
		// 1005, and the same message view then shows the no-account text.
		type(intro, R.id.email, "nobody" + name);
		intro.findViewById(R.id.btn_reset).performClick();
		bus.await(Event.class, e -> e.errorCode == 1005);
		idle(100);
		assertEquals("No account uses that username or email.", message.getText().toString());
	}

	// A5: sign up by email, the avatar picked from the gallery and cropped, then the first-run settings
	@Test
	public void signUpByEmailWithAGalleryAvatar() throws Exception {
		// The gallery's one photo is a minimal JPEG. The provider is registered under MediaStore's
		// authority, so the picker's media queries reach it.
		Gallery.photo = jpeg().getAbsolutePath();
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
		String name = name();
		IntroActivity intro = launch();
		intro.onEmailStartClicked();
		idle(500);
		type(intro, R.id.username, name);
		intro.findViewById(R.id.btn_female).performClick();
		assertGenderShown(intro);
		intro.findViewById(R.id.birthday).performClick();
		pickDate(intro, "tag_dialog_date", 1991, Calendar.MARCH, 14);
		type(intro, R.id.email, name + "@example.org");
		type(intro, R.id.password, "secret1");

		// no avatar yet: signing up opens the photo picker
		intro.findViewById(R.id.btn_signup).performClick();
		idle(500);
		// Views are not laid out for the test, so the grid is measured and laid out by hand at
		// 1080 by 1920. Only then does findViewHolderForAdapterPosition return a holder for the
		// cell at position 2.
		RecyclerView grid = (RecyclerView) intro.findViewById(R.id.recycler_view);
		grid.measure(1080, 1920);
		grid.layout(0, 0, 1080, 1920);
		grid.findViewHolderForAdapterPosition(2).itemView.performClick();
		idle(200);
		// Picking a photo starts the cropper for a result. The test plays the cropper's part: it
		// writes a JPEG to the output uri the app chose and returns RESULT_OK with that uri.
		org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(intro).getNextStartedActivityForResult();
		assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.intent.getComponent().getClassName());
		Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		jpeg(new File(cropped.getPath()));
		shadowOf(intro).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
		idle(200);

		// This second tap, now with an avatar, is the one that sends the sign-up.
		intro.findViewById(R.id.btn_signup).performClick();
		RegisterResponse response = bus.await(RegisterResponse.class);
		idle(300);
		// A new email user goes to the first-run settings, with the preferences from the sign-up
		// answer attached.
		Intent settings = shadowOf(intro).getNextStartedActivity();
		assertEquals(FirstTimeUserSettingsActivity.class.getName(), settings.getComponent().getClassName());
		assertNotNull(settings.getSerializableExtra(FirstTimeUserSettingsActivity.EXTRA_PREFERENCES));
		assertEquals(response.session_key, PersistenceManager.getInstance().getSessionKey());

		// Reads the account back from the server. The picked date must arrive as year-month-day,
		// and the female button as "F".
		GetUserAccountSettingsResponse held = serverSettings();
		assertEquals(name, held.username);
		assertEquals("1991-03-14", held.dob);
		assertEquals("F", held.gender);
	}

	// A5 rule: a birthday never chosen is asked for, and nothing is sent
	@Test
	public void signUpWithoutABirthdayAsksForIt() throws Exception {
		String name = name();
		IntroActivity intro = launch();
		intro.onEmailStartClicked();
		idle(500);
		type(intro, R.id.username, name);
		intro.findViewById(R.id.btn_female).performClick();
		type(intro, R.id.email, name + "@example.org");
		type(intro, R.id.password, "secret1");
		// the avatar, as IntroActivity hands on the crop's result
		((SignupFragment) intro.getSupportFragmentManager().findFragmentByTag("fragment")).setProcessedUri(jpeg());

		// Every field but the birthday is filled and the avatar is set, so the birthday check is
		// the only rule left that can stop the sign-up.
		intro.findViewById(R.id.btn_signup).performClick();
		idle(500);
		// the alert, not the wait of a sign-up on its way
		Dialog alert = ShadowDialog.getLatestDialog();
		assertNotNull(alert);
		assertTrue(alert.isShowing());
		assertEquals(intro.getString(R.string.enter_birthday), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		// No saved session key shows that no sign-up completed.
		assertNull(PersistenceManager.getInstance().getSessionKey());
	}

	/** Female is picked: its button's background is not the one Male shows. */
	private static void assertGenderShown(Activity screen) {
		// getCurrent resolves a state-dependent background to the drawable for the button's
		// present state. The two colours must differ once one button is picked.
		assertNotEquals(((ColorDrawable) screen.findViewById(R.id.btn_male).getBackground().getCurrent()).getColor(),
				((ColorDrawable) screen.findViewById(R.id.btn_female).getBackground().getCurrent()).getColor());
	}

	private GetUserAccountSettingsResponse serverSettings() {
		// Sends a settings read through the job queue at high priority and returns the server's
		// answer from the bus. It reads the account of whichever session was just saved.
		RestJobManager.execute(new GetUserAccountSettingsRequest(), JobUtils.HIGH);
		return bus.await(GetUserAccountSettingsResponse.class);
	}

	// A5 rule: a birthday under twelve years ago locks the intro without sending anything
	@Test
	public void signUpUnderTwelveLocksTheIntro() throws Exception {
		IntroActivity intro = launch();
		intro.onEmailStartClicked();
		idle(500);
		SignupFragment signup = (SignupFragment) shown(intro);
		signup.setProcessedUri(jpeg());
		type(intro, R.id.username, name());
		intro.findViewById(R.id.btn_male).performClick();
		intro.findViewById(R.id.birthday).performClick();
		// A January birthday ten calendar years back makes the user at most ten years old, so the
		// under-twelve rule trips whatever today's date is.
		pickDate(intro, "tag_dialog_date", Calendar.getInstance().get(Calendar.YEAR) - 10, Calendar.JANUARY, 5);
		type(intro, R.id.email, "kid@example.org");
		type(intro, R.id.password, "secret1");
		intro.findViewById(R.id.btn_signup).performClick();
		idle(200);
		// The underage flag is saved, a toast is shown and the intro starts itself again. A
		// relaunch then shows the lock checked in theUnderageLockShowsOverTheTour.
		assertTrue(PersistenceManager.getInstance().isUnderage());
		assertEquals(intro.getString(R.string.error_underage_user), ShadowToast.getTextOfLatestToast());
		assertEquals(IntroActivity.class.getName(), next(intro));
		assertNull(PersistenceManager.getInstance().getSessionKey());
	}

	/** Hands back FacebookActivity's answer: a token with the given granted and declined permissions. */
	private static void facebookAnswers(IntroActivity intro, List<String> declined) throws Exception {
		// The idle lets the login request reach FacebookActivity first. answerLogin fails unless
		// that activity was started for a result.
		idle(500);
		List<String> granted = new ArrayList<String>(Arrays.asList("public_profile", "email", "user_birthday"));
		// The three permissions the app asks for, minus the declined ones, are granted. For
		// example, declining user_birthday grants only public_profile and email.
		granted.removeAll(declined);
		FacebookStandIn.answerLogin(intro, granted, declined);
	}

	// A6: Facebook sign-up for a new profile goes to the first-run settings; the same profile later logs in
	@Test
	public void facebookSignsUpThenLogsIn() throws Exception {
		// nanoTime gives an id that no earlier run used, so the first login is a new sign-up. The
		// display name takes the id's last five digits.
		String id = String.valueOf(System.nanoTime());
		// The birthday is given in Facebook's month/day/year form. The server is later expected to
		// hold it as year-month-day.
		FacebookStandIn.me = new JSONObject().put("id", id).put("name", "Fay " + id.substring(id.length() - 5))
				.put("gender", "female").put("birthday", "07/21/1993").put("email", "fb" + id + "@example.org");
		IntroActivity intro = launch();
		intro.findViewById(R.id.button).performClick();
		idle(500);
		intro.findViewById(R.id.button_facebook).performClick();
		facebookAnswers(intro, Collections.<String>emptyList());
		RegisterFbResponse first = bus.await(RegisterFbResponse.class);
		idle(300);
		// signedup true marks a new account, which goes to the first-run settings instead of Main.
		assertTrue(first.signedup);
		assertEquals(FirstTimeUserSettingsActivity.class.getName(), next(intro));
		GetUserAccountSettingsResponse held = serverSettings();
		assertEquals("fb" + id + "@example.org", held.email);
		assertEquals("1993-07-21", held.dob);

		// With prefs cleared, the same profile logs in from the login page. signedup is now false,
		// and, as for any login, Main starts only after push registration.
		PersistenceManager.getInstance().clear();
		intro = launch();
		intro.onLoginClicked();
		idle(500);
		intro.findViewById(R.id.btn_fb_login).performClick();
		facebookAnswers(intro, Collections.<String>emptyList());
		assertFalse(bus.await(RegisterFbResponse.class).signedup);
		bus.await(Event.class, e -> e.errorCode == BaseActivity.GCM_REGISTRATION_SUCCESS_CODE);
		idle(300);
		assertEquals(MainActivity.class.getName(), next(intro));
	}

	// A6 rule: a declined permission shows why it is needed instead of signing up
	@Test
	public void facebookWithADeclinedPermissionExplainsIt() throws Exception {
		// The profile needs only an id here, since the test checks that the permissions page
		// replaces the sign-up and that no session is saved.
		FacebookStandIn.me = new JSONObject().put("id", String.valueOf(System.nanoTime()));
		IntroActivity intro = launch();
		intro.onFbStartClicked();
		facebookAnswers(intro, Collections.singletonList("user_birthday"));
		idle(500);
		assertTrue(shown(intro) instanceof FacebookPermissionsNeededFragment);
		assertNull(PersistenceManager.getInstance().getSessionKey());
	}

	// A7: Google+ sign-up with the device's account; the app asks for birthday, gender and a photo
	@Test
	public void googlePlusSignsUpWithTheDevicesAccount() throws Exception {
		// A Google account with a fresh name is added to the device for the app to find. The
		// camera ResolveInfo makes the image-capture intent resolvable, so the avatar choices can
		// offer taking a photo.
		String account = "gail." + name() + "@gmail.com";
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(account, "com.google"));
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.android.camera";
		camera.activityInfo.name = "Camera";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

		IntroActivity intro = launch();
		intro.findViewById(R.id.button).performClick();
		idle(500);
		intro.findViewById(R.id.button_google).performClick();
		// The account lookup gets three seconds, after which the details page must be shown.
		idle(3000);
		assertTrue(intro.findViewById(R.id.btn_ready).isShown());
		assertEquals("Please complete your details", ((TextView) intro.findViewById(R.id.title_textview)).getText().toString());
		// No birthday field is clicked: the date dialog is expected to be open already on this
		// page.
		pickDate(intro, "tag_dialog_date", 1988, Calendar.OCTOBER, 3);
		intro.findViewById(R.id.btn_female).performClick();
		assertGenderShown(intro);
		intro.findViewById(R.id.btn_avatar).performClick();
		idle(100);
		android.app.AlertDialog choices = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		// Item 0 of the avatar choices starts an activity for a result with an EXTRA_OUTPUT uri.
		// The test writes a JPEG there and returns RESULT_OK with no data, as a camera does when
		// it writes to the given uri.
		shadowOf(choices).clickOnItem(0);
		idle(100);
		org.robolectric.shadows.ShadowActivity.IntentForResult photo = shadowOf(intro).getNextStartedActivityForResult();
		Uri output = photo.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		jpeg(new File(output.getPath()));
		shadowOf(intro).receiveResult(photo.intent, Activity.RESULT_OK, null);
		idle(100);
		intro.findViewById(R.id.btn_ready).performClick();

		RegisterGoogleResponse response = bus.await(RegisterGoogleResponse.class);
		idle(300);
		assertTrue(response.signedup);
		assertTrue(PersistenceManager.getInstance().getBoolean("is_login_google"));
		assertEquals(FirstTimeUserSettingsActivity.class.getName(), next(intro));
		GetUserAccountSettingsResponse held = serverSettings();
		assertEquals(account, held.email);
		assertEquals("1988-10-03", held.dob);
	}

	// A8 (and A10 for a new user): the first-run preferences reach the server, then Main opens and syncs
	@Test
	public void firstRunPreferencesAreSavedThenMainSyncs() throws Exception {
		RegisterResponse user = user(bus);
		// The first-run screen is started directly with the preferences from the sign-up answer,
		// as the intro would pass them.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirstTimeUserSettingsActivity.class)
				.putExtra(FirstTimeUserSettingsActivity.EXTRA_PREFERENCES, user.preferences);
		FirstTimeUserSettingsActivity first = Robolectric.buildActivity(FirstTimeUserSettingsActivity.class, intent).setup().get();
		// The first continue shows the preferences page. Clicking the show-me row, which is the
		// text view's parent, changes the choice, and the changed text proves it.
		first.findViewById(R.id.btn_continue).performClick();
		idle(500);
		TextView showMe = (TextView) first.findViewById(R.id.show_me_choice);
		String before = showMe.getText().toString();
		((android.view.View) showMe.getParent()).performClick();
		assertFalse(before.equals(showMe.getText().toString()));
		// The second continue posts the preferences and, after the server's answer, starts Main.
		first.findViewById(R.id.btn_continue).performClick();
		bus.await(PostEditPreferencesResponse.class);
		String[] ids = first.getResources().getStringArray(R.array.meet_pref_ids);
		String[] shown = first.getResources().getStringArray(R.array.meet_pref_display);
		// The display and id arrays are parallel, so the shown text's index in one names the same
		// choice's id in the other. The server's friendGender must equal that id, with case
		// ignored.
		String chosen = ids[Arrays.asList(shown).indexOf(showMe.getText().toString())];
		assertEquals(chosen.toLowerCase(), serverSettings().preferences.friendGender.toLowerCase());

		Intent main = shadowOf(first).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class, main).setup();
		assertEquals(user.user.username, bus.await(StartupResponse.class).username);
	}

	// A11: a session the server no longer knows sends the user back to the intro
	@Test
	public void anUnknownSessionGoesBackToTheIntro() {
		// A key the server never issued. Launching Main with startup must then fail with code
		// 1001, clear the session, show a toast and go back to the intro.
		PersistenceManager.getInstance().saveSessionKey("gone" + name());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra(BaseActivity.EXTRA_CALL_STARTUP, true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Waits for the first Event with any non-zero code instead of exactly 1001, so a different
		// failure shows up as a wrong code and not as a timeout.
		assertEquals(1001, bus.await(Event.class, e -> e.errorCode != 0).errorCode);
		idle(300);
		assertEquals(IntroActivity.class.getName(), next(main));
		assertNull(PersistenceManager.getInstance().getSessionKey());
		assertEquals(main.getString(R.string.session_invalid), ShadowToast.getTextOfLatestToast());
	}
}
