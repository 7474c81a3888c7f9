/*
 * Exercises the app's push-notification handling under Robolectric. Each push is built in the
 * server's doubly encoded JSON form and broadcast to the app, and the GcmIntentService it starts
 * is run until it stops itself. The faked task list decides the outcome: with another app on top
 * the push becomes a system notification, whose title, text, content target and actions are
 * checked; with the app's own screen on top it goes to that screen. Actions are followed by
 * running the service their PendingIntent names, and results are read back from the server after
 * switching users with as(). Each test starts with two fresh users and a MainActivity whose
 * startup call has completed.
 */
package com.bramebex.android.jobs;

import static com.bramebex.android.Jobs.as;
import static com.bramebex.android.Jobs.closeScreens;
import static com.bramebex.android.Jobs.frames;
import static com.bramebex.android.Jobs.idle;
import static com.bramebex.android.Jobs.start;
import static com.bramebex.android.Jobs.uid;
import static com.bramebex.android.Jobs.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bramebex.android.Bus;
import com.bramebex.android.R;
import com.bramebex.android.activities.BaseActivity;
import com.bramebex.android.activities.ChatActivityV2;
import com.bramebex.android.activities.MainActivity;
import com.bramebex.android.activities.ProfileActivity;
import com.bramebex.android.activities.RateUserActivity;
import com.bramebex.android.activities.UserImageGalleryActivity;
import com.bramebex.android.activities.ViewRatingsActivity;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.model.GCM;
import com.bramebex.android.api.request.connect.PostConnectRequest;
import com.bramebex.android.api.request.connect.PostConnectionAcceptRequest;
import com.bramebex.android.api.request.messages.GetMessagesRequest;
import com.bramebex.android.api.request.messages.PostPhotoPermissionRequest;
import com.bramebex.android.api.request.notifications.GetNotificationsRequest;
import com.bramebex.android.api.request.photos.GetPhotoLikesRequest;
import com.bramebex.android.api.request.photos.GetUserPhotosRequest;
import com.bramebex.android.api.request.profile.GetUserProfileRequest;
import com.bramebex.android.api.response.auth.RegisterResponse;
import com.bramebex.android.api.response.connect.GetRateUserOptionsResponse;
import com.bramebex.android.api.response.connect.PostConnectResponse;
import com.bramebex.android.api.response.connect.PostConnectionAcceptResponse;
import com.bramebex.android.api.response.connect.PostConnectionRejectResponse;
import com.bramebex.android.api.response.messages.GetMessagesResponse;
import com.bramebex.android.api.response.messages.PhotoPermissionResponse;
import com.bramebex.android.api.response.messages.SendMessageResponse;
import com.bramebex.android.api.response.misc.StartupResponse;
import com.bramebex.android.api.response.notifications.GetNotificationsResponse;
import com.bramebex.android.api.response.photos.GetPhotoLikesResponse;
import com.bramebex.android.api.response.photos.GetUserPhotosResponse;
import com.bramebex.android.api.response.profile.GetUserProfileResponse;
import com.bramebex.android.push.GcmIntentService;
import com.bramebex.android.push.services.AcceptPhotoTradeRequestService;
import com.bramebex.android.push.services.AcceptRequestService;
import com.bramebex.android.push.services.ChatLauncherService;
import com.bramebex.android.push.services.LikePhotoService;
import com.bramebex.android.push.services.RateUserLauncherService;
import com.bramebex.android.push.services.RejectPhotoTradeRequestService;
import com.bramebex.android.push.services.RejectRequestService;
import com.bramebex.android.push.services.SendFlirtRequestService;
import com.bramebex.android.push.services.SendFriendRequestService;
import com.bramebex.android.utils.JobUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The NOTIFICATIONS / PUSH jobs (N1-N9): the notification center, pushes as Android delivers them, their actions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PushJobsTest {
	/**
	 * Each test gets its own bus, closed in tearDown.
	 */
	private final Bus bus = new Bus();
	private final Application app = RuntimeEnvironment.getApplication();
	/** The device's user and another. */
	private RegisterResponse me, bob;
	/**
	 * The MainActivity started in setUp; background() pauses and stops it.
	 */
	private ActivityController<MainActivity> home;

	/** Two new users; the device's user has signed in and MainActivity has started as IntroActivity starts it. */
	@Before
	public void setUp() throws Exception {
		bob = user(bus);
		// me is created after bob, and tests that never call as() act as me, so the last user
		// created is the acting one.
		me = user(bus);
		home = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra(BaseActivity.EXTRA_CALL_STARTUP, true));
		bus.await(StartupResponse.class);
		// Gives the UI time to apply the startup response before a test begins.
		idle(500);
	}

	@After
	public void tearDown() {
		closeScreens();
		bus.close();
	}

	/** What Android's task list says is on top: another app's screen (the app is in the background) or the app's own. */
	private void top(String pkg, String cls) {
		// Replaces the whole task list with one task whose top activity is pkg/cls. The foreground
		// test shows that a push is handled differently when the app's own screen is on top.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, cls);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** The user leaves the app for the home screen. */
	private void background() {
		// The activity is stopped and the launcher put on top, so the lifecycle and the task list
		// both show the app hidden.
		home.pause().stop();
		top("com.android.launcher", "com.android.launcher.Launcher");
	}

	/** The GCM payload the server sends about `from`: extras["default"] = {"GCM":"<the push as a JSON string>"}. */
	private static Intent payload(String kind, String screen, RegisterResponse from, int referenceId) {
		// The inner push is turned into a string under "GCM", and that object is serialized again
		// into extras["default"], so it has to be parsed twice. The unread counts 3 and 2 are what
		// the badges should show; the foreground test expects "3".
		JsonObject gcm = new JsonObject();
		gcm.addProperty("pushType", kind);
		gcm.addProperty("screen_id", screen);
		gcm.addProperty("message", "push " + kind);
		gcm.addProperty("sender_uid", from.user.uid);
		gcm.addProperty("sender_username", from.user.username);
		gcm.addProperty("reference_id", referenceId);
		gcm.addProperty("unreadNotifications", 3);
		gcm.addProperty("unreadConnections", 2);
		JsonObject outer = new JsonObject();
		outer.addProperty("GCM", gcm.toString());
		return new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.bramebex.android")
				.putExtra("from", "1234567890").putExtra("default", new GsonBuilder().disableHtmlEscaping().create().toJson(outer));
	}

	/** Android delivers the message to GcmBroadcastReceiver, which starts GcmIntentService holding a wake lock; it runs. */
	private Intent deliver(Intent message) throws Exception {
		// Sent as an ordered broadcast, as GCM delivery is; setPackage limits it to this app.
		app.sendOrderedBroadcast(message.setPackage(app.getPackageName()), null);
		idle(100);
		// The receiver's startService is only recorded, so the test takes that intent and runs the
		// service itself.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		run(GcmIntentService.class, started);
		return started;
	}

	/** Starts a service as Android does for an intent and waits for it to stop itself. */
	private <T extends Service> T run(Class<T> type, Intent intent) throws Exception {
		// create and then startCommand(0, 1), as Android would. The wait includes work off the
		// test thread, so the loop alternates idling the main looper with real sleeps until
		// stopSelf or until 15 s have passed.
		ServiceController<T> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
		long end = System.currentTimeMillis() + 15000;
		while (!shadowOf(controller.get()).isStoppedBySelf() && System.currentTimeMillis() < end) {
			idle(20);
			Thread.sleep(20);
		}
		assertTrue(type.getSimpleName() + " did not finish", shadowOf(controller.get()).isStoppedBySelf());
		return controller.get();
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The one notification the last push posted. */
	private Notification posted() {
		// Exactly one notification is expected. Tests cancel or consume earlier ones so that an
		// extra one fails here.
		List<Notification> all = shadowOf(notifications()).getAllNotifications();
		assertEquals(1, all.size());
		return all.get(0);
	}

	private static Intent target(PendingIntent pi) {
		// getSavedIntents holds every intent of the PendingIntent; the last one is the activity
		// that ends up on top.
		Intent[] intents = shadowOf(pi).getSavedIntents();
		return intents[intents.length - 1];
	}

	private static String cls(PendingIntent pi) {
		return target(pi).getComponent().getClassName();
	}

	private static NotificationCompat.Action action(Notification n, String title) {
		// Matches on the visible title, so callers pass the resolved string. A title with no
		// matching action fails the test.
		for (int i = 0; i < NotificationCompat.getActionCount(n); i++) {
			NotificationCompat.Action a = NotificationCompat.getAction(n, i);
			if (a.getTitle().toString().equals(title)) return a;
		}
		throw new AssertionError("no action " + title);
	}

	/** Taps an action that starts a service: the service runs with the intent the notification holds. */
	private void tap(Notification n, int title, Class<? extends Service> service) throws Exception {
		// The saved intent is not sent. After checking that it names the expected service, the
		// test runs it through run().
		Intent intent = target(action(n, app.getString(title)).getActionIntent());
		assertEquals(service.getName(), intent.getComponent().getClassName());
		run(service, intent);
	}

	/**
	 * bob sends me a request, and the drawer's bell then lists notifications from the server. The
	 * first row must be bob's, and tapping it opens his profile.
	 */
	@Test
	public void bellListsWhatOthersDidAndARowOpensTheirProfile() throws Exception {
		as(bob);
		RestJobManager.execute(new PostConnectRequest("CARD::ALL", uid(me), "R"), JobUtils.HIGH);
		bus.await(PostConnectResponse.class);
		as(me);
		MainActivity main = home.get();
		((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
		frames(main);
		main.findViewById(R.id.notifications_button).performClick();
		frames(main);
		GetNotificationsResponse shown = bus.await(GetNotificationsResponse.class);
		idle(500);
		assertEquals(bob.user.uid, shown.notifications.get(0).uid);
		RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
		RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
		assertEquals(shown.notifications.get(0).message,
				((TextView) row.itemView.findViewById(R.id.notification_message)).getText().toString());
		row.itemView.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
		// The default of -1 makes a missing arg_uid fail.
		assertEquals(uid(bob), next.getIntExtra("arg_uid", -1));
	}

	/** Each kind: {kind, screen_id, title, content target, action title > target ...}. */
	@Test
	public void eachPushKindPostsItsNotificationWithItsActions() throws Exception {
		String u = bob.user.username, main = MainActivity.class.getName(), profile = ProfileActivity.class.getName(),
				chat = ChatActivityV2.class.getName(), ratings = ViewRatingsActivity.class.getName(),
				gallery = UserImageGalleryActivity.class.getName(), flirt = SendFlirtRequestService.class.getName(),
				friend = SendFriendRequestService.class.getName();
		String[][] kinds = {
				{ "daily_match", "match", s(R.string.daily_match), main, s(R.string.friend), friend, s(R.string.flirt), flirt },
				{ "featured_user", "profile", s(R.string.featured_user_x, u), profile, s(R.string.friend), friend, s(R.string.flirt), flirt },
				{ "friend_birthday", "profile", s(R.string.your_friend_birthday), profile },
				{ "friend_birthday_multiple", "connections", s(R.string.todays_birthdays), main },
				{ "favorite", "profile", s(R.string.your_favorite, u), profile },
				{ "visitor", "profile", s(R.string.new_visitor_x, u), profile },
				{ "daily_refill", "meet", s(R.string.your_daily_refill), main },
				{ "sp_boost", "meet", s(R.string.free_credits), main },
				{ "request_received", "connections", s(R.string.new_connection_request), main,
						s(R.string.accept), AcceptRequestService.class.getName(), s(R.string.reject), RejectRequestService.class.getName() },
				{ "request_accepted", "chat", s(R.string.your_request_got_accepted), chat, s(R.string.send_icebreaker), chat },
				{ "rating", "notification_center", s(R.string.you_got_rated), ratings,
						s(R.string.rate_them_back), RateUserLauncherService.class.getName() },
				{ "re-rating", "notification_center", s(R.string.you_got_rated), ratings,
						s(R.string.rate_them_back), RateUserLauncherService.class.getName() },
				{ "rating_status", "my_profile", s(R.string.your_quality_rating), ratings },
				{ "pm_received", "chat", s(R.string.new_message), chat, s(R.string.profile), profile, s(R.string.view_message), chat },
				{ "pm_photo_request", "chat", s(R.string.your_new_photo_trade_request), chat,
						s(R.string.accept), AcceptPhotoTradeRequestService.class.getName(),
						s(R.string.reject), RejectPhotoTradeRequestService.class.getName() },
				{ "photo_like", "notification_center", s(R.string.your_new_photo_like), main, s(R.string.view_photo), gallery },
				{ "favorite_photo", "profile", s(R.string.your_favorite_new_photo), gallery,
						s(R.string.like_photo), LikePhotoService.class.getName(), s(R.string.chat), chat },
				{ "pm_photo", "chat", s(R.string.new_photo_from, u), chat, s(R.string.respond), chat, s(R.string.view_photo), chat },
				{ "pm_card", "chat", s(R.string.new_card_from, u), chat, s(R.string.respond), chat, s(R.string.view_card), chat },
				{ "pm_redeemable_card", "chat", s(R.string.new_gift_from, u), chat, s(R.string.respond), chat, s(R.string.redeem_gift), chat },
				{ "pm_blink", "chat", s(R.string.new_blink_from, u), chat },
				{ "pm_birthday_gift", "chat", s(R.string.your_birthday_gift), chat, s(R.string.open_gift), chat },
		};
		// The app goes to the background once, so every push becomes a notification. Reference id
		// 7 is sent with each one.
		background();
		for (String[] k : kinds) {
			// Cleared for each row so posted() sees only this push's notification.
			notifications().cancelAll();
			deliver(payload(k[0], k[1], bob, 7));
			Notification n = posted();
			assertEquals(k[0], k[2], n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			assertEquals(k[0], "push " + k[0], n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			// For MainActivity the screen_id must travel as EXTRA_SCREEN_ID, and for
			// ProfileActivity the sender's uid as arg_uid.
			assertEquals(k[0], k[3], cls(n.contentIntent));
			if (k[3].equals(main)) assertEquals(k[0], k[1], target(n.contentIntent).getStringExtra(MainActivity.EXTRA_SCREEN_ID));
			if (k[3].equals(profile)) assertEquals(k[0], uid(bob), target(n.contentIntent).getIntExtra("arg_uid", -1));
			// Titles and classes are flattened into one list, so comparing it with the row's tail
			// from index 4 checks order and count together.
			List<String> actions = new ArrayList<String>();
			for (int i = 0; i < NotificationCompat.getActionCount(n); i++) {
				actions.add(NotificationCompat.getAction(n, i).getTitle().toString());
				actions.add(cls(NotificationCompat.getAction(n, i).getActionIntent()));
			}
			assertEquals(k[0], Arrays.asList(k).subList(4, k.length), actions);
			// a message can be answered from the notification (Wear)
			boolean reply = k[0].startsWith("pm_") && !k[0].equals("pm_photo_request");
			// For example, pm_received and pm_blink expect a Wear reply action, while
			// pm_photo_request and every kind without the pm_ prefix expect none.
			assertEquals(k[0], reply, !new NotificationCompat.WearableExtender(n).getActions().isEmpty());
		}
	}

	@Test
	public void inTheForegroundAPushGoesToTheOpenScreen() throws Exception {
		// The app's own MainActivity is on top, so the push goes to the bus as a GCM event instead
		// of a notification. The badge takes unreadNotifications, 3, from the payload.
		top(app.getPackageName(), MainActivity.class.getName());
		deliver(payload("request_received", "connections", bob, 0));
		GCM event = bus.await(GCM.class);
		assertEquals("request_received", event.moonitEvent);
		assertEquals(bob.user.uid, event.senderUid);
		idle(100);
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		TextView badge = (TextView) home.get().findViewById(R.id.badge);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());
	}

	@Test
	public void flirtOrFriendFromAPushSendsTheRequest() throws Exception {
		// carol is created last, so as(me) switches back to me.
		RegisterResponse carol = user(bus);
		as(me);
		background();
		deliver(payload("daily_match", "match", bob, 0));
		tap(posted(), R.string.flirt, SendFlirtRequestService.class);
		bus.await(PostConnectResponse.class);
		// The notification is gone once its action has sent the request.
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		deliver(payload("featured_user", "profile", carol, 0));
		tap(posted(), R.string.friend, SendFriendRequestService.class);
		bus.await(PostConnectResponse.class);
		// each accepts; the connection keeps the kind of request
		for (RegisterResponse other : new RegisterResponse[] { bob, carol }) {
			// Each target accepts as itself. The stored connection type then shows which request
			// was sent: the flirt to bob gives "R", the friend request to carol gives "F".
			as(other);
			RestJobManager.execute(new PostConnectionAcceptRequest(uid(me)), JobUtils.HIGH);
			bus.await(PostConnectionAcceptResponse.class);
		}
		as(me);
		assertEquals("R", profile(bob).connection.connectionDetails.type);
		assertEquals("F", profile(carol).connection.connectionDetails.type);
	}

	@Test
	public void acceptOrRejectARequestFromItsPush() throws Exception {
		RegisterResponse carol = user(bus);
		// Both bob and carol send me a request first, so each push has a pending request to act
		// on.
		for (RegisterResponse other : new RegisterResponse[] { bob, carol }) {
			as(other);
			RestJobManager.execute(new PostConnectRequest("CARD::ALL", uid(me), "R"), JobUtils.HIGH);
			bus.await(PostConnectResponse.class);
		}
		as(me);
		background();
		deliver(payload("request_received", "connections", bob, 0));
		tap(posted(), R.string.accept, AcceptRequestService.class);
		// targetedUid confirms the action was applied to the push's sender.
		assertEquals(Integer.valueOf(uid(bob)), bus.await(PostConnectionAcceptResponse.class).targetedUid);
		deliver(payload("request_received", "connections", carol, 0));
		tap(posted(), R.string.reject, RejectRequestService.class);
		assertEquals(Integer.valueOf(uid(carol)), bus.await(PostConnectionRejectResponse.class).targetedUid);
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		// After the accept bob's status reads 2; after the reject carol's reads 0.
		assertEquals(2, profile(bob).status);
		assertEquals(0, profile(carol).status);
	}

	@Test
	public void allowOrDenyAPhotoTradeFromItsPush() throws Exception {
		as(bob);
		RestJobManager.execute(new PostPhotoPermissionRequest(uid(me), "REQUEST"), JobUtils.HIGH);
		bus.await(PhotoPermissionResponse.class);
		as(me);
		background();
		deliver(payload("pm_photo_request", "chat", bob, 0));
		tap(posted(), R.string.accept, AcceptPhotoTradeRequestService.class);
		assertEquals("ON", bus.await(PhotoPermissionResponse.class).permission);
		// Checked again from bob's side, through photoChatStatus in his chat with me.
		assertEquals("ON", tradeAsBobSeesIt());
		// A second push of the same kind lets the reject path act on the request that was just
		// allowed, turning it "OFF".
		deliver(payload("pm_photo_request", "chat", bob, 0));
		tap(posted(), R.string.reject, RejectPhotoTradeRequestService.class);
		assertEquals("OFF", bus.await(PhotoPermissionResponse.class).permission);
		assertEquals("OFF", tradeAsBobSeesIt());
	}

	/**
	 * Switches to bob for a single read and back to me, so callers keep acting as me.
	 */
	private String tradeAsBobSeesIt() {
		as(bob);
		RestJobManager.execute(new GetMessagesRequest(uid(me), 0, 20), JobUtils.HIGH);
		String status = bus.await(GetMessagesResponse.class).photoChatStatus;
		as(me);
		return status;
	}

	@Test
	public void likeAPhotoFromItsPush() throws Exception {
		RestJobManager.execute(new GetUserPhotosRequest(uid(bob)), JobUtils.HIGH);
		String photo = bus.await(GetUserPhotosResponse.class).photos.get(0).id;
		background();
		// The photo id is numeric text and goes out as the push's reference_id. Liking from the
		// push must reach that photo.
		deliver(payload("favorite_photo", "profile", bob, Integer.parseInt(photo)));
		tap(posted(), R.string.like_photo, LikePhotoService.class);
		RestJobManager.execute(new GetPhotoLikesRequest(photo), JobUtils.HIGH);
		// As a new user's photo, its only liker is me.
		assertEquals(me.user.uid, bus.await(GetPhotoLikesResponse.class).likers.get(0).uid);
	}

	@Test
	public void rateBackFromAPushOpensTheRating() throws Exception {
		background();
		deliver(payload("rating", "notification_center", bob, 0));
		tap(posted(), R.string.rate_them_back, RateUserLauncherService.class);
		// The launcher service starts RateUserActivity with bob's uid and an already loaded
		// rating-options response carrying his username.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(RateUserActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(uid(bob), next.getIntExtra("extra_target_uid", -1));
		assertEquals(bob.user.username, ((GetRateUserOptionsResponse) next.getSerializableExtra("extra_rating_response")).user.username);
	}

	@Test
	public void replyToAMessageFromItsNotification() throws Exception {
		background();
		deliver(payload("pm_received", "chat", bob, 0));
		// The first Wear action carries the RemoteInput. The reply text is attached to a copy of
		// its intent under EXTRA_VOICE_REPLY, as the system does when the user answers.
		NotificationCompat.Action reply = new NotificationCompat.WearableExtender(posted()).getActions().get(0);
		Intent intent = new Intent(target(reply.getActionIntent()));
		Bundle typed = new Bundle();
		typed.putCharSequence(GcmIntentService.EXTRA_VOICE_REPLY, "see you at eight");
		RemoteInput.addResultsToIntent(reply.getRemoteInputs(), intent, typed);
		// Sent as a plain broadcast, the way the action's intent is delivered here.
		app.sendBroadcast(intent);
		bus.await(SendMessageResponse.class);
		as(bob);
		RestJobManager.execute(new GetMessagesRequest(uid(me), 0, 20), JobUtils.HIGH);
		GetMessagesResponse chat = bus.await(GetMessagesResponse.class);
		// bob's last message must be the reply text.
		assertEquals("see you at eight", chat.messages.get(chat.messages.size() - 1).message);
	}

	@Test
	public void chatLauncherLoadsTheProfile() throws Exception {
		// Launching chat with bob loads his profile, and the server then lists me as a visitor
		// among bob's notifications.
		run(ChatLauncherService.class, new Intent(app, ChatLauncherService.class).putExtra("target_uid", uid(bob)));
		assertEquals(bob.user.username, bus.await(GetUserProfileResponse.class).profileResponse.username);
		as(bob);
		RestJobManager.execute(new GetNotificationsRequest(), JobUtils.HIGH);
		assertTrue(bus.await(GetNotificationsResponse.class).notifications.stream()
				.anyMatch(n -> n.messageType.equals("visitor") && n.uid.equals(me.user.uid)));
	}

	/** The wake lock GcmBroadcastReceiver took is given back however the push ends. */
	@Test
	public void aPushWithNothingToShowReleasesTheWakeLock() throws Exception {
		background();
		// Without extras["default"] there is nothing to parse, yet the wake lock must still be
		// released.
		Intent empty = payload("visitor", "profile", bob, 0);
		empty.removeExtra("default");
		deliver(empty);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// An empty task list is the other path tried: no notification is posted and the lock is
		// released.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
		deliver(payload("visitor", "profile", bob, 0));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
	}

	private GetUserProfileResponse profile(RegisterResponse user) {
		RestJobManager.execute(new GetUserProfileRequest(uid(user)), JobUtils.HIGH);
		// Filters by username so that only the response for the requested user is returned.
		return bus.await(GetUserProfileResponse.class, p -> p.profileResponse.username.equals(user.user.username));
	}

	/**
	 * Resolves an app string, formatting it with any given arguments.
	 */
	private String s(int id, Object... args) {
		return app.getString(id, args);
	}
}
