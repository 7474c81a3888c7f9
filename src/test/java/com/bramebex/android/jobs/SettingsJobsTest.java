/*
 * Runs the account-settings screen of MainActivity end to end against a live server under
 * Robolectric. Each test signs up a fresh user, opens settings through the drawer gear, and acts
 * on views, popups and child activities. It then waits on the shared Bus for the response event
 * that action produces. Results are checked twice: in the UI, and on the server through a separate
 * Retrofit Api whose answers go to the test's own callback. Child activities are built only after
 * MainActivity is stopped, and tearDown stops it at most once before closing the bus.
 */
package com.bramebex.android.jobs;

import static com.bramebex.android.Jobs.frames;
import static com.bramebex.android.Jobs.idle;
import static com.bramebex.android.Jobs.jpeg;
import static com.bramebex.android.Jobs.text;
import static com.bramebex.android.Jobs.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bramebex.android.Bus;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.activities.BaseActivity;
import com.bramebex.android.activities.DeleteAccountActivity;
import com.bramebex.android.activities.EditNotificationSettingsActivity;
import com.bramebex.android.activities.EditPreferencesActivity;
import com.bramebex.android.activities.IntroActivity;
import com.bramebex.android.activities.MainActivity;
import com.bramebex.android.activities.PurchaseActivity;
import com.bramebex.android.api.Api;
import com.bramebex.android.api.event.Event;
import com.bramebex.android.api.model.MeetPreferences;
import com.bramebex.android.api.response.auth.RegisterResponse;
import com.bramebex.android.api.response.RestResponse;
import com.bramebex.android.api.response.auth.LoginResponse;
import com.bramebex.android.api.response.auth.LogoutResponse;
import com.bramebex.android.api.response.misc.GetDeleteFeedbackOptionsResponse;
import com.bramebex.android.api.response.misc.StartupResponse;
import com.bramebex.android.api.response.user.GetUsersMeetResponse;
import com.bramebex.android.api.response.user.settings.GetUserAccountSettingsResponse;
import com.bramebex.android.api.response.user.settings.PostEditEmailResponse;
import com.bramebex.android.api.response.user.settings.PostEditPasswordResponse;
import com.bramebex.android.api.response.profile.edit.PostEditPreferencesResponse;
import com.bramebex.android.api.response.user.settings.PostEditUsernameResponse;
import com.bramebex.android.api.response.user.settings.PostUserMeetNewPeopleResponse;
import com.bramebex.android.fragment.MeetFragment;
import com.bramebex.android.singletons.PersistenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** The SETTINGS / ACCOUNT jobs (T1-T11), run from MainActivity's gear against the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SettingsJobsTest {
	/**
	 * Records the app's response events for the awaits below; closed after every test.
	 */
	private final Bus bus = new Bus();
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private String name;

	/**
	 * Set once MainActivity has been paused and stopped, so neither a test nor tearDown stops it
	 * twice; the notification test clears it again after resuming the activity.
	 */
	private boolean mainStopped;

	@After
	public void tearDown() {
		stopMain();
		bus.close();
	}

	/** As Android does when another activity covers MainActivity (and so it leaves the bus). */
	private void stopMain() {
		// The controller is still null when a test fails before openSettings built it.
		if (controller != null && !mainStopped) {
			controller.pause().stop();
		}
		mainStopped = true;
	}

	/** Signs up a new user, starts MainActivity as IntroActivity does, opens the drawer and taps the gear. */
	private void openSettings(boolean vip) throws Exception {
		// A new account per call keeps tests from sharing server state; the username is kept for
		// the expected texts, the e-mail (username plus the given suffix) and later logins.
		name = user(bus, "male", "1990-04-02", "@example.org", jpeg()).user.username;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra(BaseActivity.EXTRA_CALL_STARTUP, true);
		// The startup extra makes MainActivity call startup itself, which the next lines wait for.
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		main = controller.get();
		// Awaited before the vip flag is overwritten, so the startup answer is already in.
		bus.await(StartupResponse.class);
		// the server never sells VIP (purchases are not verified): only a test makes its user VIP
		TinglingApp.getInstance().mStartupResponse.vip = vip;
		((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
		// frames runs between steps so the opened drawer, and then the settings screen, are in
		// place before the next view lookup.
		frames(main);
		main.findViewById(R.id.settings_button).performClick();
		frames(main);
		// The rows are filled from the account-settings answer, so the test waits for it and lets
		// its delivery run.
		bus.await(GetUserAccountSettingsResponse.class);
		idle(100);
	}

	/**
	 * Every tap is followed by idle(100) so work posted by the click runs before any assertion.
	 */
	private void click(int id) {
		main.findViewById(id).performClick();
		idle(100);
	}

	/** Types into the shown edit popup (MoonitDialogHelper) and taps save. */
	private Dialog editPopup(int row, String value) {
		click(row);
		// The popup the row tap just opened; it is returned so callers can see whether it closed
		// on success or stayed open when refused.
		Dialog popup = ShadowDialog.getLatestDialog();
		((EditText) popup.findViewById(R.id.edit_headline_popup_edittext)).setText(value);
		popup.findViewById(R.id.moonit_popup_save_button).performClick();
		idle(100);
		return popup;
	}

	private Dialog passwordPopup(String oldPassword, String newPassword) {
		click(R.id.edit_password_textview);
		Dialog popup = ShadowDialog.getLatestDialog();
		((EditText) popup.findViewById(R.id.edit_password_old_edittext)).setText(oldPassword);
		((EditText) popup.findViewById(R.id.edit_password_new_edittext)).setText(newPassword);
		popup.findViewById(R.id.moonit_popup_save_button).performClick();
		idle(100);
		return popup;
	}

	private static void confirm() {
		// Taps the positive button of the newest alert, such as the username confirmation or the
		// meet-new-people notice.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
	}

	/** The alert BaseActivity shows for a server refusal. */
	private String refusal(int code) {
		// Waits for the first event carrying a nonzero error code, checks that code, then returns
		// the alert text so callers can require it to be non-empty.
		assertEquals(code, bus.await(Event.class, e -> e.errorCode != 0).errorCode);
		idle(100);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * What the server now holds, asked through the app's Api interface on a callback of the test's own (on the
	 * bus the open SettingsFragment would take the answer and rebuild itself from it).
	 */
	private static <T> T ask(java.util.function.Consumer<Callback<T>> call) {
		// The answer may be set on another thread than the one polling, hence the atomic holder.
		AtomicReference<T> answer = new AtomicReference<T>();
		call.accept(new Callback<T>() {
			public void success(T t, Response response) {
				answer.set(t);
			}

			public void failure(RetrofitError error) {
				// A failed request becomes an assertion error instead of a silent null.
				throw new AssertionError(error);
			}
		});
		// Each pass idles the main looper, where the callback can be delivered, and sleeps so the
		// network thread can progress: 500 passes give at least 10 s of sleep. On timeout null is
		// returned and the caller fails on it.
		for (int i = 0; i < 500 && answer.get() == null; i++) {
			idle(20);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return answer.get();
	}

	/**
	 * Built once from the bramebex.api system property, apart from the app's own client, so its
	 * answers never reach the bus.
	 */
	private static final Api API = new RestAdapter.Builder().setEndpoint(System.getProperty("bramebex.api")).build().create(Api.class);

	private GetUserAccountSettingsResponse serverSettings() {
		// Uses the session key the app stored at sign-up, so it reads the account under test.
		String key = PersistenceManager.getInstance().getSessionKey();
		return ask(callback -> API.getUserAccountSettings(key, callback));
	}

	private LoginResponse login(String password) {
		// The third argument is passed through as it stands.
		return ask(callback -> API.login(name, password, "5ed5b8256fa341af", callback));
	}

	@Test
	public void gearOpensTheAccountSettings() throws Exception {
		openSettings(false);
		// Expected values follow from the sign-up in openSettings: a male user born 1990-04-02,
		// with the default age range and show-me choice.
		assertEquals(name, text(main, R.id.edit_username_textview));
		assertEquals(name + "@example.org", text(main, R.id.edit_email_textview));
		assertEquals("April 02, 1990", text(main, R.id.birthday_textview));
		assertEquals(main.getString(R.string.male), text(main, R.id.gender_textview));
		assertEquals("18-99", text(main, R.id.age_range_textview));
		assertEquals("Guys and girls", text(main, R.id.show_me_choice));
	}

	@Test
	public void usernameChangesOnceAfterConfirming() throws Exception {
		openSettings(false);
		String newName = "n" + name;
		// A username edit needs the popup save and then a confirmation alert before anything is
		// sent.
		editPopup(R.id.edit_username_textview, newName);
		confirm();
		bus.await(PostEditUsernameResponse.class);
		idle(100);
		assertEquals(newName, text(main, R.id.edit_username_textview));
		// After one change the row loses its listener and the server reports that no further
		// change is allowed.
		assertFalse(main.findViewById(R.id.edit_username_textview).hasOnClickListeners());
		GetUserAccountSettingsResponse server = serverSettings();
		assertEquals(newName, server.username);
		assertFalse(server.canChangeUsername);
	}

	@Test
	public void emailChanges() throws Exception {
		openSettings(false);
		// Unlike the username, an e-mail edit is sent straight from the popup, with no
		// confirmation.
		Dialog popup = editPopup(R.id.edit_email_textview, "new" + name + "@example.org");
		bus.await(PostEditEmailResponse.class);
		idle(100);
		assertFalse(popup.isShowing());
		assertEquals("new" + name + "@example.org", text(main, R.id.edit_email_textview));
		assertEquals("new" + name + "@example.org", serverSettings().email);
	}

	@Test
	public void passwordChanges() throws Exception {
		openSettings(false);
		Dialog popup = passwordPopup("secret1", "secret2");
		bus.await(PostEditPasswordResponse.class);
		idle(100);
		assertFalse(popup.isShowing());
		assertEquals(main.getString(R.string.password_successfully_updated), ShadowToast.getTextOfLatestToast());
		// The old password no longer signs in and the new one does, so the change reached the
		// server.
		assertEquals(1005, login("secret1").errorCode);
		assertFalse(login("secret2").error);
	}

	@Test
	public void formsRefuseAMalformedEmailAndAnEmptyPassword() throws Exception {
		openSettings(false);
		// Both forms keep their popup open on bad input; idle(500) gives any request that slipped
		// out time to arrive before the server and the bus are checked.
		Dialog email = editPopup(R.id.edit_email_textview, "not-an-address");
		assertTrue(email.isShowing());
		email.dismiss();
		Dialog password = passwordPopup("secret1", "");
		assertTrue(password.isShowing());
		idle(500);
		assertEquals(name + "@example.org", serverSettings().email);
		assertFalse(bus.events.stream().anyMatch(e -> e instanceof PostEditPasswordResponse || e instanceof PostEditEmailResponse));
	}

	@Test
	public void serverRefusalsShowAnAlert() throws Exception {
		// The other user is made first, so its username and address are already taken when this
		// user tries them.
		String other = user(bus).user.username;
		openSettings(false);
		// A wrong current password, a taken e-mail and a taken username each come back as their
		// own error code, in that order.
		passwordPopup("wrong", "secret2");
		refusal(1005);
		editPopup(R.id.edit_email_textview, other + "@example.org");
		assertTrue(refusal(1014).length() > 0);
		editPopup(R.id.edit_username_textview, other);
		confirm();
		assertTrue(refusal(1012).length() > 0);
		GetUserAccountSettingsResponse server = serverSettings();
		assertEquals(name, server.username);
		// A refused rename leaves the one allowed username change unused.
		assertTrue(server.canChangeUsername);
	}

	@Test
	public void birthdayCanBeHidden() throws Exception {
		openSettings(false);
		// The server keeps these flags as the strings "0" and "1".
		assertEquals("0", serverSettings().hideBirthday);
		click(R.id.display_birthday_publicly_switch);
		// The exact-class check skips events of any RestResponse subclass, leaving the plain
		// answer to the toggle.
		bus.await(RestResponse.class, r -> r.getClass() == RestResponse.class);
		assertEquals("1", serverSettings().hideBirthday);
	}

	@Test
	public void meetNewPeopleTurnsOffAfterTheInfoAndBackOn() throws Exception {
		openSettings(false);
		// Turning the switch off first shows a notice; nothing is sent until it is confirmed,
		// hence the server still says "1".
		click(R.id.meet_new_people_switch);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.disabling_meet_new_people), shadowOf(info).getMessage().toString());
		assertEquals("1", serverSettings().meetNewPeople);
		confirm();
		bus.await(PostUserMeetNewPeopleResponse.class);
		assertEquals("0", serverSettings().meetNewPeople);
		// Turning it back on sends at once, with no notice to confirm.
		click(R.id.meet_new_people_switch);
		bus.await(PostUserMeetNewPeopleResponse.class);
		assertEquals("1", serverSettings().meetNewPeople);
	}

	@Test
	public void anonymousBrowsingSendsANonVipUserToPurchase() throws Exception {
		openSettings(false);
		// A non-VIP user is sent to PurchaseActivity for VIP; the switch springs back unchecked
		// and nothing is sent.
		click(R.id.anonymous_browsing_switch);
		Intent purchase = shadowOf(main).getNextStartedActivity();
		assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
		assertEquals(PurchaseActivity.PurchaseType.VIP.ordinal(), purchase.getIntExtra("extra_purchase_type", -1));
		assertFalse(((android.widget.Switch) main.findViewById(R.id.anonymous_browsing_switch)).isChecked());
		assertEquals("0", serverSettings().anonymousVisitor);
	}

	@Test
	public void anonymousBrowsingForAVip() throws Exception {
		// With vip set from openSettings, the same tap sends the change and starts no activity.
		openSettings(true);
		click(R.id.anonymous_browsing_switch);
		bus.await(RestResponse.class, r -> r.getClass() == RestResponse.class);
		assertEquals("1", serverSettings().anonymousVisitor);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void meetPreferencesAreSentWhenLeavingSettings() throws Exception {
		openSettings(false);
		// The range bar has no id used here; it is the sibling right after the age-range row in
		// their shared container.
		View row = (View) main.findViewById(R.id.age_range_textview).getParent();
		ViewGroup container = (ViewGroup) row.getParent();
		View bar = container.getChildAt(container.indexOfChild(row) + 1);
		// drag the upper thumb from the right end to the middle
		long t = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		// The touch starts one pixel inside the right end to grab the upper thumb, then moves it
		// to the middle. The exact age depends on the bar's mapping, so only the fixed lower bound
		// and a changed upper bound are checked.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
		String range = text(main, R.id.age_range_textview);
		assertTrue(range, range.startsWith("18-") && !range.equals("18-99"));
		((View) main.findViewById(R.id.show_me_choice).getParent()).performClick();
		assertEquals("Girls", text(main, R.id.show_me_choice));
		// The server still holds the old maximum, because preferences are not sent while settings
		// stay open.
		assertEquals(99, serverSettings().preferences.preferredMaxAge);

		// leaving settings for Meet through the drawer stops SettingsFragment; Meet waits for the answer, then reloads
		bus.events.clear();
		((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
		frames(main);
		ListView items = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView().findViewById(R.id.list);
		// Position 1 of the drawer list is the Meet item, as the next assertion confirms.
		items.performItemClick(items.getChildAt(1), 1, 1);
		frames(main);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MeetFragment);
		bus.await(PostEditPreferencesResponse.class);
		bus.await(GetUsersMeetResponse.class);
		MeetPreferences prefs = serverSettings().preferences;
		// The server now holds the dragged range, and "Girls" is stored as "female" for both the
		// friend and flirt genders.
		assertEquals(range, prefs.preferredMinAge + "-" + prefs.preferredMaxAge);
		assertEquals("female", prefs.friendGender);
		assertEquals("female", prefs.flirtGender);
	}

	@Test
	public void editPreferencesActivityStartedAsAndroidWouldSendsOnBack() throws Exception {
		openSettings(false);
		// Built the way the settings screen starts this activity, carrying the server's current
		// preferences; MainActivity is stopped first because the child covers it.
		Intent intent = new Intent(main, EditPreferencesActivity.class)
				.putExtra(EditPreferencesActivity.EXTRA_PREFERENCES, serverSettings().preferences);
		stopMain();
		ActivityController<EditPreferencesActivity> child = Robolectric.buildActivity(EditPreferencesActivity.class, intent).setup();
		EditPreferencesActivity edit = child.get();
		idle(100);
		((View) edit.findViewById(R.id.friend_with_options_textview).getParent()).performClick();
		Dialog choice = ShadowDialog.getLatestDialog();
		((RadioGroup) choice.findViewById(R.id.edit_profile_radiogroup)).getChildAt(1).performClick();
		choice.findViewById(R.id.moonit_popup_save_button).performClick();
		assertEquals(edit.getString(R.string.girls), ((TextView) edit.findViewById(R.id.friend_with_options_textview)).getText().toString());
		// Back sends the edit and sets the result; the server answers in lower case, while the
		// returned preferences carry the upper-case form.
		edit.onBackPressed();
		bus.await(PostEditPreferencesResponse.class);
		assertEquals("female", serverSettings().preferences.friendGender);
		Intent result = shadowOf(edit).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("FEMALE", ((MeetPreferences) result.getSerializableExtra(EditPreferencesActivity.EXTRA_PREFERENCES)).friendGender);
		child.pause().stop();
	}

	@Test
	public void notificationSettingsGoOutAndComeBackAsJson() throws Exception {
		openSettings(false);
		click(R.id.edit_notification_settings_textview);
		Intent out = shadowOf(main).getNextStartedActivity();
		assertEquals(EditNotificationSettingsActivity.class.getName(), out.getComponent().getClassName());
		// The settings leave as a JSON string extra; for a new user, birthdays start with push and
		// e-mail both on.
		assertTrue(out.getStringExtra("extra_notification_settings").contains("\"birthdays\":{\"notificationType\":\"birthdays\",\"push\":1,\"email\":1}"));

		stopMain();
		ActivityController<EditNotificationSettingsActivity> child = Robolectric.buildActivity(EditNotificationSettingsActivity.class, out).setup();
		EditNotificationSettingsActivity edit = child.get();
		idle(100);
		RecyclerView list = (RecyclerView) edit.findViewById(R.id.notification_settings_recyclerview);
		// Position 0 is birthdays, so this tap turns its push off and leaves e-mail on, as the
		// server checks show.
		assertEquals(12, list.getAdapter().getItemCount());
		list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.push_option_button).performClick();
		edit.findViewById(R.id.save_notification_settings_button).performClick();
		bus.await(RestResponse.class, r -> r.getClass() == RestResponse.class);
		assertEquals(0, serverSettings().notificationSettings.get("birthdays").push);
		assertEquals(1, serverSettings().notificationSettings.get("birthdays").email);

		// the result goes back to SettingsFragment (request 50), which hands the edited copy out next time
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		child.pause().stop();
		// The result is delivered against the same intent that started the child, between restart
		// and resume as Android would do it. mainStopped is then cleared so tearDown stops the
		// activity again.
		controller.restart();
		shadowOf(main).receiveResult(out, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		controller.resume();
		mainStopped = false;
		// The next start carries the edited JSON, push 0, without a fresh fetch.
		click(R.id.edit_notification_settings_textview);
		assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("extra_notification_settings")
				.contains("\"birthdays\":{\"notificationType\":\"birthdays\",\"push\":0,\"email\":1}"));
	}

	@Test
	public void deleteAccountWithAReasonLogsOut() throws Exception {
		openSettings(false);
		click(R.id.delete_account_textview);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(DeleteAccountActivity.class.getName(), intent.getComponent().getClassName());
		stopMain();
		ActivityController<DeleteAccountActivity> child = Robolectric.buildActivity(DeleteAccountActivity.class, intent).setup();
		DeleteAccountActivity delete = child.get();
		// The delete screen loads its reasons from the server before any can be chosen.
		bus.await(GetDeleteFeedbackOptionsResponse.class);
		idle(100);
		RadioGroup reasons = (RadioGroup) delete.findViewById(R.id.select_a_reason_radio_group);
		assertTrue(reasons.getChildCount() > 0);

		// With no reason chosen, the tap only shows an alert and sends nothing.
		delete.findViewById(R.id.delete_account_button).performClick();
		assertEquals(delete.getString(R.string.must_select_reason), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		reasons.getChildAt(0).performClick();
		((EditText) delete.findViewById(R.id.additional_thoughts_edittext)).setText("bye");
		delete.findViewById(R.id.delete_account_button).performClick();
		// A successful delete is followed by a logout; the checks then require exactly one toast,
		// one start of IntroActivity and no second start.
		bus.await(RestResponse.class, r -> r.getClass() == RestResponse.class);
		bus.await(LogoutResponse.class);
		idle(500);
		// one toast and one restart from the launcher
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
		assertEquals(delete.getString(R.string.account_successfully_deleted), ShadowToast.getTextOfLatestToast());
		assertEquals(IntroActivity.class.getName(), shadowOf(delete).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(delete).getNextStartedActivity());
		child.pause().stop();
		assertNull(PersistenceManager.getInstance().getSessionKey());
		// After deletion the old password no longer signs in.
		assertEquals(1005, login("secret1").errorCode);
	}

	@Test
	public void contactSupportWritesAMail() throws Exception {
		openSettings(false);
		click(R.id.feedback_textview);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		// The mail goes out through a chooser wrapping a SENDTO mailto intent; its body carries
		// the UID from the startup answer, with spaces encoded as %20.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		Uri uri = mail.getData();
		assertEquals("mailto", uri.getScheme());
		assertTrue(uri.toString(), uri.toString().startsWith("mailto:support@helpdesk.example?subject=BrameBex%20Support%20Inquiry&body="));
		assertTrue(uri.toString().contains("UID:%20" + TinglingApp.getInstance().mStartupResponse.uid));
	}

	@Test
	public void logoutGoesToIntroAndTheServerForgetsTheSession() throws Exception {
		openSettings(false);
		// Kept before logout so the server can be asked with it afterwards.
		String key = PersistenceManager.getInstance().getSessionKey();
		click(R.id.logout_textview);
		bus.await(LogoutResponse.class);
		idle(100);
		assertEquals(IntroActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertNull(PersistenceManager.getInstance().getSessionKey());
		// The old key is refused with error code 1001.
		assertEquals(1001, ask((Callback<GetUserAccountSettingsResponse> callback) -> API.getUserAccountSettings(key, callback)).errorCode);

		// the next user to sign in, in the same run of the app, hears their own Pusher channel
		stopMain();
		// A second user signs up in the same process, and MainActivity is built again as
		// IntroActivity would start it.
		RegisterResponse next = user(bus, "female", "1991-05-06", "@example.org", jpeg());
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(BaseActivity.EXTRA_CALL_STARTUP, true)).setup();
		bus.await(StartupResponse.class);
		// The realtime channel is named after the new user's uid, not the previous user's.
		assertEquals(next.user.uid, TinglingApp.getInstance().pusherChannel.getName());
		again.pause().stop();
	}
}
