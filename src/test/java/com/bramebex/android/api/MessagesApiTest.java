package com.bramebex.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bramebex.android.Bus;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.event.Event;
import com.bramebex.android.api.event.chat.MessageFailedToSendEvent;
import com.bramebex.android.api.event.chat.MessageReceivedEvent;
import com.bramebex.android.api.model.MessageV2;
import com.bramebex.android.api.request.auth.RegisterRequest;
import com.bramebex.android.api.request.connect.PostConnectionBlockRequest;
import com.bramebex.android.api.request.messages.GetBlinkV2Request;
import com.bramebex.android.api.request.messages.GetChatMessagesRequest;
import com.bramebex.android.api.request.messages.GetMessageThreadsV2Request;
import com.bramebex.android.api.request.messages.GetMessagesRequest;
import com.bramebex.android.api.request.messages.GetTypingRequest;
import com.bramebex.android.api.request.messages.PostMessageThreadSearchRequest;
import com.bramebex.android.api.request.messages.PostPhotoPermissionRequest;
import com.bramebex.android.api.request.messages.PostTypingRequest;
import com.bramebex.android.api.request.messages.SendMessageV2Request;
import com.bramebex.android.api.request.messages.SendPhotoV2Request;
import com.bramebex.android.api.response.auth.RegisterResponse;
import com.bramebex.android.api.response.connect.PostConnectionBlockResponse;
import com.bramebex.android.api.response.messages.GetBlinkV2Response;
import com.bramebex.android.api.response.messages.GetChatMessagesV2Response;
import com.bramebex.android.api.response.messages.GetMessageThreadsV2Response;
import com.bramebex.android.api.response.messages.GetMessagesResponse;
import com.bramebex.android.api.response.messages.PhotoPermissionResponse;
import com.bramebex.android.api.response.messages.PostMessageThreadSearchV2Response;
import com.bramebex.android.api.response.messages.SendMessageV2Response;
import com.bramebex.android.api.response.messages.SendPhotoV2Response;
import com.bramebex.android.api.response.messages.TypingResponse;
import com.bramebex.android.singletons.PersistenceManager;
import com.bramebex.android.utils.JobUtils;
import com.google.gson.Gson;
import com.pusher.client.channel.ChannelEventListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import retrofit.mime.TypedFile;

/** Chats between two users sent the way the chat screens send them: job queue or RestClient, the server, the bus. */
@RunWith(RobolectricTestRunner.class)
public class MessagesApiTest {
	private final Bus bus = new Bus();

	@After
	public void tearDown() {
		bus.close();
		TinglingApp.getInstance().pusher.disconnect();
	}

	/** Signs a user up; returns {session key, uid, username}. */
	private String[] user() throws Exception {
		String name = "m" + UUID.randomUUID().toString().substring(0, 8);
		RestClient.getInstance(TinglingApp.getInstance()).generateAndExecuteRequest(new RegisterRequest(name, "female",
				"1992-05-06", name + "@example.org", "secret1", new TypedFile("image/jpeg", jpeg())));
		RegisterResponse response = bus.await(RegisterResponse.class);
		return new String[] { response.session_key, response.user.uid, name };
	}

