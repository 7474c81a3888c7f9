// Part of the working replacement of the app's backend (which can't be had); see stubs/server/README.md.
package stubserver.area;

import stubserver.ApiError;
import stubserver.Json;
import stubserver.Req;
import stubserver.Router;
import stubserver.Store;
import stubserver.Views;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** api/request/messages and api/request/gifts: threads, chat history, sending, blinks, seen, typing, photo trades, gifts. */
public class Messages {
	static final int THREADS_PER_PAGE = 25, CHAT_PAGE = 20, POLL_MS = 10000;
	static final long TYPING_MS = 30000;

	/** One message. A photo with a duration is a blink: its receiver can open it once. */
	public static class Msg {
		public int id, from, to, duration, powers;
		public String type = "TEXT", text = "", photoUrl, photoFile, giftId, file, fileRedeemed;
		public boolean live, opened, redeemed;
		public long createdAt = System.currentTimeMillis();

		int other(int uid) {
			return from == uid ? to : from;
		}
	}

	/** A photo trade between two users: OFF, ON, or REQUEST (asked by requester). */
	static class Trade {
		String status = "OFF";
		int requester;
	}

	static final List<Msg> messages = new ArrayList<>();
	/** "reader:sender" -> the last id of the sender's messages that the reader has seen. */
	static final Map<String, Integer> seen = new HashMap<>();
	/** "uid:other" -> the last message id when uid hid the conversation. */
	static final Map<String, Integer> hidden = new HashMap<>();
	/** "typer:target" -> when the typer last said he was typing. */
	static final Map<String, Long> typing = new HashMap<>();
	static final Map<String, Trade> trades = new HashMap<>();

