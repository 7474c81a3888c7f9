/*
 * Tests the connections features end to end under Robolectric, with real requests whose responses
 * are read back through a per-test Bus. Each test creates users with user(bus) and has some of
 * them send requests through ask, which signs in as the sender and then back as the receiver. Some
 * tests then accept all requests directly before openConnections starts MainActivity and picks
 * Connections in the drawer. Tests reach pages through tab() and read rows with texts or views.
 * Where it matters, they re-query the server through serverConnections and serverRequests. main,
 * holder and controller are set only by openConnections, so tab, badge and shownNames must come
 * after it.
 */
package com.bramebex.android.jobs;

import static com.bramebex.android.Jobs.as;
import static com.bramebex.android.Jobs.closeScreens;
import static com.bramebex.android.Jobs.frames;
import static com.bramebex.android.Jobs.freshInstall;
import static com.bramebex.android.Jobs.idle;
import static com.bramebex.android.Jobs.start;
import static com.bramebex.android.Jobs.subscribed;
import static com.bramebex.android.Jobs.uid;
import static com.bramebex.android.Jobs.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bramebex.android.Bus;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.activities.BaseActivity;
import com.bramebex.android.activities.ConnectionRequestsActivity;
import com.bramebex.android.activities.InviteEmailActivity;
import com.bramebex.android.activities.MainActivity;
import com.bramebex.android.activities.ProfileActivity;
import com.bramebex.android.activities.SearchUserActivity;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.Event;
import com.bramebex.android.api.request.connect.GetConnectionRequestsV2Request;
import com.bramebex.android.api.request.connect.GetConnectionsV2Request;
import com.bramebex.android.api.request.connect.PostConnectRequest;
import com.bramebex.android.api.request.connect.PostConnectionsAcceptAllRequest;
import com.bramebex.android.api.response.RestResponse;
import com.bramebex.android.api.response.auth.RegisterResponse;
import com.bramebex.android.api.response.connect.ConnectionRequestsV2Response;
import com.bramebex.android.api.response.connect.GetConnectionPendingResponse;
import com.bramebex.android.api.response.connect.GetConnectionsResponse;
import com.bramebex.android.api.response.connect.GetConnectionsV2Response;
import com.bramebex.android.api.response.connect.PostConnectResponse;
import com.bramebex.android.api.response.connect.PostConnectionAcceptResponse;
import com.bramebex.android.api.response.connect.PostConnectionRejectResponse;
import com.bramebex.android.api.response.connect.PostConnectionsAcceptAllResponse;
import com.bramebex.android.api.response.connect.PostConnectionsRejectAllResponse;
import com.bramebex.android.api.response.connect.PostConnectionsSearchV2Response;
import com.bramebex.android.api.response.misc.StartupResponse;
import com.bramebex.android.api.response.user.PostUserSearchResponse;
import com.bramebex.android.fragment.AllConnectionsFragment;
import com.bramebex.android.fragment.BaseRecyclerListFragment;
import com.bramebex.android.fragment.ConnectionHolderFragment;
import com.bramebex.android.fragment.ConnectionRequestsV2Fragment;
import com.bramebex.android.fragment.ConnectionsFragment;
import com.bramebex.android.fragment.OnlineConnectionsFragment;
import com.bramebex.android.utils.JobUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The CONNECTIONS jobs (C1-C9), run from MainActivity's drawer (and the screens Android starts) against the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ConnectionsJobsTest {
	/**
	 * JUnit makes a new test instance per test, so each test gets its own Bus, which tearDown
	 * closes; serverConnections and serverRequests clear its events list before asking, so await
	 * cannot match an older response.
	 */
	private final Bus bus = new Bus();
	/**
	 * Null until openConnections runs; tab, badge, shownNames and the menu clicks all read through
	 * it.
	 */
	private MainActivity main;
	private ConnectionHolderFragment holder;
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test starts from freshInstall's state before it creates
		// its users.
		freshInstall();
	}

	/** Ends the screens a test started: the bus and the pusher channel outlive a test, so their listeners must go. */
	@After
	public void tearDown() {
		// Screens are closed first, then the bus, matching the reason in the comment above.
		closeScreens();
		bus.close();
	}

	/** Runs the main looper until the condition holds (pusher events and AsyncTasks come from other threads). */
	private static void until(String what, BooleanSupplier condition) throws Exception {
		// The condition is checked before any idling, so an already true condition returns at
		// once. Otherwise each pass checks the 15000 ms deadline, idles 20, then sleeps 20 ms in
		// the loop update. A condition that never holds fails with "never: " plus the label after
		// roughly 15 seconds.
		for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("never: " + what);
			idle(20);
		}
	}

	/** `from` swipes right on `to`, as MeetFragment sends it; the session stays `to`'s. */
	private void ask(RegisterResponse from, RegisterResponse to) {
		// Only the ask is sent as `from`; switching back to `to` afterwards lets callers keep
		// acting as the receiver.
		as(from);
		// The uid is stored as a string and parsed here; a non-numeric uid would throw
		// NumberFormatException before anything is sent.
		RestJobManager.execute(new PostConnectRequest("CARD::ALL", Integer.parseInt(to.user.uid), "R"), JobUtils.HIGH);
		// Waiting for the response means the request exists on the server before the next ask or
		// screen opens.
		bus.await(PostConnectResponse.class);
		as(to);
	}

	/** Starts MainActivity signed in as `user` (as IntroActivity does) and picks Connections (position 2) in the drawer. */
	private void openConnections(RegisterResponse user) {
		as(user);
		// The startup extra makes the activity ask for startup data, which the await below waits
		// for before the drawer is touched.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra(BaseActivity.EXTRA_CALL_STARTUP, true);
		controller = start(MainActivity.class, intent);
		main = controller.get();
		bus.await(StartupResponse.class);
		((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
		// A ListView has children only after layout, so frames must run before getChildAt(2) can
		// find the Connections row.
		frames(main);
		ListView list = (ListView) main.findViewById(R.id.navigation_drawer).findViewById(R.id.list);
		// Position 2 and id 2 both point at the Connections entry; the later drawer counter checks
		// read the same child.
		list.performItemClick(list.getChildAt(2), 2, 2);
		frames(main);
		// The cast fails if anything other than the connections holder sits in the container,
		// which catches a wrong drawer position early.
		holder = (ConnectionHolderFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/** Taps a tab of the connections pager and returns its page. */
	private <T extends BaseRecyclerListFragment> T tab(int position, Class<T> type) {
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_strip)).getChildAt(0)).getChildAt(position).performClick();
		// The page fragment is looked up only after frames, so the tab click has been processed
		// first.
		frames(main);
		// Returns the first child fragment of the requested type; tabs without a matching page
		// fail with AssertionError.
		for (Fragment f : holder.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
		throw new AssertionError("no " + type.getSimpleName());
	}

	private View badge() {
		// The tab strip's first child holds one view per tab, and index 2 is the Requests tab, the
		// same position tab(2, ...) uses. The view is returned untyped so callers cast for its
		// text or check its visibility.
		return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_strip)).getChildAt(0)).getChildAt(2).findViewById(R.id.badge_textview);
	}

	/** The texts of the given view id shown under root. */
	private static List<String> texts(View root, int id, List<String> out) {
		// Only TextViews with the id that are currently shown are collected, so hidden rows and
		// views are skipped. The walk is depth-first, parent before children, so the order follows
		// the view tree.
		if (root instanceof TextView && root.getId() == id && root.isShown()) out.add(((TextView) root).getText().toString());
		if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) texts(((ViewGroup) root).getChildAt(i), id, out);
		return out;
	}

	private List<String> shownNames(BaseRecyclerListFragment page) {
		// Lists only the usernames in rows now laid out, not every adapter item, which is why the
		// tests check adapter counts separately.
		return texts(page.getRecyclerView(), R.id.username, new ArrayList<String>());
	}

	/** What the server holds now for the signed-in user: the uids of the All list (first page) and of the requests. */
	private List<Integer> serverConnections() {
		bus.events.clear();
		// Uses the first page, as the doc comment above says.
		RestJobManager.execute(new GetConnectionsV2Request(0, 2, 1), JobUtils.HIGH);
		List<Integer> uids = new ArrayList<Integer>();
		// Only a response whose selectedMode is "2" is accepted; any other
		// GetConnectionsV2Response on the bus is passed over.
		for (com.bramebex.android.api.model.ConnectionDataHolder c : bus.await(GetConnectionsV2Response.class, r -> "2".equals(r.selectedMode)).matches) uids.add(c.user.uid);
		return uids;
	}

	private int serverRequests() {
		bus.events.clear();
		RestJobManager.execute(new GetConnectionRequestsV2Request(), JobUtils.HIGH);
		// Returns the server's totalRequests count, not the length of any list on screen.
		return bus.await(ConnectionRequestsV2Response.class).totalRequests;
	}

	@Test
	public void c1AllAndOnlineTabsPageThroughConnections() throws Exception {
		RegisterResponse alice = user(bus);
		List<String> names = new ArrayList<String>();
		// Twenty-one friends, one more than the 20 rows the first page is expected to hold, so a
		// second page is needed.
		for (int i = 0; i < 21; i++) {
			RegisterResponse friend = user(bus);
			names.add(friend.user.username);
			ask(friend, alice);
		}
		RestJobManager.execute(new PostConnectionsAcceptAllRequest(), JobUtils.HIGH);
		bus.await(PostConnectionsAcceptAllResponse.class);

		openConnections(alice);
		AllConnectionsFragment all = tab(0, AllConnectionsFragment.class);
		// The first page shows 20 connections plus one more adapter item, 21 in all.
		assertEquals(1 + 20, all.getAdapter().getItemCount());
		assertTrue(names.contains(shownNames(all).get(0)));
		RecyclerView list = all.getRecyclerView();
		// At most 40 scrolls of 60 px, stopping early once the count reaches 22, so a slow load
		// gets repeated chances without scrolling forever.
		for (int i = 0; i < 40 && all.getAdapter().getItemCount() < 22; i++) {
			list.scrollBy(0, 60);
			frames(main);
		}
		// 22 items means the second page added the one remaining connection.
		assertEquals(1 + 21, all.getAdapter().getItemCount());

		OnlineConnectionsFragment online = tab(1, OnlineConnectionsFragment.class);
		assertEquals(1 + 20, online.getAdapter().getItemCount());
		String first = shownNames(online).get(0);
		assertTrue(names.contains(first));

		// The row at child 1 is clicked, and the expected ProfileActivity intent is then read from
		// the shadow.
		View row = online.getRecyclerView().getChildAt(1);
		row.performClick();
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
		// The profile is expected to open with arg_type 2; -1 is only the default when the extra
		// is missing.
		assertEquals(2, profile.getIntExtra("arg_type", -1));
	}

	@Test
	public void c1AFlingToTheEndOfAllStillLoadsTheNextPage() throws Exception {
		RegisterResponse alice = user(bus);
		for (int i = 0; i < 21; i++) ask(user(bus), alice);
		RestJobManager.execute(new PostConnectionsAcceptAllRequest(), JobUtils.HIGH);
		bus.await(PostConnectionsAcceptAllResponse.class);

		openConnections(alice);
		AllConnectionsFragment all = tab(0, AllConnectionsFragment.class);
		assertEquals(1 + 20, all.getAdapter().getItemCount());
		// A single scroll far past the end stands in for a fling, so at most one scroll event can
		// trigger the next page.
		all.getRecyclerView().scrollBy(0, 100000); // one fling to the end
		// Polled rather than checked at once, because the second page arrives asynchronously.
		until("the second page listed", () -> all.getAdapter().getItemCount() == 1 + 21);
	}

	@Test
	public void c2SearchFindsOneConnectionOrShowsNone() throws Exception {
		RegisterResponse alice = user(bus), bob = user(bus), carol = user(bus);
		ask(bob, alice);
		ask(carol, alice);
		RestJobManager.execute(new PostConnectionsAcceptAllRequest(), JobUtils.HIGH);
		bus.await(PostConnectionsAcceptAllResponse.class);

		openConnections(alice);
		AllConnectionsFragment all = tab(0, AllConnectionsFragment.class);
		assertEquals(2, shownNames(all).size());
		// The search field sits inside the recycler, so it is found through the recycler rather
		// than the fragment root.
		EditText search = (EditText) all.getRecyclerView().findViewById(R.id.search_edittext);
		search.setText(bob.user.username);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		bus.await(PostConnectionsSearchV2Response.class);
		frames(main);
		assertEquals(List.of(bob.user.username), shownNames(all));

		// Looked up again after the list reloads rather than reusing the earlier reference.
		search = (EditText) all.getRecyclerView().findViewById(R.id.search_edittext);
		// Prefixing a real name gives a query that should match no connection.
		search.setText("nobody" + bob.user.username);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		bus.await(PostConnectionsSearchV2Response.class);
		frames(main);
		ViewGroup empty = (ViewGroup) all.getView().findViewById(android.R.id.empty);
		// An alpha of exactly 1 means the empty view is fully shown, not fading.
		assertEquals(1f, empty.getAlpha(), 0f);
		assertEquals(main.getString(R.string.no_connections_found), ((TextView) empty.getChildAt(0)).getText().toString());
	}

	@Test
	public void c3AcceptOneRequestAndRejectAnother() throws Exception {
		RegisterResponse alice = user(bus), bob = user(bus), carol = user(bus);
		ask(bob, alice);
		ask(carol, alice);

		openConnections(alice);
		// The badge already shows both pending requests before the Requests tab is opened.
		assertEquals("2", ((TextView) badge()).getText().toString());
		ConnectionRequestsV2Fragment requests = tab(2, ConnectionRequestsV2Fragment.class);
		RecyclerView list = requests.getRecyclerView();
		assertEquals(2, list.getAdapter().getItemCount());
		// Rows are expected in reverse order of asking: carol, who asked last, is child 0 and bob
		// is child 1.
		View carolRow = list.getChildAt(0), bobRow = list.getChildAt(1);
		assertTrue(((TextView) carolRow.findViewById(R.id.username_and_info_textview)).getText().toString().startsWith(carol.user.username));

		// After the accept, the response must name bob's uid, proving the right row's button was
		// clicked.
		bobRow.findViewById(R.id.accept_request_button).performClick();
		assertEquals(Integer.valueOf(uid(bob)), bus.await(PostConnectionAcceptResponse.class).targetedUid);
		frames(main);
		assertEquals("1", ((TextView) badge()).getText().toString());
		// Once bob's row is gone, carol is the only row left and so is child 0 again.
		list.getChildAt(0).findViewById(R.id.reject_request_button).performClick();
		assertEquals(Integer.valueOf(uid(carol)), bus.await(PostConnectionRejectResponse.class).targetedUid);
		frames(main);
		// At zero requests the badge is hidden entirely (GONE), not shown as "0".
		assertEquals(View.GONE, badge().getVisibility());
		assertEquals(0, list.getAdapter().getItemCount());

		// The server must keep exactly bob as a connection and have no pending requests left.
		assertEquals(List.of(uid(bob)), serverConnections());
		assertEquals(0, serverRequests());
	}

	@Test
	public void c3TwentyRequestsKeepTheBadgeOnOneLine() throws Exception {
		RegisterResponse alice = user(bus);
		// Twenty requests give a two-digit count, which is what the line-count check is about.
		for (int i = 0; i < 20; i++) ask(user(bus), alice);
		openConnections(alice);
		assertEquals("20", ((TextView) badge()).getText().toString());
		// One line means "20" fits the badge without wrapping.
		assertEquals(1, ((TextView) badge()).getLineCount());
	}

	@Test
	public void c4AcceptAllThenRejectAllOfALiveRequest() throws Exception {
		RegisterResponse alice = user(bus), bob = user(bus), carol = user(bus), dave = user(bus);
		ask(bob, alice);
		ask(carol, alice);

		openConnections(alice);
		ConnectionRequestsV2Fragment requests = tab(2, ConnectionRequestsV2Fragment.class);
		assertEquals("2", ((TextView) badge()).getText().toString());
		// Accept-all is pressed in the fragment's own view, not through a direct request.
		requests.getView().findViewById(R.id.accept_all_connection_requests).performClick();
		bus.await(PostConnectionsAcceptAllResponse.class);
		frames(main);
		// The empty view at full alpha shows that the list emptied once all requests were
		// accepted.
		assertEquals(1f, requests.getView().findViewById(android.R.id.empty).getAlpha(), 0f);
		// the Requests badge and the drawer's counter follow
		assertEquals(View.GONE, badge().getVisibility());
		ListView drawer = (ListView) main.findViewById(R.id.navigation_drawer).findViewById(R.id.list);
		// Drawer child 2 is the Connections row, so its counter must hide along with the badge.
		assertEquals(View.GONE, drawer.getChildAt(2).findViewById(R.id.counter).getVisibility());
		assertEquals(2, serverConnections().size());

		// Called before dave asks, so the live request is sent once the app is subscribed.
		subscribed();
		ask(dave, alice);
		// Polls until dave's name appears in any shown request row.
		until("dave's request listed", () -> texts(requests.getRecyclerView(), R.id.username_and_info_textview, new ArrayList<String>()).toString().contains(dave.user.username));
		frames(main);
		assertEquals(1, requests.getRecyclerView().getAdapter().getItemCount());
		// The list itself must be fully visible again after having shown the empty state.
		assertEquals(1f, requests.getRecyclerView().getAlpha(), 0f);
		requests.getView().findViewById(R.id.reject_all_connection_requests).performClick();
		bus.await(PostConnectionsRejectAllResponse.class);
		assertEquals(0, serverRequests());
		// After reject-all, dave must not have become a connection.
		assertFalse(serverConnections().contains(uid(dave)));
	}

	@Test
	public void c5LiveRequestsRaiseTheBadgeOnceEach() throws Exception {
		RegisterResponse alice = user(bus), bob = user(bus), carol = user(bus);
		openConnections(alice);
		assertEquals(View.GONE, badge().getVisibility());
		// Called only after the screen is open and the badge has been checked hidden.
		subscribed();

		ask(bob, alice);
		until("badge 1", () -> badge().isShown() && "1".equals(((TextView) badge()).getText().toString()));

		// the app goes to the background and comes back; then one more request
		controller.pause().stop().restart().resume(); // restart() also starts it
		frames(main);
		ask(carol, alice);
		// Waits only for some change from "1".
		until("badge changed", () -> !"1".equals(((TextView) badge()).getText().toString()));
		// The extra sleep and idle give a duplicate update time to arrive, so "2" is checked only
		// once the count has settled.
		Thread.sleep(500);
		idle(100);
		assertEquals("2", ((TextView) badge()).getText().toString());
		// The app-wide startup data must agree with the badge.
		assertEquals(2, TinglingApp.getInstance().mStartupResponse.unreadConnections);
		frames(main);
		ListView drawer = (ListView) main.findViewById(R.id.navigation_drawer).findViewById(R.id.list);
		assertEquals("2", ((TextView) drawer.getChildAt(2).findViewById(R.id.counter)).getText().toString());
	}

	@Test
	public void c6FindAUserByEmailOrName() throws Exception {
		RegisterResponse alice = user(bus), bob = user(bus);
		openConnections(alice);
		shadowOf(main).clickMenuItem(R.id.action_add_connection_search);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchUserActivity.class.getName(), intent.getComponent().getClassName());
		// Robolectric only records the started intent, so the search screen is started here by
		// hand from that intent.
		SearchUserActivity search = start(SearchUserActivity.class, intent).get();

		((EditText) search.findViewById(R.id.search_user_edittext)).setText(bob.user.username + "@example.org");
		search.findViewById(R.id.search_user_button).performClick();
		bus.await(PostUserSearchResponse.class);
		// The idle after the response lets the results reach the list before it is counted.
		idle(500);
		RecyclerView list = (RecyclerView) search.findViewById(R.id.search_user_recyclerview);
		assertEquals(1, list.getAdapter().getItemCount());

		((EditText) search.findViewById(R.id.search_user_edittext)).setText("zz" + bob.user.username);
		search.findViewById(R.id.search_user_button).performClick();
		bus.await(PostUserSearchResponse.class);
		idle(500);
		assertTrue(search.findViewById(R.id.search_user_empty_textview).isShown());
	}

	@Test
	public void c7InviteContactsByEmail() throws Exception {
		RegisterResponse alice = user(bus);
		openConnections(alice);
		// The contacts permission is granted before the invite screen starts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		// Two contact rows: the first has an invalid email, the second a valid one. Each row is
		// indexed by cursor column, so column 0 is the name and column 1 the email.
		final String[][] rows = { { "Ann Other", "not-an-email" }, { "Zed Phonebook", "zed." + alice.user.username + "@example.org" } };
		// moveToNext starts from -1, so the first call moves to row 0 and the third returns false.
		// close does nothing, so the rows stay readable.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new BaseCursor() {
			int at = -1;
			@Override public boolean moveToNext() { return ++at < rows.length; }
			@Override public String getString(int column) { return rows[at][column]; }
			@Override public void close() { }
		});
		shadowOf(main).clickMenuItem(R.id.action_add_connection_email);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(InviteEmailActivity.class.getName(), intent.getComponent().getClassName());
		InviteEmailActivity invite = start(InviteEmailActivity.class, intent).get();
		ListView list = (ListView) invite.findViewById(android.R.id.list);
		until("contacts listed", () -> list.getAdapter() != null);
		idle(200);
		// Both contacts are listed, including the one whose email is invalid.
		assertEquals(2, list.getAdapter().getCount());

		// A null convertView makes the adapter build a fresh row for position 1.
		View zed = list.getAdapter().getView(1, null, list);
		assertEquals("Zed Phonebook", ((TextView) zed.findViewById(R.id.name_textview)).getText().toString());
		zed.findViewById(R.id.invite_button).performClick();
		// Only a response whose class is exactly RestResponse counts, so subclasses such as other
		// replies on the bus are skipped.
		assertTrue(bus.await(RestResponse.class, r -> r.getClass() == RestResponse.class).success);
		// The row is built again from the adapter, so the check sees its state after the invite.
		assertTrue(list.getAdapter().getView(1, null, list).findViewById(R.id.success_view).getVisibility() == View.VISIBLE);

		list.getAdapter().getView(0, null, list).findViewById(R.id.invite_button).performClick();
		// The invalid-address invite must produce an Event with error code 1013, the first event
		// seen whose code is not 0.
		assertEquals(1013, bus.await(Event.class, e -> e.errorCode != 0).errorCode);
		idle(200);
		// An error dialog must be on screen after that failure.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void c8InviteBySmsOrMessenger() throws Exception {
		RegisterResponse alice = user(bus);
		openConnections(alice);
		shadowOf(main).clickMenuItem(R.id.action_add_connection_sms);
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		// The SMS intent carries only the "sms:" scheme with no number, and its body is filled
		// from the share text with the user's name.
		assertEquals("sms:", sms.getDataString());
		assertEquals(main.getString(R.string.share_sms_text, alice.user.username), sms.getStringExtra("sms_body"));

		shadowOf(main).clickMenuItem(R.id.action_share_facebook);
		idle(200);
		// With no Facebook app present, the dialog message must be no_facebook_app.
		assertEquals(main.getString(R.string.no_facebook_app), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Like texts but gathers the views themselves, of any type, that carry the id and are shown.
	 */
	private static List<View> views(View root, int id, List<View> out) {
		if (root.getId() == id && root.isShown()) out.add(root);
		if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), id, out);
		return out;
	}

	@Test
	public void c9OldRequestsScreenAcceptsRejectsAndReturnsTheCount() throws Exception {
		RegisterResponse alice = user(bus), bob = user(bus), carol = user(bus);
		ask(bob, alice);
		ask(carol, alice);
		openConnections(alice);
		// The old requests screen is started directly on top of main, not through a menu.
		ConnectionRequestsActivity screen = start(ConnectionRequestsActivity.class, new Intent(main, ConnectionRequestsActivity.class)).get();
		// The screen's pending response must list both requests as regulars.
		assertEquals(2, bus.await(GetConnectionPendingResponse.class).regulars.size());
		idle(500);
		View list = screen.findViewById(R.id.recycler_view);
		assertEquals(2, views(list, R.id.accept_request_button, new ArrayList<View>()).size());

		// Whichever request's row comes first is accepted, so the test does not depend on row
		// order here.
		views(list, R.id.accept_request_button, new ArrayList<View>()).get(0).performClick();
		bus.await(PostConnectionAcceptResponse.class);
		idle(1000);
		// With one request still pending, the screen stays open.
		assertFalse(screen.isFinishing());
		List<View> reject = views(list, R.id.reject_request_button, new ArrayList<View>());
		assertEquals(1, reject.size());
		reject.get(0).performClick();
		bus.await(PostConnectionRejectResponse.class);
		idle(500);
		// Handling the last request finishes the screen with RESULT_OK and a request count of 0,
		// the extra defaulting to -1 if missing.
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra(ConnectionRequestsActivity.EXTRA_REQUEST_COUNT, -1));
		// One accept and one reject leave exactly one connection and no requests on the server.
		assertEquals(1, serverConnections().size());
		assertEquals(0, serverRequests());
	}

	@Test
	public void c9OldConnectionsListShowsConnectionsAndOpensTheRequests() throws Exception {
		RegisterResponse alice = user(bus), bob = user(bus), carol = user(bus);
		ask(bob, alice);
		// Only bob is accepted; carol asks after this, so her request stays pending.
		RestJobManager.execute(new PostConnectionsAcceptAllRequest(), JobUtils.HIGH);
		bus.await(PostConnectionsAcceptAllResponse.class);
		ask(carol, alice);
		openConnections(alice);
		ConnectionsFragment old = ConnectionsFragment.newInstance();
		// commitNow swaps the fragment synchronously, so the awaited response is the one the old
		// list asks for.
		main.getSupportFragmentManager().beginTransaction().replace(R.id.container, old).commitNow();
		bus.await(GetConnectionsResponse.class);
		frames(main);
		// Only bob is listed, since carol is still a request, not a connection.
		assertEquals(List.of(bob.user.username), texts(old.getRecyclerView(), R.id.username, new ArrayList<String>()));
		TextView alert = (TextView) old.getView().findViewById(R.id.alert);
		// The alert text counts the single pending request, carol's.
		assertEquals(main.getString(R.string.new_connection_requests, 1), alert.getText().toString());
		alert.performClick();
		// Tapping the alert must start the old requests screen.
		assertEquals(ConnectionRequestsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
