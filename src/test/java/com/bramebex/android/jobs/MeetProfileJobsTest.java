/*
 * Drives the app's Meet and profile screens under Robolectric against the server, and checks what
 * the screens show and what the server has stored afterwards. Each test signs up fresh users with
 * a birth date for one random age, and as() limits the signed-in user's preferences to that age,
 * so Meet shows only this run's users, newest first. Screens live on a stack that open() and
 * back() move through pause, stop, restart and destroy in Android's order, passing results down as
 * the platform does. Requests go through RestJobManager and their answers are awaited on the bus,
 * while fresh() waits for the job queue to go quiet and then empties the bus, so the next await
 * reads a new answer. The session key saved in PersistenceManager decides who each request is sent
 * as, so a helper that switches it leaves later requests going out as that user.
 */
package com.bramebex.android.jobs;

import static com.bramebex.android.Jobs.idle;
import static com.bramebex.android.Jobs.image;
import static com.bramebex.android.Jobs.jpeg;
import static com.bramebex.android.Jobs.text;
import static com.bramebex.android.Jobs.uid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bramebex.android.Bus;
import com.bramebex.android.Jobs;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.activities.AstroProfileActivity;
import com.bramebex.android.activities.CompatibilityDetailsActivity;
import com.bramebex.android.activities.EditPersonasActivity;
import com.bramebex.android.activities.EditProfileActivity;
import com.bramebex.android.activities.MainActivity;
import com.bramebex.android.activities.ProfileActivity;
import com.bramebex.android.activities.RateUserActivity;
import com.bramebex.android.activities.ReportUserActivity;
import com.bramebex.android.activities.ViewRatersActivity;
import com.bramebex.android.activities.ViewRatingsActivity;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.RefreshEvent;
import com.bramebex.android.api.model.ConnectionDataHolder;
import com.bramebex.android.api.model.EditOptions;
import com.bramebex.android.api.model.MeetUser;
import com.bramebex.android.api.model.User;
import com.bramebex.android.api.request.connect.GetConnectionRequestsV2Request;
import com.bramebex.android.api.request.connect.GetConnectionsV2Request;
import com.bramebex.android.api.request.connect.PostConnectRequest;
import com.bramebex.android.api.request.connect.PostConnectionAcceptRequest;
import com.bramebex.android.api.request.connect.PostSkipConnectionRequest;
import com.bramebex.android.api.request.misc.StartupRequest;
import com.bramebex.android.api.request.misc.PostLocationUpdateRequest;
import com.bramebex.android.api.request.profile.GetReviewsRequest;
import com.bramebex.android.api.request.profile.GetUserProfileRequest;
import com.bramebex.android.api.request.user.GetUsersMeetRequest;
import com.bramebex.android.api.request.user.settings.PostEditPreferencesRequest;
import com.bramebex.android.api.request.user.settings.PostUserMeetNewPeopleRequest;
import com.bramebex.android.api.response.RestResponse;
import com.bramebex.android.api.response.auth.RegisterResponse;
import com.bramebex.android.api.response.connect.ConnectionRequestsV2Response;
import com.bramebex.android.api.response.connect.DeleteConnectionResponse;
import com.bramebex.android.api.response.connect.GetConnectionsV2Response;
import com.bramebex.android.api.response.connect.GetRateUserOptionsResponse;
import com.bramebex.android.api.response.connect.PostConnectResponse;
import com.bramebex.android.api.response.connect.PostConnectionAcceptResponse;
import com.bramebex.android.api.response.connect.PostConnectionBlockResponse;
import com.bramebex.android.api.response.connect.PostConnectionFavoriteResponse;
import com.bramebex.android.api.response.connect.PostConnectionRejectResponse;
import com.bramebex.android.api.response.connect.ReportUserResponse;
import com.bramebex.android.api.response.misc.ReportOptionsResponse;
import com.bramebex.android.api.response.misc.PostLocationUpdateResponse;
import com.bramebex.android.api.response.misc.StartupResponse;
import com.bramebex.android.api.response.photos.PostUploadPhotoResponse;
import com.bramebex.android.api.response.profile.GetRatersResponse;
import com.bramebex.android.api.response.profile.GetReviewsResponse;
import com.bramebex.android.api.response.profile.GetUserProfileResponse;
import com.bramebex.android.api.response.profile.edit.GetPersonasResponse;
import com.bramebex.android.api.response.profile.edit.PostEditPreferencesResponse;
import com.bramebex.android.api.response.user.GetUsersMeetResponse;
import com.bramebex.android.api.response.user.settings.PostUserMeetNewPeopleResponse;
import com.bramebex.android.fragment.MeetFragment;
import com.bramebex.android.singletons.PersistenceManager;
import com.bramebex.android.ui.view.MoonitOptionsDialog;
import com.bramebex.android.ui.view.popup.MeetModesPopup;
import com.bramebex.android.utils.JobUtils;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/** The Meet and Profile/Edit jobs (M1-M6, P1-P13), run from their screens against the server. */
@RunWith(RobolectricTestRunner.class)
public class MeetProfileJobsTest {
	/**
	 * Collects the answers that requests post, so tests can await one by type and filter; tearDown
	 * closes it after each test.
	 */
	private final Bus bus = new Bus();
	/** An age only this test's users have, so Meet shows them and nobody else. */
	private final int age = 60 + new Random().nextInt(38);

	/** Closes the screens left open and forgets sticky events, as a new start of the app would. */
	@After
	public void tearDown() {
		// Only the top screen is still resumed; open() has already paused and stopped every screen
		// below it, so those need only destroy().
		if (!screens.isEmpty()) screens.pop().pause().stop().destroy();
		while (!screens.isEmpty()) screens.pop().destroy();
		// p12p13 posts a sticky RefreshEvent, and sticky events outlive a test on the default bus,
		// so they are removed here before the next test starts.
		EventBus.getDefault().removeAllStickyEvents();
		bus.close();
	}

	/** Signs a user of this test's age up. */
	private RegisterResponse user(String gender) throws Exception {
		// The birth date lies `age` years and three more days back, so the birthday has passed and
		// the computed age is `age`, not one short; with `age` between 60 and 97 (60 plus 0 to
		// 37), a draw of 10 gives a user aged exactly 70.
		return Jobs.user(bus, gender, LocalDate.now().minusYears(age).minusDays(3).toString(), "@example.org", jpeg());
	}