	public static void register(Router router, Store store) {
		router.session("getMessageThreadsV2", r -> {
			List<Msg> threads = threads(store, r.user.uid);
			int lastKey = r.getInt("lastOrderKey", 0);
			List<Json> list = new ArrayList<>();
			for (Msg m : threads) {
				if ((lastKey <= 0 || m.id < lastKey) && list.size() < THREADS_PER_PAGE) list.add(threadV2(store, r.user.uid, m));
			}
			return Json.ok().with("page", Math.max(1, r.getInt("page", 1))).with("per_page", THREADS_PER_PAGE)
					.with("message_count", threads.size()).with("unread_message_count", unreadThreads(store, r.user.uid))
					.with("total_page_count", pages(threads.size(), THREADS_PER_PAGE)).with("messages", list);
		});

		router.session("getMessageThreads", r -> {
			List<Msg> threads = threads(store, r.user.uid);
			int page = Math.max(1, r.getInt("page", 1)), perPage = Math.max(1, r.getInt("perPage", THREADS_PER_PAGE));
			List<Json> list = new ArrayList<>();
			for (int i = (page - 1) * perPage; i < Math.min(threads.size(), page * perPage); i++) {
				list.add(threadV1(store, r.user.uid, threads.get(i)));
			}
			return Json.ok().with("message_count", threads.size()).with("unread_message_count", unreadThreads(store, r.user.uid))
					.with("total_page_count", pages(threads.size(), perPage)).with("messages", list);
		});

		router.session("searchMessageThreads", r -> {
			String query = r.need("query").toLowerCase();
			List<Json> results = new ArrayList<>();
			for (Msg m : threads(store, r.user.uid)) {
				String name = store.user(m.other(r.user.uid)).username;
				if (name != null && name.toLowerCase().contains(query)) results.add(threadV2(store, r.user.uid, m));
			}
			return Json.ok().with("results", results);
		});

		router.session("hideConversation", r -> {
			Store.User other = Connect.target(store, r.getInt("targetUid"));
			List<Msg> all = conversation(r.user.uid, other.uid);
			if (!all.isEmpty()) hidden.put(key(r.user.uid, other.uid), all.get(all.size() - 1).id);
			r.user.unreadMessages = unreadThreads(store, r.user.uid);
			return Json.ok();
		});

		router.session("getChatMessages", r -> {
			Store.User me = r.user, other = Connect.target(store, r.getInt("threadUid"));
			List<Msg> all = conversation(me.uid, other.uid);
			int last = r.getInt("lastContentId", 0);
			List<Msg> page;
			if (last <= 0) page = tail(all, CHAT_PAGE);
			else if (r.getInt("reverse", 0) == 1) page = tail(filter(all, m -> m.id < last), CHAT_PAGE);
			else page = filter(all, m -> m.id > last);
			markRead(router, store, me, other, all);
			List<Json> list = new ArrayList<>();
			for (Msg m : page) list.add(v2(m, me.uid));
			return Json.ok().with("messages", list).with("message_count", all.size()).with("match", chatDetail(store, me, other))
					.with("is_rate_dismissed", false).with("rate_dismissed_count", 0).with("rate_ignored_count", 0);
		});

		router.session("getMessageList", r -> messageList(router, store, r, false));
		router.session("getMessageListPoll", r -> messageList(router, store, r, true));

		router.session("sendTextMessageV2", r -> {
			Msg m;
			try {
				m = send(router, store, r.user, r.getInt("threadUid"), text(r.need("text")));
			} catch (ApiError e) {
				// the app marks the failed message by the temp_id of the failure
				return Json.obj().with("success", false).with("error", true).with("error_code", e.code)
						.with("message", e.getMessage()).with("temp_id", r.getInt("tempId", 0));
			}
			return Json.ok().with("temp_id", r.getInt("tempId", 0)).with("content_id", m.id)
					.with("created_at", Views.date(m.createdAt)).with("can_send_photo", canSendPhoto(r.user.uid, m.to))
					.with("show_rate_user", showRate(store, r.user, store.user(m.to)));
		});

		router.session("sendMessage", r -> {
			Msg m = send(router, store, r.user, r.getInt("targetUid"), text(r.need("message")));
			return Json.ok().with("content_id", m.id).with("created_at", Views.date(m.createdAt));
		});

		router.session("sendPhotoV2", r -> {
			Msg m = send(router, store, r.user, r.getInt("targetUid"), photo(r));
			return Json.ok().with("temp_id", r.getInt("tempId", 0)).with("content_id", m.id)
					.with("created_at", Views.date(m.createdAt)).with("photo_url", m.photoUrl)
					.with("can_send_photo", canSendPhoto(r.user.uid, m.to)).with("show_rate_user", showRate(store, r.user, store.user(m.to)));
		});

		router.session("sendPhoto", r -> {
			Msg m = send(router, store, r.user, r.getInt("targetUid"), photo(r));
			return Json.ok().with("content_id", m.id).with("photo_url", m.photoUrl).with("created_at", Views.date(m.createdAt));
		});

		router.session("getBlinkV2", r -> {
			Msg m = blink(r.getInt("id"), r.user.uid);
			boolean available = open(m, r.user.uid);
			String photo = null;
			try {
				if (available) photo = Base64.getEncoder().encodeToString(Files.readAllBytes(router.uploads.resolve(m.photoFile)));
			} catch (IOException e) {
				throw new ApiError(1000, "This blink is no longer available.");
			}
			return Json.ok().with("available", available).with("photo", photo);
		});

		router.session("getBlinkData", r -> {
			Msg m = blink(r.getInt("referenceId"), r.user.uid);
			if (!open(m, r.user.uid)) return Json.ok().with("available", false).with("timer_duration", String.valueOf(m.duration));
			String picture;
			try {
				picture = Base64.getEncoder().encodeToString(Files.readAllBytes(router.uploads.resolve(m.photoFile)));
			} catch (IOException e) {
				throw new ApiError(1000, "This blink is no longer available.");
			}
			return Json.ok().with("available", true).with("picture", picture).with("timer_duration", String.valueOf(m.duration));
		});

		router.session("deleteBlinkData", r -> {
			Msg m = blink(r.getInt("referenceId"), r.user.uid);
			if (m.to == r.user.uid) {
				m.opened = true;
				try {
					Files.deleteIfExists(router.uploads.resolve(m.photoFile));
				} catch (IOException ignored) {
					// already gone
				}
			}
			return Json.ok();
		});

		router.session("postSeenMessage", r -> {
			Store.User other = Connect.target(store, r.getInt("uid"));
			markSeen(router, store, r.user, other.uid, r.getInt("lastSeenId", 0));
			return Json.ok();
		});

		router.session("postTyping", r -> {
			Store.User other = Connect.target(store, r.getInt("targetUid"));
			int on = r.getInt("isTyping", 0) == 1 ? 1 : 0;
			if (on == 1) typing.put(key(r.user.uid, other.uid), System.currentTimeMillis());
			else typing.remove(key(r.user.uid, other.uid));
			router.pusher.send(String.valueOf(other.uid), "typing", Json.obj().with("user", Views.userV2(r.user)).with("typing", on));
			store.notifyAll();
			return Json.ok();
		});

		router.session("getTyping", r -> {
			Store.User other = Connect.target(store, r.getInt("targetUid"));
			int known = r.getInt("isTyping", 0);
			long end = System.currentTimeMillis() + POLL_MS;
			while (typingNow(other.uid, r.user.uid) == known && System.currentTimeMillis() < end) pause(store, end);
			return Json.ok().with("typing", typingNow(other.uid, r.user.uid)).with("status", Views.activity(other));
		});

		router.session("postPhotoPermissions", r -> {
			Store.User other = Connect.target(store, r.getInt("targetUid"));
			if (other.uid == r.user.uid) throw new ApiError(1000, "You cannot trade photos with yourself.");
			Trade t = trade(r.user.uid, other.uid);
			String permission = r.need("permission").toUpperCase();
			if (permission.equals("REQUEST")) {
				if (!t.status.equals("ON")) {
					t.status = "REQUEST";
					t.requester = r.user.uid;
				}
			} else if (permission.equals("ON")) {
				boolean asked = t.status.equals("REQUEST") && t.requester == other.uid;
				if (!asked && !t.status.equals("ON")) throw new ApiError(1000, "There is no photo trade request to accept.");
				t.status = "ON";
			} else if (permission.equals("OFF")) {
				t.status = "OFF";
			} else {
				throw new ApiError(1000, "Invalid field: permission");
			}
			return Json.ok().with("permission", tradeStatus(r.user.uid, other.uid));
		});

		router.session("redeemGift", r -> {
			String giftId = r.need("giftId");
			Msg gift = null;
			for (Msg m : messages) if (giftId.equals(m.giftId) && m.to == r.user.uid) gift = m;
			if (gift == null) throw new ApiError(1000, "No such gift.");
			if (gift.redeemed) throw new ApiError(1000, "This gift has already been redeemed.");
			gift.redeemed = true;
			r.user.powers += gift.powers;
			return Json.ok().with("earnings", Json.obj().with("earned_powers", gift.powers)
					.with("powers_after", r.user.powers).with("daily_refill", false));
		});
	}

