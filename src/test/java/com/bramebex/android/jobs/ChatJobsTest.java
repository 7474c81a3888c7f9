/*
 * Robolectric tests that drive the chat flows through the app's real screens, with two users of
 * the server talking to each other. Most tests register two users, have one write through request
 * jobs, then start MainActivity, ChatActivityV2, the older ChatActivity or RateUserActivity and
 * check both what the screen shows and what the server then holds. Responses and events arrive on
 * the shared Bus, and the tests block on them with bus.await, sometimes with a predicate that
 * skips answers meant for other work. The private helpers build the usual path. main signs a user
 * in and waits for StartupResponse. chat and legacyChat go on from there to open a conversation
 * and wait for its first history load. history reads the server's copy of a conversation as one
 * side.
 */
package com.bramebex.android.jobs;

import static com.bramebex.android.Jobs.as;
import static com.bramebex.android.Jobs.closeScreens;
import static com.bramebex.android.Jobs.frames;
import static com.bramebex.android.Jobs.freshInstall;
import static com.bramebex.android.Jobs.idle;
import static com.bramebex.android.Jobs.image;
import static com.bramebex.android.Jobs.jpeg;
import static com.bramebex.android.Jobs.start;
import static com.bramebex.android.Jobs.subscribed;
import static com.bramebex.android.Jobs.text;
import static com.bramebex.android.Jobs.texts;
import static com.bramebex.android.Jobs.uid;
import static com.bramebex.android.Jobs.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bramebex.android.Bus;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.activities.BaseActivity;
import com.bramebex.android.activities.ChatActivity;
import com.bramebex.android.activities.ChatActivityV2;
import com.bramebex.android.activities.MainActivity;
import com.bramebex.android.activities.RateUserActivity;
import com.bramebex.android.activities.SendChatPhotoActivity;
import com.bramebex.android.api.RestClient;
import com.bramebex.android.api.event.Event;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.chat.MessageFailedToSendEvent;
import com.bramebex.android.api.event.chat.MessageReceivedEvent;
import com.bramebex.android.api.event.chat.SeenEvent;
import com.bramebex.android.api.model.MessageThread;
import com.bramebex.android.api.model.MessageThreadV2;
import com.bramebex.android.api.model.MessageV2;
import com.bramebex.android.api.request.connect.PostConnectRequest;
import com.bramebex.android.api.request.messages.GetBlinkV2Request;
import com.bramebex.android.api.request.messages.GetChatMessagesRequest;
import com.bramebex.android.api.request.messages.GetMessageThreadsV2Request;
import com.bramebex.android.api.request.messages.GetMessageThreadsRequest;
import com.bramebex.android.api.request.messages.GetTypingRequest;
import com.bramebex.android.api.request.messages.SendMessageV2Request;
import com.bramebex.android.api.request.messages.SendPhotoV2Request;
import com.bramebex.android.api.response.auth.RegisterResponse;
import com.bramebex.android.api.response.connect.PostConnectionBlockResponse;
import com.bramebex.android.api.response.connect.PostConnectResponse;
import com.bramebex.android.api.response.connect.GetRateUserOptionsResponse;
import com.bramebex.android.api.response.messages.GetBlinkV2Response;
import com.bramebex.android.api.response.messages.GetChatMessagesV2Response;
import com.bramebex.android.api.response.messages.GetMessageThreadsV2Response;
import com.bramebex.android.api.response.messages.GetMessageThreadsResponse;
import com.bramebex.android.api.response.messages.PhotoPermissionResponse;
import com.bramebex.android.api.response.messages.GetMessagesResponse;
import com.bramebex.android.api.response.messages.PostMessageThreadSearchV2Response;
import com.bramebex.android.api.response.messages.SendMessageResponse;
import com.bramebex.android.api.response.messages.SendMessageV2Response;
import com.bramebex.android.api.response.messages.RedeemGiftResponse;
import com.bramebex.android.api.response.messages.SendPhotoV2Response;
import com.bramebex.android.api.response.messages.TypingResponse;
import com.bramebex.android.api.response.misc.StartupResponse;
import com.bramebex.android.fragment.PhotoPagerFragmentAds;
import com.bramebex.android.fragment.chat.ViewBlinkFragment;
import com.bramebex.android.singletons.PersistenceManager;
import com.bramebex.android.ui.adapter.ChatV2Adapter;
import com.bramebex.android.ui.adapter.MessageThreadAdapter;
import com.bramebex.android.ui.adapter.viewholder.MessageThreadViewHolder;
import com.bramebex.android.utils.JobUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import retrofit.mime.TypedFile;

