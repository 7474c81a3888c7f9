package com.bramebex.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bramebex.android.Bus;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.event.Event;
import com.bramebex.android.api.model.Notification;
import com.bramebex.android.api.request.auth.RegisterRequest;
import com.bramebex.android.api.request.connect.DeleteConnectionRequest;
import com.bramebex.android.api.request.connect.GetConnectionRequestsRequest;
import com.bramebex.android.api.request.connect.GetConnectionRequestsV2Request;
import com.bramebex.android.api.request.connect.GetConnectionsRequest;
import com.bramebex.android.api.request.connect.GetConnectionsV2Request;
import com.bramebex.android.api.request.connect.GetRateOptionsRequest;
import com.bramebex.android.api.request.connect.PostConnectRequest;
import com.bramebex.android.api.request.connect.PostConnectionAcceptRequest;
import com.bramebex.android.api.request.connect.PostConnectionBlockRequest;
import com.bramebex.android.api.request.connect.PostConnectionFavoriteRequest;
import com.bramebex.android.api.request.connect.PostConnectionRejectRequest;
import com.bramebex.android.api.request.connect.PostConnectionReportRequest;
import com.bramebex.android.api.request.connect.PostConnectionsAcceptAllRequest;
import com.bramebex.android.api.request.connect.PostConnectionsSearchRequest;
import com.bramebex.android.api.request.connect.PostRatingRequest;
import com.bramebex.android.api.request.misc.GetReportOptionsRequest;
import com.bramebex.android.api.request.misc.PostInvitePhonebookFriendRequest;
import com.bramebex.android.api.request.misc.StartupRequest;
import com.bramebex.android.api.request.notifications.GetNotificationsRequest;
import com.bramebex.android.api.request.profile.GetRatersRequest;
import com.bramebex.android.api.request.profile.GetReviewsRequest;
import com.bramebex.android.api.request.profile.GetUserProfileRequest;
import com.bramebex.android.api.request.profile.edit.DeleteReviewsRequest;
import com.bramebex.android.api.request.user.PostUserSearchRequest;
import com.bramebex.android.api.response.RestResponse;
import com.bramebex.android.api.response.auth.RegisterResponse;
import com.bramebex.android.api.response.connect.ConnectionRequestsV2Response;
import com.bramebex.android.api.response.connect.DeleteConnectionResponse;
import com.bramebex.android.api.response.connect.GetConnectionPendingResponse;
import com.bramebex.android.api.response.connect.GetConnectionsResponse;
import com.bramebex.android.api.response.connect.GetConnectionsV2Response;
import com.bramebex.android.api.response.connect.GetRateUserOptionsResponse;
import com.bramebex.android.api.response.connect.PostConnectResponse;
import com.bramebex.android.api.response.connect.PostConnectionAcceptResponse;
import com.bramebex.android.api.response.connect.PostConnectionBlockResponse;
import com.bramebex.android.api.response.connect.PostConnectionFavoriteResponse;
import com.bramebex.android.api.response.connect.PostConnectionRejectResponse;
import com.bramebex.android.api.response.connect.PostConnectionsAcceptAllResponse;
import com.bramebex.android.api.response.connect.PostConnectionsSearchV2Response;
import com.bramebex.android.api.response.connect.ReportUserResponse;
import com.bramebex.android.api.response.misc.ReportOptionsResponse;
import com.bramebex.android.api.response.misc.StartupResponse;
import com.bramebex.android.api.response.notifications.GetNotificationsResponse;
import com.bramebex.android.api.response.profile.GetRatersResponse;
import com.bramebex.android.api.response.profile.GetReviewsResponse;
import com.bramebex.android.api.response.profile.GetUserProfileResponse;
import com.bramebex.android.api.response.user.PostUserSearchResponse;
import com.bramebex.android.singletons.PersistenceManager;
import com.bramebex.android.utils.JobUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import retrofit.mime.TypedFile;