	/** Signs in as the user, who only meets people of this test's age. */
	private void as(RegisterResponse user) {
		// From here on every request is sent as this user.
		PersistenceManager.getInstance().saveSessionKey(user.session_key);
		// The minimum and maximum age are both `age`, so this user's Meet holds only users of this
		// run's age; this is saved before startup so the startup answer already reflects it.
		RestJobManager.execute(new PostEditPreferencesRequest(age, age, PostEditPreferencesRequest.BOTH, PostEditPreferencesRequest.BOTH), JobUtils.HIGH);
		bus.await(PostEditPreferencesResponse.class);
		RestJobManager.execute(new StartupRequest(), JobUtils.HIGH);
		// Tests and myProfile() read the signed-in user's uid and counts from this stored startup
		// answer, so it must belong to the user just signed in.
		TinglingApp.getInstance().mStartupResponse = bus.await(StartupResponse.class);
	}

	/** A user who will browse Meet (newest users first), with no one of this test's age from earlier runs left to meet. */
	private RegisterResponse browser() throws Exception {
		// The browser is created first, so every user signed up later in a test is newer and comes
		// before it in Meet's newest-first order.
		RegisterResponse user = user("female");
		as(user);
		// Earlier runs may have left users who happen to share this age; the loop skips every one
		// the server offers and asks again, until a Meet answer comes back empty.
		for (GetUsersMeetResponse meet = meetOf(user); !meet.results.isEmpty(); meet = meetOf(user)) {
			for (MeetUser u : meet.results) {
				// Skips the user as a card from the Everyone deck would; uid arrives as a string
				// and the request takes an int.
				RestJobManager.execute(new PostSkipConnectionRequest(Integer.parseInt(u.uid), "CARD::ALL"), JobUtils.HIGH);
				// The skip's answer is the plain RestResponse class, so the filter takes the exact
				// class and ignores any subclass answer still arriving.
				bus.await(RestResponse.class, r -> r.getClass() == RestResponse.class);
			}
		}
		return user;
	}

	/** The screens opened, the top first; a screen opened over another stops it, as Android does. */
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<ActivityController<? extends Activity>>();

