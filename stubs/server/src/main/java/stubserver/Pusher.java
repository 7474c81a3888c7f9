// Part of the working replacement of the app's backend (which can't be had); see stubs/server/README.md.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.enums.HandshakeState;
import org.java_websocket.exceptions.InvalidHandshakeException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.HandshakeImpl1Client;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** Pusher's client protocol (what pusher-java-client 0.3.3 speaks on ws://host:port/app/<key>?...). */
public class Pusher extends WebSocketServer {
	private final Map<WebSocket, Set<String>> subscriptions = new ConcurrentHashMap<>();
	private final AtomicLong socketIds = new AtomicLong(1000);
	private volatile boolean started;
	final java.util.concurrent.CountDownLatch ready = new java.util.concurrent.CountDownLatch(1);

	Pusher(int port) {
		super(new InetSocketAddress("127.0.0.1", port), List.<Draft>of(new Hybi8Draft()));
	}

	/** pusher-java-client 0.3.3 (Java-WebSocket 1.3.0) asks for Sec-WebSocket-Version 8, whose framing is RFC 6455's. */
	static class Hybi8Draft extends Draft_6455 {
		@Override
		public HandshakeState acceptHandshakeAsServer(ClientHandshake h) throws InvalidHandshakeException {
			// Draft_6455 accepts only Sec-WebSocket-Version 13, so a version 8 handshake is copied
			// with the version set to 13, and the same RFC 6455 framing then serves the older
			// client.
			if (!"8".equals(h.getFieldValue("Sec-WebSocket-Version"))) return super.acceptHandshakeAsServer(h);
			HandshakeImpl1Client copy = new HandshakeImpl1Client();
			copy.setResourceDescriptor(h.getResourceDescriptor());
			for (Iterator<String> it = h.iterateHttpFields(); it.hasNext(); ) {
				String k = it.next();
				copy.put(k, h.getFieldValue(k));
			}
			copy.put("Sec-WebSocket-Version", "13");
			return super.acceptHandshakeAsServer(copy);
		}

		@Override
		public Draft copyInstance() {
			return new Hybi8Draft();
		}
	}

	/** Delivers an event to every socket subscribed to the channel; data is sent as a JSON string. */
	public void send(String channel, String event, Object data) {
		String text = frame(event, channel, Json.GSON.toJson(data));
		for (Map.Entry<WebSocket, Set<String>> e : subscriptions.entrySet()) {
			if (e.getValue().contains(channel) && e.getKey().isOpen()) e.getKey().send(text);
		}
	}

	private static String frame(String event, String channel, String data) {
		Json f = Json.obj().with("event", event).with("channel", channel).with("data", data);
		return Json.GSON.toJson(f);
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		subscriptions.put(conn, Collections.synchronizedSet(new HashSet<>()));
		String socketId = socketIds.incrementAndGet() + "." + (long) (Math.random() * 1000000);
		// The app key and protocol in the connection path are never checked here, unlike Pusher,
		// which rejects an unknown app key with an error instead of establishing the connection.
		conn.send(frame("pusher:connection_established", null,
				Json.GSON.toJson(Json.obj().with("socket_id", socketId).with("activity_timeout", 120))));
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
		JsonObject msg;
		try {
			msg = JsonParser.parseString(message).getAsJsonObject();
		} catch (RuntimeException e) {
			return;
		}
		String event = msg.has("event") ? msg.get("event").getAsString() : "";
		JsonObject data = dataOf(msg.get("data"));
		if (event.equals("pusher:ping")) {
			conn.send(frame("pusher:pong", null, "{}"));
		} else if (event.equals("pusher:subscribe") && data != null && data.has("channel")) {
			String channel = data.get("channel").getAsString();
			// Any channel is joined without an auth check, unlike Pusher, which requires a valid
			// auth signature before subscribing to private- and presence- channels.
			subscriptions.computeIfAbsent(conn, c -> Collections.synchronizedSet(new HashSet<>())).add(channel);
			conn.send(frame("pusher_internal:subscription_succeeded", channel, "{}"));
		} else if (event.equals("pusher:unsubscribe") && data != null && data.has("channel")) {
			Set<String> set = subscriptions.get(conn);
			if (set != null) set.remove(data.get("channel").getAsString());
		}
	}

	private static JsonObject dataOf(JsonElement d) {
		if (d == null || d.isJsonNull()) return null;
		if (d.isJsonObject()) return d.getAsJsonObject();
		try {
			JsonElement parsed = JsonParser.parseString(d.getAsString());
			return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		subscriptions.remove(conn);
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		System.err.println("pusher: " + ex);
		if (conn == null && !started) System.exit(1);
		if (conn != null) subscriptions.remove(conn);
	}

	@Override
	public void onStart() {
		started = true;
		ready.countDown();
	}
}