	/** Adds a redeemable gift card message from one user to another (for areas that sell gifts). */
	public static Msg addGift(Router router, Store store, Store.User from, int to, String text, String file, String fileRedeemed, int powers) {
		Msg m = new Msg();
		m.type = "GIFT";
		m.text = text;
		m.file = file;
		m.fileRedeemed = fileRedeemed;
		m.powers = powers;
		m.giftId = "g" + store.nextId();
		return send(router, store, from, to, m);
	}

	static Msg send(Router router, Store store, Store.User me, Integer toUid, Msg m) {
		Store.User to = Connect.target(store, toUid);
		if (to.uid == me.uid) throw new ApiError(1000, "You cannot message yourself.");
		if (Connections.blocked(me.uid, to.uid)) throw new ApiError(1020, "This user is no longer available.");
		m.id = store.nextId();
		m.from = me.uid;
		m.to = to.uid;
		messages.add(m);
		typing.remove(key(me.uid, to.uid));
		to.unreadMessages = unreadThreads(store, to.uid);
		Notifications.add(to, "pm_received", me);
		router.pusher.send(String.valueOf(to.uid), "message",
				Json.obj().with("match", chatDetail(store, to, me)).with("message", v2(m, to.uid)));
		store.notifyAll();
		return m;
	}

	private static Msg text(String text) {
		Msg m = new Msg();
		m.text = text;
		return m;
	}

	private static Msg photo(Req r) {
		Msg m = new Msg();
		m.type = "PHOTO";
		m.photoUrl = r.fileUrl("photo");
		m.photoFile = r.files.get("photo");
		if (m.photoUrl == null) throw new ApiError(1000, "Missing field: photo");
		m.duration = Math.max(0, r.getInt("timerDuration", 0));
		m.live = r.getInt("livePhoto", 0) == 1;
		return m;
	}