	private static File jpeg() throws Exception {
		File file = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9 });
		}
		return file;
	}

	private static void as(String[] user) {
		PersistenceManager.getInstance().saveSessionKey(user[0]);
	}

	@Test
	public void aTextReachesTheReceiversChannelThreadsAndHistory() throws Exception {
		String[] alice = user(), bob = user();
		int aliceUid = Integer.parseInt(alice[1]), bobUid = Integer.parseInt(bob[1]);

		// the receiver's own channel (his uid), on the app's Pusher connection, as BaseActivity binds "message"
		final BlockingQueue<String> pushed = new LinkedBlockingQueue<String>();
		final CountDownLatch subscribed = new CountDownLatch(1);
		TinglingApp.getInstance().pusher.subscribe(bob[1], new ChannelEventListener() {
			@Override
			public void onSubscriptionSucceeded(String channel) {
				subscribed.countDown();
			}

			@Override
			public void onEvent(String channel, String event, String data) {
				pushed.add(event + " " + data);
			}
		}, "message", "typing");
		TinglingApp.getInstance().pusher.connect();
		assertTrue(subscribed.await(10, TimeUnit.SECONDS));

		as(alice);
		RestJobManager.execute(new SendMessageV2Request(bobUid, 7, "hello bob"), JobUtils.HIGH);
		SendMessageV2Response sent = bus.await(SendMessageV2Response.class);
		assertEquals(7, sent.tempId);
		assertTrue(sent.contentId > 0);
		assertNotNull(sent.createdAt);

		String push = pushed.poll(10, TimeUnit.SECONDS);
		assertNotNull(push);
		assertTrue(push.startsWith("message "));
		MessageReceivedEvent received = new Gson().fromJson(push.substring(8), MessageReceivedEvent.class);
		assertEquals(aliceUid, received.match.user.uid);
		assertEquals("hello bob", received.message.message);
		assertEquals(String.valueOf(sent.contentId), received.message.id);
		assertFalse(received.message.isSender);

		as(bob);
		RestJobManager.execute(new PostTypingRequest(aliceUid, 1), JobUtils.HIGH);
		RestJobManager.execute(new GetMessageThreadsV2Request(0, 1), JobUtils.HIGH);
		GetMessageThreadsV2Response threads = bus.await(GetMessageThreadsV2Response.class);
		assertEquals(1, threads.messages.size());
		assertEquals(aliceUid, threads.messages.get(0).user.uid);
		assertEquals("hello bob", threads.messages.get(0).lastMessage.message);
		assertTrue(threads.messages.get(0).lastMessage.hasUnread);
		assertEquals(1, threads.totalPageCount);

		RestJobManager.execute(new GetChatMessagesRequest(aliceUid, "0", false), JobUtils.HIGH);
		GetChatMessagesV2Response chat = bus.await(GetChatMessagesV2Response.class);
		assertEquals(1, chat.totalMessageCount);
		assertEquals("hello bob", chat.messages.get(0).message);
		assertEquals(aliceUid, chat.match.user.uid);

		// reading marked it seen: the sender's history shows it, the typing shows, the unread mark is gone
		as(alice);
		RestJobManager.execute(new GetTypingRequest(bobUid, 0), JobUtils.HIGH);
		assertEquals(1, bus.await(TypingResponse.class).typing);
		RestJobManager.execute(new GetChatMessagesRequest(bobUid, "0", false), JobUtils.HIGH);
		GetChatMessagesV2Response mine = bus.await(GetChatMessagesV2Response.class);
		assertTrue(mine.messages.get(0).isSender);
		assertEquals(MessageV2.MessageState.SEEN, mine.messages.get(0).messageState);
		assertEquals(sent.contentId, mine.match.lastSeenId);
		assertEquals(1, mine.match.isTyping);
		RestJobManager.execute(new PostMessageThreadSearchRequest(bob[2].substring(0, 5)), JobUtils.HIGH);
		PostMessageThreadSearchV2Response found = bus.await(PostMessageThreadSearchV2Response.class);
		assertEquals(1, found.results.size());
		assertEquals(bobUid, found.results.get(0).user.uid);
		assertFalse(found.results.get(0).lastMessage.hasUnread);
	}

	@Test
	public void aBlinkOpensOnceAndPhotoTradesNeedAnAsk() throws Exception {
		String[] alice = user(), bob = user();
		int aliceUid = Integer.parseInt(alice[1]), bobUid = Integer.parseInt(bob[1]);

		as(alice);
		// as ChatActivityV2 sends a photo: straight through RestClient
		RestClient.getInstance(TinglingApp.getInstance()).generateAndExecuteRequest(
				new SendPhotoV2Request(bobUid, 5, 0, 9, new TypedFile("application/octet-stream", jpeg())));
		SendPhotoV2Response photo = bus.await(SendPhotoV2Response.class);
		assertEquals(9, photo.tempId);
		assertNotNull(photo.photoUrl);

		as(bob);
		RestJobManager.execute(new GetChatMessagesRequest(aliceUid, "0", false), JobUtils.HIGH);
		MessageV2 blink = bus.await(GetChatMessagesV2Response.class).messages.get(0);
		assertEquals(MessageV2.TYPE_PHOTO, blink.type);
		assertEquals(5, blink.duration);
		assertTrue(blink.isAvailable);
		assertNull(blink.photoUrl);
		RestJobManager.execute(new GetBlinkV2Request(Integer.parseInt(blink.id)), JobUtils.HIGH);
		GetBlinkV2Response first = bus.await(GetBlinkV2Response.class);
		assertTrue(first.available);
		assertEquals(4, android.util.Base64.decode(first.photo, android.util.Base64.DEFAULT).length);
		RestJobManager.execute(new GetBlinkV2Request(Integer.parseInt(blink.id)), JobUtils.HIGH);
		GetBlinkV2Response second = bus.await(GetBlinkV2Response.class);
		assertFalse(second.available);
		assertNull(second.photo);

		// accepting a trade nobody asked for fails; an ask then an accept turns it on for both
		RestJobManager.execute(new PostPhotoPermissionRequest(aliceUid, PostPhotoPermissionRequest.PERMISSION_ON), JobUtils.HIGH);
		assertEquals(1000, bus.await(Event.class, e -> e.state == Event.STATE_ALERT).errorCode);
		RestJobManager.execute(new PostPhotoPermissionRequest(aliceUid, PostPhotoPermissionRequest.PERMISSION_REQUEST), JobUtils.HIGH);
		assertEquals("REQUESTED", bus.await(PhotoPermissionResponse.class).permission);
		as(alice);
		RestJobManager.execute(new PostPhotoPermissionRequest(bobUid, PostPhotoPermissionRequest.PERMISSION_ON), JobUtils.HIGH);
		assertEquals("ON", bus.await(PhotoPermissionResponse.class).permission);
		RestJobManager.execute(new GetMessagesRequest(bobUid, 0, 75), JobUtils.HIGH);
		GetMessagesResponse history = bus.await(GetMessagesResponse.class);
		assertEquals("ON", history.photoChatStatus);
		assertTrue(history.photoChatEnabled);
		assertEquals("S", history.messages.get(0).event);
		assertEquals(photo.photoUrl, history.messages.get(0).photoUrl);

		// once one blocks the other, a text fails and the chat marks that very message as failed
		RestJobManager.execute(new PostConnectionBlockRequest(bobUid), JobUtils.HIGH);
		bus.await(PostConnectionBlockResponse.class);
		RestJobManager.execute(new SendMessageV2Request(bobUid, 11, "still there?"), JobUtils.HIGH);
		assertEquals(11, bus.await(MessageFailedToSendEvent.class).tempId);
	}
}
