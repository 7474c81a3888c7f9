// Part of the working replacement of the app's backend (which can't be had); see stubs/server/README.md.
package stubserver.area;

import stubserver.Json;
import stubserver.Router;
import stubserver.Store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** api/request/notifications: getNotifications, the notification center that other areas feed through add(). */
public class Notifications {
	static class Item {
		int from;
		String type, message, referenceId, photoThumbUrl;
		boolean unread = true;
		long createdAt = System.currentTimeMillis();
	}

	/** Newest first, per receiving uid. */
	static final Map<Integer, List<Item>> items = new HashMap<>();

	public static void register(Router router, Store store) {
		router.session("getNotifications", r -> {
			List<Json> list = new ArrayList<>();
			List<Item> mine = items.getOrDefault(r.user.uid, new ArrayList<>());
			for (Item n : mine) {
				Store.User from = store.user(n.from);
				if (from == null) continue;
				list.add(Json.obj().with("uid", String.valueOf(from.uid)).with("username", from.username)
						.with("avatar", from.avatar).with("message", n.message).with("message_type", n.type)
						.with("photo_thumb_url", n.photoThumbUrl).with("reference_id", n.referenceId)
						.with("timespan", timespan(n.createdAt)).with("unread", n.unread ? 1 : 0).with("locked", false));
				n.unread = false;
			}
			r.user.unreadNotifications = 0;
			return Json.ok().with("messageCount", list.size()).with("numVisible", list.size()).with("messages", list);
		});
	}

	/**
	 * Adds a notification for `to` about `from` (types as the app's pushes name them: request_received,
	 * request_accepted, favorite, visitor, rating, photo_like, pm_received, ...). An unread one of the same
	 * type, sender and reference is replaced rather than repeated.
	 */
	public static void add(Store.User to, String type, Store.User from, String referenceId, String photoThumbUrl) {
		if (to == null || from == null || to.uid == from.uid) return;
		List<Item> list = items.computeIfAbsent(to.uid, k -> new ArrayList<>());
		boolean repeated = list.removeIf(n -> n.unread && n.from == from.uid && n.type.equals(type)
				&& java.util.Objects.equals(n.referenceId, referenceId));
		Item n = new Item();
		n.from = from.uid;
		n.type = type;
		n.message = from.username + " " + text(type);
		n.referenceId = referenceId;
		n.photoThumbUrl = photoThumbUrl;
		list.add(0, n);
		if (list.size() > 100) list.remove(list.size() - 1);
		if (!repeated) to.unreadNotifications++;
	}

	public static void add(Store.User to, String type, Store.User from) {
		add(to, type, from, null, null);
	}

	private static String text(String type) {
		switch (type) {
			case "request_received": return "wants to connect with you.";
			case "request_accepted": return "accepted your connection request.";
			case "favorite": return "added you to favorites.";
			case "visitor": return "visited your profile.";
			case "rating": return "rated you.";
			case "photo_like": return "liked your photo.";
			case "photo_comment": return "commented on your photo.";
			case "pm_received": return "sent you a message.";
			default: return "has news for you.";
		}
	}

	static String timespan(long at) {
		long s = Math.max(0, (System.currentTimeMillis() - at) / 1000);
		if (s < 60) return "just now";
		if (s < 3600) return s / 60 + (s < 120 ? " minute ago" : " minutes ago");
		if (s < 86400) return s / 3600 + (s < 7200 ? " hour ago" : " hours ago");
		return s / 86400 + (s < 172800 ? " day ago" : " days ago");
	}
}