	private static Object messageList(Router router, Store store, Req r, boolean poll) {
		Store.User me = r.user, other = Connect.target(store, r.getInt("targetUid"));
		int last = r.getInt("lastContentId", 0), limit = r.getInt("limit", 50);
		long end = System.currentTimeMillis() + Math.min(POLL_MS, r.getInt("timeout", 10) * 1000L);
		while (poll && filter(conversation(me.uid, other.uid), m -> m.id > last).isEmpty() && System.currentTimeMillis() < end) {
			pause(store, end);
		}
		List<Msg> all = conversation(me.uid, other.uid);
		markRead(router, store, me, other, all);
		List<Json> list = new ArrayList<>();
		for (Msg m : tail(filter(all, m -> m.id > last), Math.max(1, limit))) list.add(v1(m, me.uid));
		String trade = tradeStatus(me.uid, other.uid);
		return Json.ok().with("photo_chat_status", trade).with("photochat_enabled", trade.equals("ON"))
				.with("messages", list).with("message_count", String.valueOf(all.size()))
				.with("activity_status", Views.activity(other))
				.with("last_active", Views.date(other.lastActive)).with("target_uid", String.valueOf(other.uid))
				.with("target_username", other.username).with("target_avatar", other.avatar).with("show_rate_user", showRate(store, me, other));
	}