/** Requests, connections, ratings and notifications sent the way the screens send them: job queue, RestClient, the server, the bus. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsApiTest {
	private final Bus bus = new Bus();

	@After
	public void tearDown() {
		bus.close();
	}

	/** Signs a user up; returns {session key, uid, username}. */
	private String[] user() throws Exception {
		String name = "c" + UUID.randomUUID().toString().substring(0, 8);
		File avatar = File.createTempFile("avatar", ".jpg");
		try (FileOutputStream out = new FileOutputStream(avatar)) {
			out.write(new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9 });
		}
		RestClient.getInstance(TinglingApp.getInstance()).generateAndExecuteRequest(new RegisterRequest(name, "female",
				"1991-03-04", name + "@example.org", "secret1", new TypedFile("image/jpeg", avatar)));
		RegisterResponse response = bus.await(RegisterResponse.class);
		return new String[] { response.session_key, response.user.uid, name };
	}

	private static void as(String[] user) {
		PersistenceManager.getInstance().saveSessionKey(user[0]);
	}

	private static int uid(String[] user) {
		return Integer.parseInt(user[1]);
	}

	/** `from` swipes right on `to`, as MeetFragment sends it. */
	private void ask(String[] from, String[] to) {
		as(from);
		RestJobManager.execute(new PostConnectRequest("CARD::ALL", uid(to), "R"), JobUtils.HIGH);
		bus.await(PostConnectResponse.class);
	}

	private void connected(String[] a, String[] b) {
		ask(a, b);
		as(b);
		RestJobManager.execute(new PostConnectionAcceptRequest(uid(a)), JobUtils.HIGH);
		bus.await(PostConnectionAcceptResponse.class);
	}

	private int unreadConnections() {
		RestJobManager.execute(new StartupRequest(), JobUtils.HIGH);
		return bus.await(StartupResponse.class).unreadConnections;
	}

	private GetNotificationsResponse notifications() {
		RestJobManager.execute(new GetNotificationsRequest(), JobUtils.HIGH);
		return bus.await(GetNotificationsResponse.class);
	}

	private static Notification find(GetNotificationsResponse n, String type, String[] from) {
		for (Notification x : n.notifications) if (x.messageType.equals(type) && x.uid.equals(from[1])) return x;
		throw new AssertionError("no " + type + " from " + from[2] + " in " + n.notifications);
	}

	@Test
	public void requestsAreAcceptedOrRejectedAndTheBadgeFollows() throws Exception {
		String[] alice = user(), bob = user(), carol = user(), dave = user();
		ask(bob, alice);
		ask(carol, alice);
		ask(dave, alice);

		as(alice);
		assertEquals(3, unreadConnections());
		RestJobManager.execute(new GetConnectionRequestsV2Request(), JobUtils.HIGH);
		ConnectionRequestsV2Response requests = bus.await(ConnectionRequestsV2Response.class);
		assertEquals(3, requests.totalRequests);
		assertEquals(uid(dave), requests.requests.get(0).uid);
		assertEquals(requests.page, requests.totalPageCount);
		RestJobManager.execute(new GetConnectionRequestsRequest(), JobUtils.HIGH);
		assertEquals(3, bus.await(GetConnectionPendingResponse.class).regulars.size());
		assertEquals(1, find(notifications(), "request_received", carol).unread);

		RestJobManager.execute(new PostConnectionAcceptRequest(uid(bob)), JobUtils.HIGH);
		assertEquals(Integer.valueOf(uid(bob)), bus.await(PostConnectionAcceptResponse.class).targetedUid);
		RestJobManager.execute(new PostConnectionRejectRequest(uid(carol)), JobUtils.HIGH);
		assertEquals(Integer.valueOf(uid(carol)), bus.await(PostConnectionRejectResponse.class).targetedUid);
		assertEquals(1, unreadConnections());
		RestJobManager.execute(new PostConnectionsAcceptAllRequest(), JobUtils.HIGH);
		bus.await(PostConnectionsAcceptAllResponse.class);
		assertEquals(0, unreadConnections());

		// the All tab (mode 2), newest first, one page; the search box; the v1 list
		RestJobManager.execute(new GetConnectionsV2Request(0, 2, 1), JobUtils.HIGH);
		GetConnectionsV2Response all = bus.await(GetConnectionsV2Response.class);
		assertEquals(2, Integer.parseInt(all.selectedMode));
		assertEquals(2, all.matches.size());
		assertEquals(uid(dave), all.matches.get(0).user.uid);
		assertEquals(uid(bob), all.matches.get(1).user.uid);
		assertEquals(all.page, all.totalPageCount);
		RestJobManager.execute(new GetConnectionsV2Request(all.matches.get(0).orderKey, 2, 2), JobUtils.HIGH);
		assertEquals(uid(bob), bus.await(GetConnectionsV2Response.class).matches.get(0).user.uid);
		RestJobManager.execute(new PostConnectionsSearchRequest(bob[2].substring(0, 6)), JobUtils.HIGH);
		PostConnectionsSearchV2Response found = bus.await(PostConnectionsSearchV2Response.class);
		assertEquals(1, found.results.size());
		assertEquals(uid(bob), found.results.get(0).user.uid);
		RestJobManager.execute(new GetConnectionsRequest(1, 20, 2), JobUtils.HIGH);
		GetConnectionsResponse v1 = bus.await(GetConnectionsResponse.class);
		assertEquals(2, v1.connectionCount);
		assertEquals(uid(dave), v1.connections.get(0).targetUid);

		// the requester hears of it
		as(bob);
		Notification accepted = find(notifications(), "request_accepted", alice);
		assertEquals(1, accepted.unread);
		assertEquals(0, find(notifications(), "request_accepted", alice).unread);
	}

	@Test
	public void favoriteDeleteAndBlockChangeTheConnection() throws Exception {
		String[] alice = user(), bob = user(), carol = user();
		connected(bob, alice);
		connected(carol, alice);

		as(alice);
		RestJobManager.execute(new PostConnectionFavoriteRequest(uid(bob), true), JobUtils.HIGH);
		bus.await(PostConnectionFavoriteResponse.class);
		RestJobManager.execute(new GetConnectionsRequest(1, 20, 1), JobUtils.HIGH);
		GetConnectionsResponse favorites = bus.await(GetConnectionsResponse.class);
		assertEquals(1, favorites.connections.size());
		assertEquals(uid(bob), favorites.connections.get(0).targetUid);
		RestJobManager.execute(new DeleteConnectionRequest(uid(bob)), JobUtils.HIGH);
		assertTrue(bus.await(DeleteConnectionResponse.class).rate);

		RestJobManager.execute(new PostConnectionBlockRequest(uid(carol)), JobUtils.HIGH);
		bus.await(PostConnectionBlockResponse.class);
		RestJobManager.execute(new GetConnectionsV2Request(0, 2, 1), JobUtils.HIGH);
		assertEquals(0, bus.await(GetConnectionsV2Response.class).matches.size());

		// finding people: by email, but not someone I blocked; reporting; inviting
		RestJobManager.execute(new PostUserSearchRequest(bob[2] + "@example.org"), JobUtils.HIGH);
		PostUserSearchResponse search = bus.await(PostUserSearchResponse.class);
		assertEquals(uid(bob), search.users.get(0).targetUid);
		RestJobManager.execute(new PostUserSearchRequest(carol[2]), JobUtils.HIGH);
		assertEquals(0, bus.await(PostUserSearchResponse.class).users.size());
		RestJobManager.execute(new GetReportOptionsRequest(), JobUtils.HIGH);
		ReportOptionsResponse options = bus.await(ReportOptionsResponse.class);
		RestJobManager.execute(new PostConnectionReportRequest(uid(carol), options.options.get(0).value, "spam links"), JobUtils.HIGH);
		assertTrue(bus.await(ReportUserResponse.class).success);
		RestJobManager.execute(new PostInvitePhonebookFriendRequest("Zed", "not-an-email"), JobUtils.HIGH);
		assertEquals(1013, bus.await(Event.class, e -> e.state == Event.STATE_ALERT).errorCode);
		RestJobManager.execute(new PostInvitePhonebookFriendRequest("Zed", "zed@example.org"), JobUtils.HIGH);
		assertTrue(bus.await(RestResponse.class, r -> r.getClass() == RestResponse.class).success);

		// bob heard of the favorite; carol can no longer ask
		as(bob);
		find(notifications(), "favorite", alice);
		as(carol);
		RestJobManager.execute(new PostConnectRequest("CARD::ALL", uid(alice), "F"), JobUtils.HIGH);
		assertEquals(1020, bus.await(Event.class, e -> e.state == Event.STATE_ALERT).errorCode);
	}

	@Test
	public void ratingsMakeReviewsRatersAndNotifications() throws Exception {
		String[] alice = user(), bob = user(), carol = user();
		connected(bob, alice);

		as(bob);
		RestJobManager.execute(new GetRateOptionsRequest(uid(alice)), JobUtils.HIGH);
		GetRateUserOptionsResponse options = bus.await(GetRateUserOptionsResponse.class);
		assertTrue(options.canRate);
		assertEquals(alice[1], options.user.uid);
		RestJobManager.execute(new PostRatingRequest(uid(alice), 2, "Lovely chat", 0), JobUtils.HIGH);
		assertTrue(bus.await(RestResponse.class, r -> r.getClass() == RestResponse.class).success);
		as(carol);
		RestJobManager.execute(new GetRateOptionsRequest(uid(alice)), JobUtils.HIGH);
		assertFalse(bus.await(GetRateUserOptionsResponse.class).canRate);
		RestJobManager.execute(new GetUserProfileRequest(uid(alice)), JobUtils.HIGH);
		bus.await(GetUserProfileResponse.class);

		as(alice);
		RestJobManager.execute(new GetReviewsRequest(uid(alice)), JobUtils.HIGH);
		GetReviewsResponse reviews = bus.await(GetReviewsResponse.class);
		assertEquals(1, reviews.numRatings.positive);
		assertEquals("Lovely chat", reviews.reviews.get(0));
		RestJobManager.execute(new GetRatersRequest(GetRatersRequest.RATING_TYPE_POSITIVE), JobUtils.HIGH);
		assertEquals(bob[1], bus.await(GetRatersResponse.class).raters.get(0).uid);
		GetNotificationsResponse n = notifications();
		find(n, "rating", bob);
		find(n, "visitor", carol);

		RestJobManager.execute(new DeleteReviewsRequest(reviews.reviewIds.get(0)), JobUtils.HIGH);
		bus.await(RestResponse.class, r -> r.getClass() == RestResponse.class);
		RestJobManager.execute(new GetReviewsRequest(uid(alice)), JobUtils.HIGH);
		GetReviewsResponse after = bus.await(GetReviewsResponse.class);
		assertEquals(0, after.reviews.size());
		assertEquals(1, after.totalRatings);
	}
}