	/**
	 * Opens a screen over the current top one. The lower screen is paused before the new one is
	 * set up and stopped after it, which is Android's order when one activity starts over another.
	 */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<? extends Activity> below = screens.peek();
		if (below != null) below.pause();
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		if (below != null) below.stop();
		screens.push(screen);
		// Returns the activity itself; its controller stays on the stack so back() and tearDown
		// can drive its lifecycle.
		return screen.get();
	}

	/** The top screen goes (finished, or back pressed); the one below gets its result for `request` and comes back. */
	private void back(Intent request) {
		// At least two screens must be open, since the one below the top is needed to receive the
		// result and come back.
		ActivityController<? extends Activity> top = screens.pop(), below = screens.peek();
		// With a null request no result is delivered, for screens the test opened without a result
		// being expected, as in p7's astro screen.
		if (request != null) {
			// The result code and intent are the ones the top screen set before finishing, handed
			// to the lower screen under the intent it started, so its onActivityResult can match
			// the request.
			shadowOf(below.get()).receiveResult(request, shadowOf(top.get()).getResultCode(), shadowOf(top.get()).getResultIntent());
		}
		// The top screen is destroyed before the lower one restarts and resumes, as when a
		// finished activity leaves the stack.
		top.pause().stop().destroy();
		below.restart().resume();
		// Gives the returning screen 300 ms to handle the result and any refresh it starts.
		idle(300);
	}

	/** The screen the app started last, forgetting any before it. */
	private static Intent started(Activity activity) {
		// Keeps only the last intent drained, so an earlier launch in the same step does not hide
		// the one just made.
		ShadowActivity.IntentForResult last = null;
		for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) last = next;
		// Clearing the shadow's list as well means the next started() call sees only launches made
		// after this one.
		shadowOf(activity).clearNextStartedActivities();
		// Null when the activity launched nothing since the last call.
		return last == null ? null : last.intent;
	}

	/**
	 * Opens Meet the way a cold start of the app does, with the startup call.
	 */
	private MainActivity meet() {
		Intent intent = new Intent(TinglingApp.getInstance(), MainActivity.class).putExtra("extra_call_startup", true);
		MainActivity main = open(MainActivity.class, intent);
		// Waits for the first deck to arrive, then 500 ms so the cards are built from it.
		bus.await(GetUsersMeetResponse.class);
		idle(500);
		return main;
	}

	/**
	 * The top card is the container's last child, the one drawn above the others.
	 */
	private static String topCard(Activity main) {
		ViewGroup cards = (ViewGroup) main.findViewById(R.id.swipeable_cards_container);
		View top = cards.getChildAt(cards.getChildCount() - 1);
		// The card's name line begins with the username, followed by ", " and the age, as m1
		// checks.
		return ((TextView) top.findViewById(R.id.card_name_textview)).getText().toString();
	}

	/** Lets the screens' requests finish, then forgets their answers, so that the next await gets a fresh one. */
	private void fresh() throws Exception {
		// `quiet` is the last moment a job was seen waiting or running.
		long quiet = System.currentTimeMillis();
		// Runs the main looper every 20 ms until 400 ms pass with no job in the manager, or 5 s in
		// all; jobs still running at 1.2 s end the wait near 1.6 s.
		for (long end = quiet + 5000; System.currentTimeMillis() < end && System.currentTimeMillis() - quiet < 400; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (TinglingApp.getJobManager().count() > 0) quiet = System.currentTimeMillis();
		}
		// The list is cleared while its lock is held, so the bus cannot add an answer halfway
		// through.
		synchronized (bus.events) {
			// Answers posted before this point are dropped, so the next await cannot return a
			// stale answer from an earlier screen or request.
			bus.events.clear();
		}
	}

	/**
	 * Leaves `user`'s session key saved; callers that go on as someone else sign in again
	 * afterwards.
	 */
	private ConnectionRequestsV2Response requestsOf(RegisterResponse user) throws Exception {
		fresh();
		PersistenceManager.getInstance().saveSessionKey(user.session_key);
		RestJobManager.execute(new GetConnectionRequestsV2Request(), JobUtils.HIGH);
		// Answers with the requests that others have sent to `user`.
		return bus.await(ConnectionRequestsV2Response.class);
	}

	/**
	 * Like requestsOf(), this switches the saved session to `user` and leaves it there.
	 */
	private GetUsersMeetResponse meetOf(RegisterResponse user) throws Exception {
		fresh();
		PersistenceManager.getInstance().saveSessionKey(user.session_key);
		// A null argument asks for the deck in the user's saved mode, which m2 reads back as
		// selectedMode.
		RestJobManager.execute(new GetUsersMeetRequest(null), JobUtils.HIGH);
		return bus.await(GetUsersMeetResponse.class);
	}

	private static boolean shows(GetUsersMeetResponse meet, RegisterResponse user) {
		// Matches on the uid string that MeetUser and the registered user share.
		for (MeetUser u : meet.results) if (u.uid.equals(user.user.uid)) return true;
		return false;
	}

	/**
	 * bob was signed up last, so he is the top card, carol is under him, and the flirt on bob
	 * makes carol's card the next top.
	 */
	@Test
	public void m1_cardsFlirtAndSkip() throws Exception {
		RegisterResponse alice = browser(), carol = user("female"), bob = user("male");
		as(alice);
		MainActivity main = meet();
		// The card shows the name followed by the age, which confirms the card belongs to this
		// run's age.
		assertTrue(topCard(main).startsWith(bob.user.username + ", " + age));
		main.findViewById(R.id.meet_screen_yes_button).performClick();
		idle(1000);
		assertTrue(topCard(main).startsWith(carol.user.username));
		// The no button skips carol; the second after each press lets the card animate away and
		// the request go out.
		main.findViewById(R.id.meet_screen_no_button).performClick();
		idle(1000);

		// A flirt reaches bob as a connection request from alice, while the skip sends carol
		// nothing.
		assertEquals(uid(alice), requestsOf(bob).requests.get(0).uid);
		assertEquals(0, requestsOf(carol).totalRequests);
		// Both decisions remove the users from alice's later decks.
		GetUsersMeetResponse after = meetOf(alice);
		assertFalse(shows(after, bob));
		assertFalse(shows(after, carol));
	}

	/** The Meet modes popup's list, or its sub-mode list. */
	private static ListView modesList() {
		// Waits 300 ms for the popup, or for the list it switches to, to appear before reading the
		// latest dialog.
		idle(300);
		// The dialog's first ListView in a depth-first walk of its views is the one holding the
		// modes.
		return (ListView) findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
	}

	/**
	 * Finds the row whose item text equals `text` exactly and clicks it, as a tap on that row
	 * would.
	 */
	private static void pick(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).toString().equals(text)) {
				// A fresh row view is built for the click, and the position doubles as the id.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		// A missing row fails the test at once, naming the text, rather than letting a later await
		// time out.
		throw new AssertionError("no " + text + " in the list");
	}

	@Test
	public void m1_aMeetPushOpensMeet() throws Exception {
		// One user is enough, since only the screen chosen by the push is checked.
		as(user("female"));
		// as GcmIntentService's notification opens the app
		Intent intent = new Intent(TinglingApp.getInstance(), MainActivity.class).putExtra("extra_is_notification", true)
				.putExtra("screen_id", "meet").putExtra("extra_call_startup", true);
		MainActivity main = open(MainActivity.class, intent);
		idle(1000);
		// The push's screen_id "meet" leaves the main screen on nav item 1, and its yes button
		// shows that the Meet deck is the content.
		assertEquals(1, main.getCurrentNavItem());
		assertNotNull(main.findViewById(R.id.meet_screen_yes_button));
	}

	@Test
	public void m2_switchModeAndSunSign() throws Exception {
		RegisterResponse alice = browser(), bob = user("male");
		as(alice);
		MainActivity main = meet();
		TextView title = (TextView) main.findViewById(R.id.title_textview);
		// Everyone is the mode a new user starts in.
		assertEquals("Everyone", title.getText().toString());

		title.performClick();
		pick(modesList(), "New people");
		// The deck is reloaded in the new mode; the filter waits for the NEW answer and not an
		// earlier Everyone one.
		assertEquals("NEW", bus.await(GetUsersMeetResponse.class, r -> "NEW".equals(r.selectedMode)).selectedMode);
		idle(300);
		assertEquals("New people", title.getText().toString());
		// bob was signed up after alice, so New people shows him first.
		assertTrue(topCard(main).startsWith(bob.user.username));

		title.performClick();
		// The same ListView is kept, because picking Sun sign fills it with the sign sub-modes
		// rather than opening another dialog.
		ListView list = modesList();
		pick(list, "Sun sign");
		// Whichever sign comes first in the sub-mode list is chosen, so the test does not depend
		// on the signs' order.
		String sign = list.getAdapter().getItem(0).toString();
		pick(list, sign);
		bus.await(GetUsersMeetResponse.class, r -> "SUN_SIGN".equals(r.selectedMode));
		idle(300);
		// The title names both the mode and the chosen sign.
		assertEquals("Sun sign: " + sign, title.getText().toString());
		// A new Meet request without a mode gets the saved one, which shows the choice reached the
		// server with a sub-mode.
		GetUsersMeetResponse saved = meetOf(alice);
		assertEquals("SUN_SIGN", saved.selectedMode);
		assertNotNull(saved.selectedSubMode);
	}

	/** The user stands at a place: the server learns it as the app reports it on start. */
	private void at(RegisterResponse user, double lat, double lon) {
		// The location is sent as `user`, whose session key stays saved afterwards.
		PersistenceManager.getInstance().saveSessionKey(user.session_key);
		RestJobManager.execute(new PostLocationUpdateRequest(lat, lon), JobUtils.HIGH);
		bus.await(PostLocationUpdateResponse.class);
	}

	/** In the modes popup (the title opens it), chooses Passport and names a place, which the device's geocoder answers. */
	private void passport(MainActivity main, String place, Address... found) throws Exception {
		// The popup is opened only when no fragment tagged "dialog" is showing, so a second call
		// after a toast reuses one that is still open.
		if (main.getSupportFragmentManager().findFragmentByTag("dialog") == null) main.findViewById(R.id.title_textview).performClick();
		idle(300);
		MeetModesPopup popup = (MeetModesPopup) main.getSupportFragmentManager().findFragmentByTag("dialog");
		pick((ListView) findView(popup.getDialog().getWindow().getDecorView(), ListView.class), "Passport");
		idle(300);
		// The popup's geocoder is a private field, read by reflection so its Robolectric shadow
		// can be given the addresses that the search for `place` finds.
		Field geocoder = MeetModesPopup.class.getDeclaredField("mGeocoder");
		geocoder.setAccessible(true);
		// With no addresses given, the list is empty and the geocoder finds no place.
		shadowOf((Geocoder) geocoder.get(popup)).setFromLocation(Arrays.asList(found));
		// Choosing Passport opens the latest dialog, which asks for the place name in its one
		// EditText.
		AlertDialog field = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) findView(field.getWindow().getDecorView(), EditText.class)).setText(place);
		// The positive button starts the search; the 300 ms after it let the toast or the new deck
		// appear.
		field.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(300);
	}

	@Test
	public void m3_passportBrowsesThePlaceTheUserNames() throws Exception {
		RegisterResponse alice = browser(), carol = user("male"), bob = user("male");
		// bob stands a few hundredths of a degree from the Lyon address used below, and carol far
		// from it, so only bob falls inside the passport's area.
		at(bob, 45.76, 4.84);
		at(carol, 48.86, 2.35);
		as(alice);
		MainActivity main = meet();
		TextView title = (TextView) main.findViewById(R.id.title_textview);

		// nothing named, or a name the geocoder doesn't know, changes nothing
		passport(main, "");
		// An empty name makes the screen show a toast and send nothing.
		assertEquals("No passport place is set", ShadowToast.getTextOfLatestToast());
		passport(main, "Atlantis");
		// A name with no geocoder results makes the screen show a toast, keep the title and save
		// no passport place.
		assertEquals("No such place was found", ShadowToast.getTextOfLatestToast());
		assertEquals("Everyone", title.getText().toString());
		assertEquals(null, PersistenceManager.getInstance().getString("data_passport"));

		Address lyon = new Address(Locale.FRANCE);
		lyon.setLocality("Lyon");
		lyon.setCountryCode("FR");
		lyon.setCountryName("France");
		lyon.setLatitude(45.75);
		lyon.setLongitude(4.85);
		// The Lyon address is what the geocoder returns for the name typed.
		passport(main, "Lyon", lyon);
		// Passport browses with the server mode EVERYWHERE around the place, so the test waits for
		// that answer.
		bus.await(GetUsersMeetResponse.class, r -> "EVERYWHERE".equals(r.selectedMode));
		idle(500);
		// The title reads the locality and country name of the address, joined by a comma.
		assertEquals("Lyon, France", title.getText().toString());
		// One card means only bob, near the place, is shown, and carol, far from it, is not.
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.swipeable_cards_container)).getChildCount());
		assertTrue(topCard(main).startsWith(bob.user.username));
		main.findViewById(R.id.meet_screen_yes_button).performClick();
		idle(1000);
		// A flirt made in passport mode reaches bob like any other.
		assertEquals(uid(alice), requestsOf(bob).requests.get(0).uid);

		// a chosen mode leaves passport
		Jobs.as(alice);
		// requestsOf() left bob's session key saved, so alice is signed in again before the popup
		// sends more requests.
		title.performClick();
		pick(modesList(), "Everyone");
		bus.await(GetUsersMeetResponse.class, r -> "ALL".equals(r.selectedMode));
		// Picking a mode clears the saved passport place.
		assertEquals(null, PersistenceManager.getInstance().getString("data_passport"));
	}

	@Test
	public void m4_dailyMatchesFlirtAndSkip() throws Exception {
		RegisterResponse alice = browser(), carol = user("female"), bob = user("male");
		as(alice);
		MainActivity main = meet();
		TextView badge = (TextView) main.findViewById(R.id.daily_match_badge);
		// The badge counts the two users of this run's age, bob and carol, as daily matches.
		assertEquals("2", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());

		main.findViewById(R.id.daily_match_button).performClick();
		// The daily deck's answer carries no selectedMode, unlike the mode decks, which is how it
		// is told apart.
		GetUsersMeetResponse daily = bus.await(GetUsersMeetResponse.class, r -> r.selectedMode == null);
		assertEquals(2, daily.results.size());
		idle(500);
		assertEquals("Daily match", ((TextView) main.findViewById(R.id.title_textview)).getText().toString());
		// bob, the newest, comes first among the daily matches as well.
		assertTrue(topCard(main).startsWith(bob.user.username));
		main.findViewById(R.id.meet_screen_yes_button).performClick();
		idle(1000);
		main.findViewById(R.id.meet_screen_no_button).performClick();
		idle(1000);
		// Once both daily cards are decided, the daily match screen shows its empty state.
		assertEquals(View.VISIBLE, main.findViewById(R.id.daily_match_empty_container).getVisibility());

		assertEquals(uid(alice), requestsOf(bob).requests.get(0).uid);
		GetUsersMeetResponse after = meetOf(alice);
		assertFalse(shows(after, bob));
		assertFalse(shows(after, carol));
		// meetOf() only switched the session, so the startup call is made again to read fresh
		// counts.
		as(alice);
		// Deciding on every daily match leaves no unread matches.
		assertEquals(0, TinglingApp.getInstance().mStartupResponse.unreadMatches);
	}

	/** Taps the top card (a touch without a move), as a user opens the full profile. */
	private static Intent tapTopCard(MainActivity main) {
		// The top card is the container's last child, as in topCard().
		ViewGroup cards = (ViewGroup) main.findViewById(R.id.swipeable_cards_container);
		View top = cards.getChildAt(cards.getChildCount() - 1);
		// Down and up at the same point (10, 10), 10 ms apart, is a tap with no move, so the card
		// opens the profile instead of starting a swipe.
		top.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		top.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
		// The card launches the profile screen without the test opening it, so the launched intent
		// is read back for the test to open.
		return started(main);
	}

	/**
	 * Waits for the profile's data and then 300 ms for the screen to lay it out.
	 */
	private ProfileActivity profile(Intent intent) {
		ProfileActivity activity = open(ProfileActivity.class, intent);
		bus.await(GetUserProfileResponse.class);
		idle(300);
		return activity;
	}

	@Test
	public void m5_decideOnTheFullProfileAndTheCardFollows() throws Exception {
		// Signed up in this order, bob is the newest and comes first, then carol, then dave.
		RegisterResponse alice = browser(), dave = user("male"), carol = user("female"), bob = user("male");
		as(alice);
		MainActivity main = meet();
		Intent opened = tapTopCard(main);
		// The card opens the full profile with the user's uid and the card's source, which the
		// profile passes on with the decision.
		assertEquals(ProfileActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(uid(bob), opened.getIntExtra("arg_uid", 0));
		assertEquals("CARD::ALL", opened.getStringExtra("arg_source"));

		ProfileActivity profile = profile(opened);
		assertTrue(((TextView) profile.findViewById(R.id.profile_name_header_textview)).getText().toString().startsWith(bob.user.username));
		profile.findViewById(R.id.profile_action_connect).performClick();
		// A flirt from the profile finishes it with RESULT_OK, so Meet can act on the card it came
		// from.
		assertTrue(profile.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
		// Handing the result to Meet, under the intent the card used, lets it move past bob's
		// card.
		back(opened);
		idle(1500);
		assertEquals(uid(alice), requestsOf(bob).requests.get(0).uid);
		// bob's card is gone from the deck, so carol's is now on top.
		assertTrue(topCard(main).startsWith(carol.user.username));

		// requestsOf() left bob's session key saved.
		as(alice);
		opened = tapTopCard(main);
		profile = profile(opened);
		profile.findViewById(R.id.profile_action_skip).performClick();
		back(opened);
		idle(1500);
		// The skip sent from the profile removes carol from alice's deck, just as a skip on the
		// card does.
		assertFalse(shows(meetOf(alice), carol));

		// dave asked me: accepting on his full profile sets no result, and the Meet goes on
		ask(dave, alice);
		as(alice);
		// dave's request puts him on top of the deck, since bob and carol are decided.
		assertTrue(topCard(main).startsWith(dave.user.username));
		opened = tapTopCard(main);
		profile = profile(opened);
		profile.findViewById(R.id.profile_action_accept).performClick();
		bus.await(PostConnectionAcceptResponse.class);
		back(opened);
		// The Meet screen keeps its Everyone mode after the accept.
		assertEquals("Everyone", text(main, R.id.title_textview));
		assertTrue(connectionsOf(alice).contains(uid(dave)));
	}

	@Test
	public void m6_meetNewPeopleBackOn() throws Exception {
		RegisterResponse alice = browser(), bob = user("male");
		as(alice);
		// A value of 0 turns meeting new people off, so Meet opens on its empty state with the
		// button that turns it back on.
		RestJobManager.execute(new PostUserMeetNewPeopleRequest(0), JobUtils.HIGH);
		bus.await(PostUserMeetNewPeopleResponse.class);
		MainActivity main = meet();
		View button = main.findViewById(R.id.change_meet_new_people);
		assertEquals(View.VISIBLE, main.findViewById(R.id.meet_new_people_empty_container).getVisibility());
		assertTrue(button.isShown());
		button.performClick();
		bus.await(PostUserMeetNewPeopleResponse.class);
		// The filter waits for a deck that is not disabled, not the disabled one that Meet loaded
		// on opening.
		bus.await(GetUsersMeetResponse.class, r -> !r.disabled);
		idle(500);
		assertTrue(topCard(main).startsWith(bob.user.username));
		// The server now has the setting on as well.
		assertFalse(meetOf(alice).disabled);
	}

	/** `from` flirts with `to`, as a swipe right sends it. */
	private void ask(RegisterResponse from, RegisterResponse to) throws Exception {
		// The job queue is drained first so the await below takes this request's answer.
		fresh();
		PersistenceManager.getInstance().saveSessionKey(from.session_key);
		// "CARD::ALL" is the same source as a card in the Everyone deck, as ProfileActivity's
		// arg_source shows in m5.
		RestJobManager.execute(new PostConnectRequest("CARD::ALL", uid(to), "R"), JobUtils.HIGH);
		bus.await(PostConnectResponse.class);
	}

	/**
	 * `a` asks and `b` accepts, so the two are connected; `b`'s session key is left saved.
	 */
	private void connected(RegisterResponse a, RegisterResponse b) throws Exception {
		ask(a, b);
		PersistenceManager.getInstance().saveSessionKey(b.session_key);
		RestJobManager.execute(new PostConnectionAcceptRequest(uid(a)), JobUtils.HIGH);
		bus.await(PostConnectionAcceptResponse.class);
	}

	/** The profile as a notification row opens it: the uid alone. */
	private ProfileActivity profileOf(RegisterResponse user) throws Exception {
		// Drains the queue first so the profile's await gets this screen's answer.
		fresh();
		// With no arg_type or arg_source, the screen decides from the server's data what the user
		// is to the viewer.
		return profile(new Intent(TinglingApp.getInstance(), ProfileActivity.class).putExtra("arg_uid", uid(user)));
	}

	private static boolean shown(Activity activity, int id) {
		// True only for VISIBLE; INVISIBLE and GONE both count as not shown.
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private List<Integer> connectionsOf(RegisterResponse user) throws Exception {
		fresh();
		PersistenceManager.getInstance().saveSessionKey(user.session_key);
		// The matches in the answer are the connections whose uids are collected.
		RestJobManager.execute(new GetConnectionsV2Request(0, 2, 1), JobUtils.HIGH);
		List<Integer> uids = new ArrayList<Integer>();
		// Each connection's uid is the user's int uid, so callers compare it with uid() of a
		// registered user.
		for (ConnectionDataHolder c : bus.await(GetConnectionsV2Response.class).matches) uids.add(c.user.uid);
		return uids;
	}

	@Test
	public void p1_profileShowsAsWhatTheUserIsToMe() throws Exception {
		RegisterResponse alice = user("female"), bob = user("male"), carol = user("male");
		// bob and alice are connected; `connected` leaves alice's session key saved, and as() then
		// refreshes her preferences and startup.
		connected(bob, alice);
		as(alice);
		// a connection, opened from a notification row, the chat header or a push (no arg_type)
		ProfileActivity profile = profileOf(bob);
		assertTrue(text(profile, R.id.profile_name_header_textview).startsWith(bob.user.username));
		assertEquals("Chat", text(profile, R.id.profile_action_chat_edit_button));
		// The private action shows only for a connection, as the stranger below shows.
		assertTrue(shown(profile, R.id.profile_action_private));
		// a stranger, opened from the stream
		fresh();
		// A stranger from the stream has the flirt and skip actions, and not the private one.
		profile = profile(new Intent(TinglingApp.getInstance(), ProfileActivity.class).putExtra("arg_uid", uid(carol))
				.putExtra("arg_source", "STREAM"));
		assertTrue(shown(profile, R.id.profile_action_connect));
		assertTrue(shown(profile, R.id.profile_action_skip));
		assertFalse(shown(profile, R.id.profile_action_private));
	}

	@Test
	public void p2_flirtSkipAcceptRejectFromAProfile() throws Exception {
		RegisterResponse alice = browser(), bob = user("male"), carol = user("male"), dave = user("male"), erin = user("male");
		// carol and dave send requests so alice can accept one and reject the other from their
		// profiles.
		ask(carol, alice);
		ask(dave, alice);
		as(alice);
		ProfileActivity profile = profileOf(bob);
		profile.findViewById(R.id.profile_action_connect).performClick();
		bus.await(PostConnectResponse.class);
		idle(300);
		// After a flirt the profile stays open and shows that the request waits on bob.
		assertEquals("Waiting for " + bob.user.username + " to accept", text(profile, R.id.profile_public_action_textview));

		profile = profileOf(erin);
		profile.findViewById(R.id.profile_action_skip).performClick();
		// A skip from a profile that isn't opened from a card finishes the screen.
		assertTrue(profile.isFinishing());
		// fresh() drains the skip's request so meetOf() reads the deck after it.
		fresh();
		assertFalse(shows(meetOf(alice), erin));

		// meetOf() is sent as alice too, but as() also refreshes her startup answer before the
		// next profiles.
		as(alice);
		profile = profileOf(carol);
		assertTrue(shown(profile, R.id.profile_action_accept));
		profile.findViewById(R.id.profile_action_accept).performClick();
		bus.await(PostConnectionAcceptResponse.class);
		// The accept makes the profile reload, and that new answer turns the button into Chat.
		bus.await(GetUserProfileResponse.class);
		idle(300);
		assertEquals("Chat", text(profile, R.id.profile_action_chat_edit_button));

		profile = profileOf(dave);
		profile.findViewById(R.id.profile_action_reject).performClick();
		bus.await(PostConnectionRejectResponse.class);
		idle(300);
		// After a reject the request actions go, and dave shows as a stranger that alice can flirt
		// with or skip.
		assertFalse(shown(profile, R.id.profile_action_reject));
		// what the viewer can do now: flirt or friend
		assertTrue(profile.findViewById(R.id.profile_action_connect).isShown());
		assertTrue(profile.findViewById(R.id.profile_action_skip).isShown());

		assertEquals(uid(alice), requestsOf(bob).requests.get(0).uid);
		// Accepted or rejected, no request is left waiting for alice.
		assertEquals(0, requestsOf(alice).totalRequests);
		assertTrue(connectionsOf(alice).contains(uid(carol)));
		// A rejected request makes no connection.
		assertFalse(connectionsOf(alice).contains(uid(dave)));
	}

	@Test
	public void p3_favoriteDeleteAndBlockAConnection() throws Exception {
		RegisterResponse alice = user("female"), bob = user("male"), carol = user("male");
		connected(bob, alice);
		connected(carol, alice);
		as(alice);
		ProfileActivity profile = profileOf(bob);
		// Action 1 toggles the favorite, and its text follows the state the server confirms.
		assertEquals("Add to favorites", text(profile, R.id.relationship_with_action1));
		profile.findViewById(R.id.relationship_with_action1).performClick();
		bus.await(PostConnectionFavoriteResponse.class);
		idle(300);
		assertEquals("Remove from favorites", text(profile, R.id.relationship_with_action1));
		profile.findViewById(R.id.relationship_with_action2).performClick();
		// Action 2 opens a list of actions; item 0 deletes the connection, and the reloaded
		// profile then offers a flirt again.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		bus.await(DeleteConnectionResponse.class);
		bus.await(GetUserProfileResponse.class);
		idle(300);
		assertTrue(shown(profile, R.id.profile_action_connect));

		profile = profileOf(carol);
		profile.findViewById(R.id.relationship_with_action2).performClick();
		// Item 1 is block, which asks for confirmation before sending.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		bus.await(PostConnectionBlockResponse.class);
		assertTrue(profile.isFinishing());
		// A block finishes the profile with the blocked result code, which MeetFragment defines.
		assertEquals(MeetFragment.PROFILE_RESULT_BLOCKED, shadowOf(profile).getResultCode());
		// bob was deleted and carol blocked, so alice has no connections left.
		assertTrue(connectionsOf(alice).isEmpty());
	}

	@Test
	public void p4_reportAConnection() throws Exception {
		RegisterResponse alice = user("female"), bob = user("male");
		connected(bob, alice);
		as(alice);
		ProfileActivity profile = profileOf(bob);
		profile.findViewById(R.id.relationship_with_action2).performClick();
		// Item 2 of the actions is report, which launches the report screen for bob's uid.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Intent report = started(profile);
		assertEquals(uid(bob), report.getIntExtra("extra_uid", 0));
		ReportUserActivity activity = open(ReportUserActivity.class, report);
		// The report reasons come from the server, so the screen waits for them before a reason
		// can be picked.
		bus.await(ReportOptionsResponse.class);
		idle(300);
		// no reason chosen: the screen says so and sends nothing
		activity.findViewById(R.id.report_user_send_button).performClick();
		// Sending with no reason only shows a dialog; the test then picks the first reason the
		// server sent.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		RadioGroup reasons = (RadioGroup) activity.findViewById(R.id.report_user_reason_radio_group);
		assertTrue(reasons.getChildCount() > 0);
		((RadioButton) reasons.getChildAt(0)).setChecked(true);
		((TextView) activity.findViewById(R.id.report_user_comments_edittext)).setText("spam links");
		activity.findViewById(R.id.report_user_send_button).performClick();
		// The server confirms the report before the screen finishes with RESULT_OK.
		assertTrue(bus.await(ReportUserResponse.class).success);
		idle(300);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void p5p6_rateThenReadRatingsRatersAndHideAReview() throws Exception {
		RegisterResponse alice = user("female"), bob = user("male");
		connected(bob, alice);
		// bob rates alice, since only a connection can rate, as p5_onlyConnectionsCanBeRated
		// shows.
		as(bob);
		ProfileActivity profile = profileOf(alice);
		profile.findViewById(R.id.rate_user_action_button).performClick();
		// The rate button first asks the server for the rating options, and only then launches the
		// rating screen.
		bus.await(GetRateUserOptionsResponse.class);
		idle(300);
		Intent rate = started(profile);
		assertEquals(RateUserActivity.class.getName(), rate.getComponent().getClassName());
		RateUserActivity rating = open(RateUserActivity.class, rate);
		assertEquals(alice.user.username, text(rating, R.id.rate_user_name));
		((RadioButton) rating.findViewById(R.id.rate_user_positive_button)).setChecked(true);
		((TextView) rating.findViewById(R.id.rate_user_review_edittext)).setText("Lovely chat");
		rating.findViewById(R.id.rate_user_submit_button).performClick();
		// A rating's answer is the plain RestResponse class, matched exactly.
		bus.await(RestResponse.class, r -> r.getClass() == RestResponse.class);
		idle(300);
		assertTrue(rating.isFinishing());

		// the owner reads them from her own profile
		as(alice);
		fresh();
		// arg_type 1 opens alice's own profile, which offers the owner the link to read every
		// review.
		profile = profile(new Intent(TinglingApp.getInstance(), ProfileActivity.class).putExtra("arg_uid", uid(alice)).putExtra("arg_type", 1));
		profile.findViewById(R.id.profile_reviews_read_all).performClick();
		Intent read = started(profile);
		ViewRatingsActivity ratings = open(ViewRatingsActivity.class, read);
		bus.await(GetReviewsResponse.class);
		idle(300);
		assertEquals("1", text(ratings, R.id.positive_reviews_count_textview));
		ListView reviews = (ListView) ratings.findViewById(R.id.list);
		// The review list's adapter holds the review text itself.
		assertEquals("Lovely chat", reviews.getAdapter().getItem(0));

		ratings.findViewById(R.id.show_positive_users_button).performClick();
		// The positive count's button opens the users behind those ratings.
		ViewRatersActivity raters = open(ViewRatersActivity.class, started(ratings));
		bus.await(GetRatersResponse.class);
		idle(300);
		ListView list = (ListView) raters.findViewById(android.R.id.list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Tapping a rater launches that user's profile with their uid.
		assertEquals(uid(bob), started(raters).getIntExtra("arg_uid", 0));

		// The owner long-presses her review and picks item 0 of the dialog, which hides it.
		reviews.getOnItemLongClickListener().onItemLongClick(reviews, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		bus.await(RestResponse.class, r -> r.getClass() == RestResponse.class);
		fresh();
		RestJobManager.execute(new GetReviewsRequest(uid(alice)), JobUtils.HIGH);
		GetReviewsResponse after = bus.await(GetReviewsResponse.class);
		// Hiding removes the review text but keeps the rating in the total, so there are 0 reviews
		// and 1 rating.
		assertEquals(0, after.reviews.size());
		assertEquals(1, after.totalRatings);
	}

	// P6 rule: once as many connections as the server requires have rated her, her other connections can read all reviews
	@Test
	public void p6_enoughRatingsLetOthersReadAllReviews() throws Exception {
		RegisterResponse alice = user("female"), dave = user("male");
		// dave is a connection who has not rated and reads the reviews afterwards.
		connected(dave, alice);
		for (int i = 0; i < 3; i++) {
			RegisterResponse rater = user("male");
			connected(rater, alice);
			as(rater);
			fresh();
			// The rating screen is opened with the target uid alone, and it asks the server for
			// the options.
			RateUserActivity rating = open(RateUserActivity.class,
					new Intent(TinglingApp.getInstance(), RateUserActivity.class).putExtra("extra_target_uid", uid(alice)));
			bus.await(GetRateUserOptionsResponse.class);
			idle(300);
			((RadioButton) rating.findViewById(R.id.rate_user_positive_button)).setChecked(true);
			// A positive rating with no review text is enough to count.
			rating.findViewById(R.id.rate_user_submit_button).performClick();
			bus.await(RestResponse.class, r -> r.getClass() == RestResponse.class);
		}
		// The three raters' sessions came last, so dave is signed in again before the profile is
		// opened.
		as(dave);
		ProfileActivity profile = profileOf(alice);
		// With three positive ratings the overall shows "Great", and the read-all link is open to
		// dave.
		assertEquals("Great", text(profile, R.id.profile_review_overall));
		assertTrue(shown(profile, R.id.profile_reviews_read_all));
	}

	@Test
	public void p5_onlyConnectionsCanBeRated() throws Exception {
		RegisterResponse alice = user("female"), bob = user("male");
		// bob and alice are not connected, so the server reports that bob cannot rate her.
		as(bob);
		fresh();
		// as the rating push opens it: the uid alone, the options asked of the server
		RateUserActivity rating = open(RateUserActivity.class,
				new Intent(TinglingApp.getInstance(), RateUserActivity.class).putExtra("extra_target_uid", uid(alice)));
		assertFalse(bus.await(GetRateUserOptionsResponse.class).canRate);
		idle(300);
		// The screen shows a message, keeps submit disabled and still names the target.
		assertTrue(shown(rating, R.id.rate_user_message));
		assertFalse(rating.findViewById(R.id.rate_user_submit_button).isEnabled());
		assertEquals(alice.user.username, text(rating, R.id.rate_user_name));
	}

	@Test
	public void p7_astroProfileAndCompatibility() throws Exception {
		RegisterResponse alice = user("female"), bob = user("male");
		connected(bob, alice);
		as(alice);
		ProfileActivity profile = profileOf(bob);
		((View) profile.findViewById(R.id.profile_astro_sign_image).getParent()).performClick();
		Intent astro = started(profile);
		AstroProfileActivity sign = open(AstroProfileActivity.class, astro);
		assertFalse(sign.isFinishing());
		assertTrue(text(sign, R.id.astro_name_textview).length() > 0);

		// The astro screen is closed without a result; the test did not open it for one.
		back(null);
		profile.findViewById(R.id.compatibility_see_more).performClick();
		Intent details = started(profile);
		CompatibilityDetailsActivity compatibility = open(CompatibilityDetailsActivity.class, details);
		assertFalse(compatibility.isFinishing());
		// back on the profile, the interstitial never fills and the profile stays
		back(details);
		// The six seconds let any ad load or time out; the profile must still be open then.
		idle(6000);
		assertFalse(profile.isFinishing());
	}

	/**
	 * Reads the signed-in user's own profile, using the uid in the stored startup answer, so as()
	 * must have run for that user.
	 */
	private User myProfile() throws Exception {
		fresh();
		// The startup answer carries the uid as a string.
		RestJobManager.execute(new GetUserProfileRequest(Integer.parseInt(TinglingApp.getInstance().mStartupResponse.uid)), JobUtils.HIGH);
		return bus.await(GetUserProfileResponse.class).profileResponse;
	}

	/** Opens my profile from the drawer's avatar, then "Edit profile". */
	private EditProfileActivity editProfile(RegisterResponse me) throws Exception {
		as(me);
		MainActivity main = meet();
		// Meet's own requests are drained so the await below gets the profile answer.
		fresh();
		// what the drawer calls once it has closed after a tap on its avatar
		main.onProfileSelected();
		bus.await(GetUserProfileResponse.class);
		idle(300);
		assertTrue(text(main, R.id.profile_name_header_textview).startsWith(me.user.username));
		// On my own profile, the chat button becomes "Edit profile".
		assertEquals("Edit profile", text(main, R.id.profile_action_chat_edit_button));
		main.findViewById(R.id.profile_action_chat_edit_button).performClick();
		// The intent is kept so p12p13 can later hand the edit screen's result back to the main
		// screen.
		editRequest = started(main);
		return open(EditProfileActivity.class, editRequest);
	}

	/**
	 * Set by editProfile(), it is the intent the main screen used to launch the edit screen.
	 */
	private Intent editRequest;

	/** Taps a detail row; once the server's options are shown (if the row asks for them), returns the popup. */
	private MoonitOptionsDialog row(Activity activity, int id, boolean asks) throws Exception {
		// Drains the queue so the options await below gets this row's answer.
		fresh();
		((View) activity.findViewById(id).getParent()).performClick();
		// A row that needs options asks the server with a request whose answer class name starts
		// with "Get"; any such answer ends the wait.
		if (asks) bus.await(RestResponse.class, r -> r.getClass().getSimpleName().startsWith("Get"));
		idle(300);
		// The row shows its popup as the latest dialog.
		return (MoonitOptionsDialog) ShadowDialog.getLatestDialog();
	}

	private static void save(MoonitOptionsDialog popup) {
		popup.findViewById(R.id.moonit_popup_save_button).performClick();
		idle(300);
	}

	/** Chooses the second option of a one-choice popup; returns its name. */
	private static String second(MoonitOptionsDialog popup) {
		// Index 1 of the radio group is the second option; the first would often be the option
		// already saved.
		RadioButton option = (RadioButton) ((RadioGroup) popup.findViewById(R.id.edit_profile_radiogroup)).getChildAt(1);
		option.setChecked(true);
		return option.getText().toString();
	}

	/** Ticks the first option of a many-choice popup; returns its name. */
	private static String first(MoonitOptionsDialog popup) {
		// The many-choice options live in the popup's first list in a depth-first walk of its
		// views.
		AbsListView list = (AbsListView) findView(popup.getWindow().getDecorView(), AbsListView.class);
		// A row view is built from the adapter at position 0 and its checkbox ticked, and the name
		// returned is the adapter item's.
		View item = list.getAdapter().getView(0, null, list);
		CheckBox box = (CheckBox) findView(item, CheckBox.class);
		box.setChecked(true);
		return ((EditOptions) list.getAdapter().getItem(0)).name;
	}

	private static View findView(View view, Class<?> type) {
		// The root itself counts, so a view of the wanted type is returned unchanged.
		if (type.isInstance(view)) return view;
		if (view instanceof ViewGroup) {
			// Children are searched depth-first in order, and the first match wins.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findView(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		// Null when no view of the type is found.
		return null;
	}

	@Test
	public void p8toP11_myProfileAndEachEditOfIt() throws Exception {
		RegisterResponse alice = user("female");
		EditProfileActivity edit = editProfile(alice);

		// Headline and about me open popups without asking the server, and both use the same
		// EditText id.
		MoonitOptionsDialog popup = row(edit, R.id.profile_details_headline, false);
		((EditText) popup.findViewById(R.id.edit_headline_popup_edittext)).setText("Out for coffee");
		save(popup);
		popup = row(edit, R.id.profile_details_about_me, false);
		((EditText) popup.findViewById(R.id.edit_headline_popup_edittext)).setText("I like long walks.");
		save(popup);
		assertEquals("Out for coffee", text(edit, R.id.profile_details_headline));

		// Each one-choice detail fetches its options from the server, and the test takes the
		// second one.
		String relationship = second(popup = row(edit, R.id.profile_details_relationship_status, true));
		save(popup);
		String body = second(popup = row(edit, R.id.profile_details_bodyType, true));
		save(popup);
		String kids = second(popup = row(edit, R.id.profile_details_kids, true));
		save(popup);
		String religion = second(popup = row(edit, R.id.profile_details_religion, true));
		save(popup);
		String education = second(popup = row(edit, R.id.profile_details_education, true));
		save(popup);
		// Languages and "here for" are many-choice, so the first option is ticked.
		String language = first(popup = row(edit, R.id.profile_details_languages, true));
		save(popup);
		String reason = first(popup = row(edit, R.id.profile_details_here_for, true));
		save(popup);
		// The rows show the chosen option's name.
		assertEquals(body, text(edit, R.id.profile_details_bodyType));
		assertEquals(language, text(edit, R.id.profile_details_languages));

		// The height row asks nothing, and its dialog is read as the latest one.
		row(edit, R.id.profile_details_height, false);
		Dialog height = ShadowDialog.getLatestDialog();
		((RadioButton) height.findViewById(R.id.metric_height_button)).performClick();
		((NumberPicker) height.findViewById(R.id.centimeters_number_picker)).setValue(172);
		height.findViewById(R.id.moonit_popup_save_button).performClick();
		idle(300);
		// The row shows the height in centimetres, "172 cm".
		assertEquals("172 cm", text(edit, R.id.profile_details_height));

		// Each choice reached the server: the profile read back holds every edit.
		User saved = myProfile();
		assertEquals("Out for coffee", saved.headline);
		assertEquals("I like long walks.", saved.aboutMe);
		assertEquals(relationship, saved.relationshipStatus);
		assertEquals(body, saved.bodyType.name);
		assertEquals(kids, saved.family.name);
		assertEquals(religion, saved.religion.name);
		assertEquals(education, saved.education.name);
		assertEquals(language, saved.language[0].name);
		assertEquals(reason, saved.whyAmIHere[0].name);
		// 172 is saved with the metric flag on.
		assertEquals(172, saved.verticalSpan.height);
		assertTrue(saved.verticalSpan.useMetric);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the drawer blurs the new photo
	public void p12p13_personasAndProfilePhoto() throws Exception {
		RegisterResponse alice = user("female");
		EditProfileActivity edit = editProfile(alice);
		// The avatar is read first so the upload's change can be seen.
		String avatarBefore = myProfile().avatar;

		edit.findViewById(R.id.edit_personas_button).performClick();
		Intent request = started(edit);
		// The personas screen is opened from the intent the edit screen launched, so its result
		// can go back under it.
		EditPersonasActivity personas = open(EditPersonasActivity.class, request);
		bus.await(GetPersonasResponse.class);
		idle(300);
		GridView grid = (GridView) personas.findViewById(R.id.personas_gridview);
		View item = grid.getAdapter().getView(0, null, grid);
		// The first persona is chosen by an item click and by a click on its view, which reach its
		// listener either way.
		grid.performItemClick(item, 0, 0);
		item.performClick();
		personas.findViewById(R.id.save_personas_button).performClick();
		// Save sets the chosen ids as the result, here exactly the one picked.
		ArrayList<String> chosen = shadowOf(personas).getResultIntent().getStringArrayListExtra("persona_ids");
		assertEquals(1, chosen.size());
		// Handing the result back fills the edit screen's personas row with one persona.
		back(request);
		assertEquals(1, ((ViewGroup) edit.findViewById(R.id.edit_profile_personas_container)).getChildCount());

		// a photo from the gallery
		((View) edit.findViewById(R.id.edit_profile_small_avatar_imageview).getParent()).performClick();
		// Item 1 of the photo dialog is the gallery, which launches a pick.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = started(edit);
		File photo = image();
		fresh();
		// The gallery's answer is given as a file URI, which the screen uploads.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		bus.await(PostUploadPhotoResponse.class);

		User saved = myProfile();
		assertEquals(chosen.get(0), saved.personas[0].id);
		// The upload changes the avatar.
		assertFalse(avatarBefore.equals(saved.avatar));

		// back on my profile, refreshed for the result and for the refresh event that a block or a deleted
		// connection earlier in the run leaves sticky (nothing removes it): each persona shows once
		EventBus.getDefault().postSticky(new RefreshEvent());
		// Back on the edit screen finishes it; back() then hands its result to the main screen.
		edit.onBackPressed();
		back(editRequest);
		fresh();
		idle(300);
		// The top screen is the main screen showing my profile, where the persona must appear once
		// and not twice.
		assertEquals(1, ((ViewGroup) screens.peek().get().findViewById(R.id.profile_personas_container)).getChildCount());
	}

	// P13 rule: a gallery pick that comes back without a photo ends the wait, and the screen stays
	@Test
	public void p13_aPickWithoutAPhotoEndsTheWait() throws Exception {
		// editProfile() leaves the edit screen on top.
		EditProfileActivity edit = editProfile(user("female"));
		((View) edit.findViewById(R.id.edit_profile_small_avatar_imageview).getParent()).performClick();
		// Item 1 is the gallery, as in p12p13.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// An OK result without data is a pick that came back with no photo.
		shadowOf(edit).receiveResult(started(edit), Activity.RESULT_OK, new Intent());
		idle(500);
		// The progress dialog shown for the wait is the latest dialog, and it is closed.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The edit screen stays open.
		assertFalse(edit.isFinishing());
	}
}