	private static void pause(Store store, long end) {
		try {
			store.wait(Math.max(1, end - System.currentTimeMillis()));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** A blink that the user sent or received. */
	private static Msg blink(Integer id, int uid) {
		for (Msg m : messages) {
			if (id != null && m.id == id && m.duration > 0 && (m.from == uid || m.to == uid)) return m;
		}
		throw new ApiError(1000, "No such blink.");
	}

	/** The receiver opens a blink once; true if he may see it now. */
	private static boolean open(Msg m, int uid) {
		if (m.to != uid || m.opened) return false;
		m.opened = true;
		return true;
	}

	/** The reader has seen what the other sent him (blinks count once opened). */
	private static void markRead(Router router, Store store, Store.User me, Store.User other, List<Msg> all) {
		int last = 0;
		for (Msg m : all) if (m.from == other.uid && (m.duration == 0 || m.opened)) last = m.id;
		markSeen(router, store, me, other.uid, last);
	}

	private static void markSeen(Router router, Store store, Store.User me, int other, int lastSeenId) {
		if (lastSeenId <= seen.getOrDefault(key(me.uid, other), 0)) return;
		seen.put(key(me.uid, other), lastSeenId);
		me.unreadMessages = unreadThreads(store, me.uid);
		router.pusher.send(String.valueOf(other), "seen", Json.obj().with("last_seen_id", lastSeenId)
				.with("user", Views.userV2(me)).with("seen", 1));
	}

	static String key(int a, int b) {
		return a + ":" + b;
	}

	static List<Msg> conversation(int a, int b) {
		return filter(messages, m -> (m.from == a && m.to == b) || (m.from == b && m.to == a));
	}

	static List<Msg> filter(List<Msg> list, Predicate<Msg> p) {
		List<Msg> out = new ArrayList<>();
		for (Msg m : list) if (p.test(m)) out.add(m);
		return out;
	}

	static List<Msg> tail(List<Msg> list, int n) {
		return new ArrayList<>(list.subList(Math.max(0, list.size() - n), list.size()));
	}

	static int pages(int total, int perPage) {
		return Math.max(1, (total + perPage - 1) / perPage);
	}

	/** The last message of each visible conversation of the user, newest first. */
	static List<Msg> threads(Store store, int uid) {
		Map<Integer, Msg> last = new LinkedHashMap<>();
		for (Msg m : messages) {
			if ((m.from == uid || m.to == uid) && store.user(m.other(uid)) != null) last.put(m.other(uid), m);
		}
		List<Msg> list = new ArrayList<>();
		for (Msg m : last.values()) if (m.id > hidden.getOrDefault(key(uid, m.other(uid)), 0)) list.add(m);
		list.sort((x, y) -> y.id - x.id);
		return list;
	}

	static boolean hasUnread(int uid, int other) {
		int seenId = seen.getOrDefault(key(uid, other), 0);
		for (Msg m : messages) if (m.from == other && m.to == uid && m.id > seenId) return true;
		return false;
	}

	static int unreadThreads(Store store, int uid) {
		int n = 0;
		for (Msg m : threads(store, uid)) if (hasUnread(uid, m.other(uid))) n++;
		return n;
	}

	static int typingNow(int typer, int target) {
		Long t = typing.get(key(typer, target));
		return t != null && System.currentTimeMillis() - t < TYPING_MS ? 1 : 0;
	}

	static Trade trade(int a, int b) {
		return trades.computeIfAbsent(key(Math.min(a, b), Math.max(a, b)), k -> new Trade());
	}

	/** The photo trade as one side sees it: ON, OFF, REQUESTED (he asked) or PENDING (the other asked). */
	static String tradeStatus(int uid, int other) {
		Trade t = trade(uid, other);
		if (!t.status.equals("REQUEST")) return t.status;
		return t.requester == uid ? "REQUESTED" : "PENDING";
	}

	/** Photos may be sent once the trade is on or the other has written back. */
	static boolean canSendPhoto(int uid, int other) {
		if (tradeStatus(uid, other).equals("ON")) return true;
		for (Msg m : messages) if (m.from == other && m.to == uid) return true;
		return false;
	}

	/** The viewer is asked to rate the other once both have written in their chat, while he may rate him and has not. */
	static boolean showRate(Store store, Store.User viewer, Store.User other) {
		List<Msg> all = conversation(viewer.uid, other.uid);
		return Ratings.rating(viewer.uid, other.uid) == null && Ratings.canRate(store, viewer, other)
				&& all.stream().anyMatch(m -> m.from == viewer.uid) && all.stream().anyMatch(m -> m.from == other.uid);
	}

	static String preview(Msg m) {
		if (m.type.equals("PHOTO")) return m.duration > 0 ? "Blink" : "Photo";
		return m.text;
	}

	/** ChatDetail: the other user of a chat, as the viewer sees it. */
	static Json chatDetail(Store store, Store.User viewer, Store.User other) {
		return Json.obj().with("user", Views.userV2(other)).with("can_send_photo", canSendPhoto(viewer.uid, other.uid))
				.with("show_rate_user", showRate(store, viewer, other)).with("last_seen_id", seen.getOrDefault(key(other.uid, viewer.uid), 0))
				.with("is_typing", typingNow(other.uid, viewer.uid));
	}

	/** MessageV2; an unopened blink's photo is not shown to its receiver, a gift card is shown as its note. */
	static Json v2(Msg m, int viewer) {
		boolean mine = m.from == viewer;
		boolean seenByOther = mine && m.id == seen.getOrDefault(key(m.to, viewer), 0);
		Json j = Json.obj().with("id", String.valueOf(m.id)).with("message", m.text).with("type", m.giftId != null ? "TEXT" : m.type)
				.with("created_at", Views.date(m.createdAt)).with("is_sender", mine).with("duration", m.duration)
				.with("live_photo", m.live).with("available", !m.opened).with("message_state", seenByOther ? "SEEN" : "SENT");
		if (m.duration == 0 || mine) j.with("photo_url", m.photoUrl);
		return j;
	}

	/** MessageThreadV2. */
	static Json threadV2(Store store, int uid, Msg last) {
		Store.User other = store.user(last.other(uid));
		return Json.obj().with("user", Views.userV2(other)).with("order_key", last.id)
				.with("last_message", Json.obj().with("has_unread", hasUnread(uid, other.uid))
						.with("updated_at", Views.date(last.createdAt)).with("message", preview(last)));
	}

	/** MessageThread (v1). */
	static Json threadV1(Store store, int uid, Msg last) {
		Store.User other = store.user(last.other(uid));
		String updated = Views.date(last.createdAt);
		return Json.obj().with("target_uid", String.valueOf(other.uid)).with("username", other.username)
				.with("full_name", other.username).with("avatar", other.avatar).with("message", preview(last))
				.with("last_content", String.valueOf(last.id)).with("type", last.type).with("timespan", updated)
				.with("updated_at", updated).with("unread", hasUnread(uid, other.uid) ? "1" : "0")
				.with("message_count", String.valueOf(conversation(uid, other.uid).size()))
				.with("active_at", Views.date(other.lastActive)).with("last_active", Views.date(other.lastActive))
				.with("activity_status", Views.activity(other));
	}

	/** Message (v1). */
	static Json v1(Msg m, int viewer) {
		boolean mine = m.from == viewer;
		Json j = Json.obj().with("id", m.id).with("live_photo", m.live).with("event", mine ? "S" : "R")
				.with("created_at", Views.date(m.createdAt)).with("message", m.text).with("type", m.type)
				.with("reference_id", String.valueOf(m.id)).with("duration", m.duration);
		if (m.duration == 0 || mine) j.with("photo_url", m.photoUrl);
		if (m.giftId != null) {
			j.with("gift_id", m.giftId).with("message2", m.text).with("gift_type", "card").with("redeemable", 1).with("is_redeemed", m.redeemed ? 1 : 0)
					.with("file", m.file).with("file_redeemed", m.fileRedeemed);
		}
		return j;
	}
}