/** The MESSAGES / CHAT jobs (H1-H14) between two users of the server, run from the screens that start them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChatJobsTest {
	/**
	 * Every helper and test awaits its responses and events on this one bus, so an await can also
	 * see answers from other requests still in flight; several awaits narrow the match with a
	 * predicate for that reason.
	 */
	private final Bus bus = new Bus();
	/**
	 * Set by chat and by the birthday test, so a test can pause, stop, restart or destroy the
	 * conversation screen it opened.
	 */
	private ActivityController<ChatActivityV2> chatController;
	/**
	 * Set by main; chat and legacyChat use it to pause and stop MainActivity before a chat is
	 * started over it.
	 */
	private ActivityController<MainActivity> mainController;
	/**
	 * Set by legacyChat, so the photo trade test can destroy alice's older chat before bob's is
	 * opened through the same field.
	 */
	private ActivityController<ChatActivity> legacy;

	@Before
	public void setUp() throws Exception {
		// Runs before each test. Tests then count threads and messages as if only their own sends
		// exist, e.g. exactly one thread in the drawer test.
		freshInstall();
	}

	@After
	public void tearDown() {
		// The test bodies end with screens, the bus and the Pusher connection still open, so all
		// three are closed after each test.
		closeScreens();
		bus.close();
		TinglingApp.getInstance().pusher.disconnect();
	}

	/** The other user's phone sends a text: his session, while this app stays signed in as it is. */
	private SendMessageV2Response send(RegisterResponse from, RegisterResponse to, String text) {
		// The recipient's uid is parsed from its string form. The second argument is the temp id:
		// the blocking test passes 5 and gets 5 back in MessageFailedToSendEvent. Replacing
		// sessionKey sends the text as from, whoever the app is signed in as.
		SendMessageV2Request request = new SendMessageV2Request(Integer.parseInt(to.user.uid), 1, text);
		request.sessionKey = from.session_key;
		// The await returns the first SendMessageV2Response on the bus; the typing test reads its
		// contentId as the server id of the sent text.
		RestJobManager.execute(request, JobUtils.HIGH);
		return bus.await(SendMessageV2Response.class);
	}

	/** Starts MainActivity signed in as the user, as IntroActivity does, and waits for the startup call. */
	private MainActivity main(RegisterResponse user) {
		as(user);
		// EXTRA_CALL_STARTUP makes the screen issue the startup call, and the await below blocks
		// until its StartupResponse arrives.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra(BaseActivity.EXTRA_CALL_STARTUP, true);
		mainController = start(MainActivity.class, intent);
		bus.await(StartupResponse.class);
		idle(200);
		return mainController.get();
	}

	/** As bob, in MainActivity (his Pusher channel subscribed), opens the chat with alice the way the list's tap does. */
	private ChatActivityV2 chat(RegisterResponse bob, RegisterResponse alice) throws Exception {
		main(bob);
		// The chat tests rely on realtime events such as SeenEvent and MessageReceivedEvent
		// reaching bob, so the subscription is awaited before the chat opens.
		subscribed();
		// MainActivity is paused and stopped as Android does when another activity covers it,
		// leaving the chat as the only resumed screen.
		mainController.pause().stop();
		// Starts as an empty thread so the chat still opens when alice is missing from the page
		// read below; the loop keeps the last thread whose user uid matches alice's.
		MessageThreadV2 thread = new MessageThreadV2();
		RestJobManager.execute(new GetMessageThreadsV2Request(0, 1), JobUtils.HIGH);
		for (MessageThreadV2 t : bus.await(GetMessageThreadsV2Response.class).messages) {
			if (t.user.uid == uid(alice)) thread = t;
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivityV2.class)
				.putExtra(ChatActivityV2.EXTRA_THREAD_DATA, thread);
		chatController = start(ChatActivityV2.class, intent);
		ChatActivityV2 chat = chatController.get();
		// The chat's first history load; awaiting it means every test built on chat asserts
		// against history already rendered.
		bus.await(GetChatMessagesV2Response.class);
		idle(300);
		return chat;
	}

	/** What the server holds of the chat, as the other user's app reads it. */
	private GetChatMessagesV2Response history(RegisterResponse reader, RegisterResponse other) {
		as(reader);
		// The remaining arguments are "0" and false. The predicate on the await keeps only the
		// response for this thread, because an open ChatActivityV2 can be loading its own history
		// on the same bus at the same time.
		RestJobManager.execute(new GetChatMessagesRequest(uid(other), "0", false), JobUtils.HIGH);
		return bus.await(GetChatMessagesV2Response.class, e -> e.request.threadUid == uid(other));
	}

	private static RecyclerView messages(Activity chat) {
		// Searching inside chat_content_container returns the recycler_view under that container,
		// not another view in the layout with the same id.
		return (RecyclerView) chat.findViewById(R.id.chat_content_container).findViewById(R.id.recycler_view);
	}

	/** The chat row (a RecyclerView child) that holds the view: the row is what the user taps. */
	private static View row(View view) {
		while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
		// The climb stops only at a direct child of a RecyclerView. A view outside any
		// RecyclerView reaches the window root, whose parent is not a View, and then the cast or
		// the next getParent call fails.
		return view;
	}

	private static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadow ConnectivityManager reports a connected wifi network when online and no
		// active network (null) when offline. Both tests that go offline set it back to online
		// before they end.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	@Test
	public void drawerMessagesListsSearchesAndOpensAConversation() throws Exception {
		// alice writes before bob's app starts, so bob's thread list holds exactly one thread when
		// it first loads.
		RegisterResponse alice = user(bus), bob = user(bus);
		send(alice, bob, "hello bob");
		MainActivity main = main(bob);

		main.openDrawer();
		frames(main);
		ListView drawer = (ListView) main.findViewById(R.id.list);
		// The fourth child is tapped as position 3, which matches only while the drawer is not
		// scrolled; the await below shows the tap loads the thread list.
		drawer.performItemClick(drawer.getChildAt(3), 3, 3);
		frames(main);
		GetMessageThreadsV2Response threads = bus.await(GetMessageThreadsV2Response.class);
		idle(500);
		assertEquals(1, threads.messages.size());
		RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
		List<String> shown = texts(list);
		assertTrue(shown.toString(), shown.contains(alice.user.username));
		assertTrue(shown.toString(), shown.contains("hello bob"));

		// The search field sits inside the RecyclerView, so it is found from list rather than from
		// the activity.
		EditText search = (EditText) list.findViewById(R.id.search_edittext);
		// A five-character prefix of alice's username, expected to match only her thread; the
		// generated name must be at least five characters long or substring throws.
		search.setText(alice.user.username.substring(0, 5));
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(1, bus.await(PostMessageThreadSearchV2Response.class).results.size());
		idle(500);
		assertTrue(texts(list).contains(alice.user.username));

		// The row at child index 1 is tapped as alice's. The checks below confirm it by the uid in
		// the thread the started chat receives.
		list.getChildAt(1).performClick();
		// Under Robolectric the chat is not launched; the shadow records the intent, which is read
		// back here.
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivityV2.class.getName(), chat.getComponent().getClassName());
		MessageThreadV2 thread = (MessageThreadV2) chat.getSerializableExtra(ChatActivityV2.EXTRA_THREAD_DATA);
		assertEquals(Integer.parseInt(alice.user.uid), thread.user.uid);
	}

	@Test
	public void aChatShowsItsHistorySendsResendsAFailedTextAndCachesIt() throws Exception {
		RegisterResponse alice = user(bus), bob = user(bus);
		send(alice, bob, "hello bob");
		ChatActivityV2 chat = chat(bob, alice);
		assertEquals(alice.user.username, ((TextView) chat.findViewById(R.id.header_username)).getText().toString());
		assertNull("only the chat's own header", chat.getSupportActionBar());
		assertTrue(texts(messages(chat)).contains("hello bob"));

		EditText input = (EditText) chat.findViewById(R.id.input_edittext);
		input.setText("hi alice");
		chat.findViewById(R.id.send_message_button).performClick();
		// The online send must reach the server before "hi alice" is looked for in the list.
		bus.await(SendMessageV2Response.class);
		idle(300);
		assertTrue(texts(messages(chat)).contains("hi alice"));

		// With no active network the send fails, and the message shows "Failed to send" in the
		// list.
		setOnline(false);
		input.setText("again");
		chat.findViewById(R.id.send_message_button).performClick();
		idle(300);
		List<String> shown = texts(messages(chat));
		assertTrue(shown.toString(), shown.contains("Failed to send"));
		setOnline(true);
		RecyclerView list = messages(chat);
		// The last row is the failed message. Tapping it resends, and with the network back the
		// resend yields a second SendMessageV2Response.
		list.getChildAt(list.getChildCount() - 1).performClick();
		bus.await(SendMessageV2Response.class);
		idle(300);
		assertFalse(texts(messages(chat)).contains("Failed to send"));

		// The back button only finishes the activity. The controller then drives pause, stop and
		// destroy, after which the chat is expected to be in chatHashmapV2 and in the
		// "messages_cache" preference.
		chat.findViewById(R.id.chat_back_button).performClick();
		assertTrue(chat.isFinishing());
		chatController.pause().stop().destroy();
		idle(500);
		GetChatMessagesV2Response cached = TinglingApp.getInstance().chatHashmapV2.get(uid(alice));
		// Three messages: "hello bob", "hi alice" and the resent "again"; the failed attempt does
		// not remain as a separate entry.
		assertEquals(3, cached.messages.size());
		assertTrue(PersistenceManager.getInstance().getString("messages_cache").contains("again"));

		// Read as alice, the server holds the same three, with the resent text last at index 2.
		GetChatMessagesV2Response held = history(alice, bob);
		assertEquals(3, held.totalMessageCount);
		assertEquals("again", held.messages.get(2).message);
	}

	@Test
	public void aChatRestartedAfterItsOlderHistoryLoadedShowsEachMessageOnce() throws Exception {
		RegisterResponse alice = user(bus), bob = user(bus);
		// Twenty-five texts, more than the first history load returns, so scrolling to the top
		// must load older ones.
		for (int i = 1; i <= 25; i++) send(alice, bob, "text " + i);
		ChatActivityV2 chat = chat(bob, alice);
		messages(chat).scrollToPosition(0);
		// reverse == 1 picks the older-page load from the scroll. It brings 5 messages, so the
		// first load showed the other 20, and 20 + 5 gives the 25 counted at the end.
		assertEquals(5, bus.await(GetChatMessagesV2Response.class, e -> e.request.reverse == 1).messages.size());
		idle(300);
		// Stopping and restarting the screen makes it load history again. The checks below catch a
		// reload that adds messages already in the adapter a second time.
		chatController.pause().stop();
		chatController.restart().resume();
		bus.await(GetChatMessagesV2Response.class);
		idle(300);
		List<String> shown = new ArrayList<String>();
		// Non-message items in the adapter are skipped, so only texts are counted.
		for (Object item : ((ChatV2Adapter) messages(chat).getAdapter()).getItemsList()) {
			if (item instanceof MessageV2) shown.add(((MessageV2) item).message);
		}
		// A duplicate would show as more than 25 items here, or as fewer distinct texts than items
		// in the next check.
		assertEquals(shown.toString(), 25, shown.size());
		assertEquals(shown.toString(), 25, new HashSet<String>(shown).size());
	}

	@Test
	public void typingReachesThePartnerSeenComesBackAndAMessageArrivesInTheOpenChat() throws Exception {
		RegisterResponse alice = user(bus), bob = user(bus);
		send(alice, bob, "hello bob");
		ChatActivityV2 chat = chat(bob, alice);
		EditText input = (EditText) chat.findViewById(R.id.input_edittext);
		// Only typing, no send yet: bob's input holds text, and alice's poll below should see him
		// typing.
		input.setText("hi");
		as(alice);
		RestJobManager.execute(new GetTypingRequest(uid(bob), 0), JobUtils.HIGH);
		// an older chat's poll from an earlier test may still answer: wait for the partner's typing
		assertEquals(1, bus.await(TypingResponse.class, t -> t.typing == 1).typing);

		// The message id comes from the send response's contentId. Reading the history as alice is
		// expected to mark it seen, after which bob's chat gets a SeenEvent with that id as
		// lastSeenId.
		as(bob);
		input.setText("hi alice");
		chat.findViewById(R.id.send_message_button).performClick();
		int sent = bus.await(SendMessageV2Response.class).contentId;
		history(alice, bob);
		as(bob);
		bus.await(SeenEvent.class, e -> e.lastSeenId == sent);
		idle(300);
		MessageV2 mine = null;
		// Adapter ids are strings, so the contentId is compared through String.valueOf. If the
		// sent message is not in the list, mine stays null and the assert below throws
		// NullPointerException.
		for (Object item : ((ChatV2Adapter) messages(chat).getAdapter()).getItemsList()) {
			if (item instanceof MessageV2 && String.valueOf(sent).equals(((MessageV2) item).id)) mine = (MessageV2) item;
		}
		assertEquals(MessageV2.MessageState.SEEN, mine.messageState);

		// A message arriving while its sender's chat is open goes straight into the list. No
		// "message_received" banner appears, unlike over MainActivity in the next test.
		int incoming = send(alice, bob, "are you there?").contentId;
		bus.await(MessageReceivedEvent.class);
		idle(500);
		List<String> shown = texts(messages(chat));
		assertTrue(shown.toString(), shown.contains("are you there?"));
		assertNull(chat.getSupportFragmentManager().findFragmentByTag("message_received"));
		// Index 2 is the incoming text, after "hello bob" and "hi alice". Its state is read up to
		// 10 more times, 200 ms apart (about 2 s), until the server reports it SEEN.
		MessageV2 theirs = history(alice, bob).messages.get(2);
		for (int i = 0; i < 10 && theirs.messageState != MessageV2.MessageState.SEEN; i++) {
			Thread.sleep(200);
			theirs = history(alice, bob).messages.get(2);
		}
		assertEquals(incoming, Integer.parseInt(theirs.id));
		assertEquals(MessageV2.MessageState.SEEN, theirs.messageState);
	}

	@Test
	public void aMessageElsewhereSlidesDownABannerThatOpensTheChat() throws Exception {
		RegisterResponse alice = user(bus), bob = user(bus);
		MainActivity main = main(bob);
		// The subscription must be live before alice sends, or the MessageReceivedEvent awaited
		// below would not reach bob.
		subscribed();
		send(alice, bob, "psst");
		as(bob);
		bus.await(MessageReceivedEvent.class);
		idle(300);
		// The banner is a fragment tagged "message_received" on MainActivity; its text names the
		// sender and shows the message.
		Fragment banner = main.getSupportFragmentManager().findFragmentByTag("message_received");
		List<String> shown = texts(banner.getView());
		assertTrue(shown.toString(), shown.contains("New message from " + alice.user.username));
		assertTrue(shown.contains("psst"));
		// Tapping the banner starts alice's chat, recorded by the shadow, and removes the banner
		// fragment.
		banner.getView().performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(uid(alice), ((MessageThreadV2) intent.getSerializableExtra(ChatActivityV2.EXTRA_THREAD_DATA)).user.uid);
		idle(300);
		assertNull(main.getSupportFragmentManager().findFragmentByTag("message_received"));

		// Started by hand from the recorded intent, since Robolectric only records it.
		ChatActivityV2 chat = start(ChatActivityV2.class, intent).get();
		bus.await(GetChatMessagesV2Response.class);
		idle(300);
		assertTrue(texts(messages(chat)).contains("psst"));
	}

	@Test
	public void aPhotoAndABlinkAreSentFromTheChat() throws Exception {
		RegisterResponse alice = user(bus), bob = user(bus);
		send(alice, bob, "send me a photo");
		ChatActivityV2 chat = chat(bob, alice);
		assertTrue(chat.findViewById(R.id.send_photo_button).isShown());
		// Two rounds through the photo screen. Blink option 0 gives a plain photo and option 3 a
		// blink; the server later reports their durations as 0 and 5.
		for (int option : new int[] { 0, 3 }) {
			chat.findViewById(R.id.send_photo_button).performClick();
			Intent pick = shadowOf(chat).getNextStartedActivity();
			assertEquals(SendChatPhotoActivity.class.getName(), pick.getComponent().getClassName());
			// The chat is paused and stopped while SendChatPhotoActivity runs and restarted after
			// it finishes, as Android would do.
			chatController.pause().stop();
			ActivityController<SendChatPhotoActivity> sender = start(SendChatPhotoActivity.class, pick);
			sender.get().onPhotoSelected(jpeg().getPath()); // as the gallery picker hands on the chosen photo
			idle(300);
			sender.get().findViewById(R.id.expires_option_textview).performClick();
			((ViewGroup) sender.get().findViewById(R.id.blink_options_container)).getChildAt(option).performClick();
			sender.get().findViewById(R.id.send_textview).performClick();
			assertTrue(sender.get().isFinishing());
			chatController.restart().resume();
			bus.await(SendPhotoV2Response.class);
			idle(300);
		}
		GetChatMessagesV2Response held = history(alice, bob);
		// Index 0 is alice's text, 1 the photo with duration 0, and 2 the blink with duration 5.
		assertEquals(MessageV2.TYPE_PHOTO, held.messages.get(1).type);
		assertEquals(0, held.messages.get(1).duration);
		assertEquals(5, held.messages.get(2).duration);
	}

	@Test
	public void aPhotoShowsAndOpensInThePagerAndABlinkOpensOnce() throws Exception {
		RegisterResponse alice = user(bus), bob = user(bus);
		as(alice);
		// Two photos go to bob before his chat opens. They differ in the second argument, 0 then
		// 3, and in the fourth, 1 then 2; the chat shows one as message_photo and one as
		// message_blink.
		RestClient.getInstance(TinglingApp.getInstance()).generateAndExecuteRequest(
				new SendPhotoV2Request(uid(bob), 0, 0, 1, new TypedFile("image/jpeg", image())));
		bus.await(SendPhotoV2Response.class);
		RestClient.getInstance(TinglingApp.getInstance()).generateAndExecuteRequest(
				new SendPhotoV2Request(uid(bob), 3, 0, 2, new TypedFile("image/jpeg", image())));
		bus.await(SendPhotoV2Response.class);
		ChatActivityV2 chat = chat(bob, alice);
		RecyclerView list = messages(chat);
		View photo = list.findViewById(R.id.message_photo);
		// The photo is loaded asynchronously into the view's background. The loop polls up to 100
		// times, each a 50 ms idle plus a 20 ms sleep, so at most about 7 s.
		for (int i = 0; i < 100 && !(photo.getBackground() instanceof BitmapDrawable); i++) {
			idle(50);
			Thread.sleep(20);
		}
		assertTrue(photo.getBackground() instanceof BitmapDrawable);

		row(photo).performClick();
		idle(300);
		// The pager is added over android.R.id.content; popping the back stack removes it before
		// the blink is tapped.
		assertTrue(chat.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof PhotoPagerFragmentAds);
		chat.getSupportFragmentManager().popBackStack();
		idle(300);

		row(list.findViewById(R.id.message_blink)).performClick();
		// The first fetch reports the blink as available, so the blink fragment opens with its
		// image.
		assertTrue(bus.await(GetBlinkV2Response.class).available);
		idle(100);
		Fragment blink = chat.getSupportFragmentManager().findFragmentById(android.R.id.content);
		assertTrue(String.valueOf(blink), blink instanceof ViewBlinkFragment);
		assertNotNull(((ImageView) blink.getView().findViewById(R.id.blink_image)).getDrawable());
		// 3.5 s for the open blink to run out. Then alice's history shows the blink, index 1, as
		// SEEN, and fetching it again reports it unavailable.
		idle(3500);
		as(alice);
		assertEquals(MessageV2.MessageState.SEEN, history(alice, bob).messages.get(1).messageState);
		as(bob);
		// The blink's server id is read from bob's copy of the history and parsed to an int for
		// the request.
		RestJobManager.execute(new GetBlinkV2Request(Integer.parseInt(history(bob, alice).messages.get(1).id)), JobUtils.HIGH);
		assertFalse(bus.await(GetBlinkV2Response.class).available);
	}

	@Test
	public void blockingFromTheChatEndsItAndTheOtherCanNoLongerWrite() throws Exception {
		RegisterResponse alice = user(bus), bob = user(bus);
		send(alice, bob, "hello bob");
		ChatActivityV2 chat = chat(bob, alice);
		chat.findViewById(R.id.chat_more_options).performClick();
		idle(100);
		android.support.v7.app.AlertDialog options = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		// Item 1 of the more-options dialog is taken as block; the finishing screen and the
		// PostConnectionBlockResponse confirm it.
		options.getListView().performItemClick(null, 1, 1);
		assertTrue(chat.isFinishing());
		bus.await(PostConnectionBlockResponse.class);
		as(alice);
		// Temp id 5. After the block alice's send fails, and the failure event carries that temp
		// id back.
		RestJobManager.execute(new SendMessageV2Request(uid(bob), 5, "still there?"), JobUtils.HIGH);
		assertEquals(5, bus.await(MessageFailedToSendEvent.class).tempId);
	}

	@Test
	public void theOlderChatStartedAsAndroidWouldReadsAndSends() throws Exception {
		RegisterResponse alice = user(bus), bob = user(bus);
		send(alice, bob, "hello bob");
		as(alice);
		RestClient.getInstance(TinglingApp.getInstance()).generateAndExecuteRequest(
				new SendPhotoV2Request(uid(bob), 0, 0, 1, new TypedFile("image/jpeg", image())));
		bus.await(SendPhotoV2Response.class);
		main(bob);
		mainController.pause().stop();
		// The older screen takes a MessageThread with only targetuid and username set, both copied
		// as strings from alice's RegisterResponse.
		MessageThread thread = new MessageThread();
		thread.targetuid = alice.user.uid;
		thread.username = alice.user.username;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra(ChatActivity.EXTRA_THREAD_DATA, thread);
		ChatActivity chat = start(ChatActivity.class, intent).get();
		bus.await(GetMessagesResponse.class);
		idle(300);
		assertTrue(texts(chat.findViewById(R.id.list)).contains("hello bob"));
		// A shown chat_message_imageview shows that the photo sent above is rendered in the older
		// list.
		assertTrue(chat.findViewById(R.id.list).findViewById(R.id.chat_message_imageview).isShown());

		((EditText) chat.findViewById(R.id.chat_edittext)).setText("hi alice");
		chat.findViewById(R.id.send_message_button).performClick();
		bus.await(SendMessageResponse.class);
		idle(300);
		assertTrue(texts(chat.findViewById(R.id.list)).contains("hi alice"));
		// Index 2 follows "hello bob" and the photo.
		assertEquals("hi alice", history(alice, bob).messages.get(2).message);
	}

	@Test
	public void theOlderChatOpenedOfflineShowsATextItCouldNotSendAsFailed() throws Exception {
		RegisterResponse alice = user(bus), bob = user(bus);
		main(bob);
		mainController.pause().stop();
		setOnline(false);
		MessageThread thread = new MessageThread();
		thread.targetuid = alice.user.uid;
		thread.username = alice.user.username;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra(ChatActivity.EXTRA_THREAD_DATA, thread);
		ChatActivity chat = start(ChatActivity.class, intent).get();
		idle(300);
		((EditText) chat.findViewById(R.id.chat_edittext)).setText("hi alice");
		chat.findViewById(R.id.send_message_button).performClick();
		idle(300);
		List<String> shown = texts(chat.findViewById(R.id.list));
		assertTrue(shown.toString(), shown.contains("hi alice"));
		// The older chat marks the unsent text with the app's R.string.error text, not "Failed to
		// send".
		assertTrue(shown.toString(), shown.contains(chat.getString(R.string.error)));
		setOnline(true);
	}

	// H13: on the user's birthday the team's gift card waits: its note in the chat, redeemed once in the older chat
	@Test
	public void aBirthdayGiftFromTheTeamIsRedeemedOnceInTheOlderChat() throws Exception {
		// A single user born exactly 28 years before today, so each run falls on the user's
		// birthday.
		RegisterResponse me = user(bus, "female", LocalDate.now().minusYears(28).toString(), "@example.org", jpeg());
		main(me);
		mainController.pause().stop();
		// With no other user involved, the first thread is taken as the team's, and its chat shows
		// the "Happy birthday!" note.
		RestJobManager.execute(new GetMessageThreadsV2Request(0, 1), JobUtils.HIGH);
		chatController = start(ChatActivityV2.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivityV2.class)
				.putExtra(ChatActivityV2.EXTRA_THREAD_DATA, bus.await(GetMessageThreadsV2Response.class).messages.get(0)));
		bus.await(GetChatMessagesV2Response.class);
		idle(300);
		assertTrue(texts(messages(chatController.get())).contains("Happy birthday!"));
		chatController.pause().stop();
		// The first thread of the older list is the team's again, opened in ChatActivity, where
		// the gift is redeemed.
		RestJobManager.execute(new GetMessageThreadsRequest(0, 0), JobUtils.HIGH);
		MessageThread team = bus.await(GetMessageThreadsResponse.class).threads.get(0);
		ChatActivity chat = start(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra(ChatActivity.EXTRA_THREAD_DATA, team)).get();
		bus.await(GetMessagesResponse.class);
		idle(300);
		// Tapping the note's text opens the gift card, whose two texts are checked below.
		chat.findViewById(R.id.list).findViewById(R.id.chat_message_textview).performClick();
		idle(500);
		assertEquals("Tap to redeem", text(chat, R.id.gift_redeem_message));
		assertEquals("Happy birthday!", text(chat, R.id.gift_message));
		chat.findViewById(R.id.gift_card_container).performClick();
		// The first tap redeems 50 earned powers. The second tap yields an Event with errorCode
		// 1000; the predicate waits for any nonzero code.
		assertEquals(50, bus.await(RedeemGiftResponse.class).earnings.earnedPowers);
		chat.findViewById(R.id.gift_card_container).performClick();
		assertEquals(1000, bus.await(Event.class, e -> e.errorCode != 0).errorCode);
	}

	/** As the viewer, the older chat with the other user started as Android would, its history read. */
	private ChatActivity legacyChat(RegisterResponse viewer, RegisterResponse other) {
		// The same steps as the older-chat tests above, but the controller is kept in legacy so
		// the caller can destroy it.
		main(viewer);
		mainController.pause().stop();
		MessageThread thread = new MessageThread();
		thread.targetuid = other.user.uid;
		thread.username = other.user.username;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra(ChatActivity.EXTRA_THREAD_DATA, thread);
		legacy = start(ChatActivity.class, intent);
		bus.await(GetMessagesResponse.class);
		idle(300);
		return legacy.get();
	}

	@Test
	public void theChatAsksToRateAConnectionOnceBothWroteUntilRatedOrDismissed() throws Exception {
		RegisterResponse alice = user(bus), bob = user(bus);
		as(alice);
		// Both users post a connect with "CARD::1" and "R". bob's reply reports autoConnected, so
		// the two are matched before either writes.
		RestJobManager.execute(new PostConnectRequest("CARD::1", uid(bob), "R"), JobUtils.HIGH);
		bus.await(PostConnectResponse.class);
		as(bob);
		RestJobManager.execute(new PostConnectRequest("CARD::1", uid(alice), "R"), JobUtils.HIGH);
		assertTrue(bus.await(PostConnectResponse.class).autoConnected);
		// Each side writes once, the condition the test's name gives for the rate popup.
		send(alice, bob, "hello bob");
		send(bob, alice, "hi alice");
		ChatActivityV2 chat = chat(bob, alice);
		// The popup must already be there when the chat opens, found by RATE_POPUP_TAG.
		Fragment popup = chat.getSupportFragmentManager().findFragmentByTag(ChatActivityV2.RATE_POPUP_TAG);
		assertTrue(texts(popup.getView()).contains("Your interaction with " + alice.user.username));
		popup.getView().findViewById(R.id.rate_button).performClick();
		idle(1000);
		Intent rate = shadowOf(chat).getNextStartedActivity();
		assertEquals(RateUserActivity.class.getName(), rate.getComponent().getClassName());
		assertEquals(uid(alice), rate.getIntExtra(RateUserActivity.EXTRA_TARGET_UID, 0));

		// The moonit icon reopens the popup. Dismissing it hides the icon (GONE).
		chat.findViewById(R.id.moonit_icon_rate_popup_btn).performClick();
		idle(300);
		popup = chat.getSupportFragmentManager().findFragmentByTag(ChatActivityV2.RATE_POPUP_TAG);
		popup.getView().findViewById(R.id.dismiss_button).performClick();
		idle(1000);
		assertEquals(View.GONE, chat.findViewById(R.id.moonit_icon_rate_popup_btn).getVisibility());

		chatController.pause().stop();
		// RateUserActivity is started from the intent recorded when the rate button was tapped.
		RateUserActivity rater = start(RateUserActivity.class, rate).get();
		bus.await(GetRateUserOptionsResponse.class);
		idle(100);
		rater.findViewById(R.id.rate_user_positive_button).performClick();
		rater.findViewById(R.id.rate_user_submit_button).performClick();
		// Up to 100 idles of 50 ms each while the rating is submitted and the screen finishes.
		for (int i = 0; i < 100 && !rater.isFinishing(); i++) idle(50);
		assertTrue(rater.isFinishing());
		// showRateUser false in bob's history with alice shows the server stops asking once rated.
		assertFalse(history(bob, alice).match.showRateUser);
	}

	@Test
	public void theOlderChatAsksForAPhotoTradeAndThePartnerAcceptsIt() throws Exception {
		RegisterResponse alice = user(bus), bob = user(bus);
		// Item 2 of the attach dialog, then the positive button, sends alice's request; the server
		// reports permission REQUESTED.
		legacyChat(alice, bob).findViewById(R.id.attach_object_button).performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
		idle(100);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("REQUESTED", bus.await(PhotoPermissionResponse.class).permission);
		// alice's older chat is destroyed before legacyChat reuses the same field for bob.
		legacy.pause().stop().destroy();

		ChatActivity chat = legacyChat(bob, alice);
		chat.findViewById(R.id.attach_object_button).performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
		idle(100);
		// For bob, the same item now opens a dialog naming alice and asking to accept; accepting
		// sets the permission to ON.
		android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(alice.user.username + " sent you a photo chat request. Accept?", shadowOf(ask).getMessage().toString());
		ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("ON", bus.await(PhotoPermissionResponse.class).permission);
	}

	@Test
	public void longPressingAnOlderThreadHidesTheConversation() throws Exception {
		RegisterResponse alice = user(bus), bob = user(bus);
		send(alice, bob, "hello bob");
		MainActivity main = main(bob);
		RestJobManager.execute(new GetMessageThreadsRequest(0, 0), JobUtils.HIGH);
		// The adapter is built by hand over a new RecyclerView and bound to thread 0, so the long
		// press runs on a real view holder without MainActivity's list.
		MessageThreadAdapter adapter = new MessageThreadAdapter(new ArrayList<MessageThread>(bus.await(GetMessageThreadsResponse.class).threads));
		RecyclerView list = new RecyclerView(main);
		list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(main));
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
		adapter.bindViewHolder(holder, 0);
		assertEquals(alice.user.username, ((MessageThreadViewHolder) holder).username.getText().toString());
		holder.itemView.performLongClick();
		// Item 0 of the long-press dialog hides the conversation.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		List<MessageThread> left = null;
		// The thread list is read up to 10 times, 100 ms apart, until it comes back empty, since
		// the hide reaches the server asynchronously.
		for (int i = 0; i < 10 && (left == null || !left.isEmpty()); i++) {
			idle(100);
			RestJobManager.execute(new GetMessageThreadsRequest(0, 0), JobUtils.HIGH);
			left = bus.await(GetMessageThreadsResponse.class).threads;
		}
		assertTrue(left.isEmpty());
	}
}
