// Part of the working replacement of the app's backend (which can't be had); see stubs/server/README.md.
package stubserver.area;

import stubserver.ApiError;
import stubserver.Json;
import stubserver.Router;
import stubserver.Store;
import stubserver.Views;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** api/request/stream (+ stream/photo): the photo stream, its likes and comments. */
public class Stream {
	public static final int DISCOVER = 0, CONNECTIONS = 1, MAX_ITEMS = 50;

	static class Post {
		int id, uid;
		String url;
		long createdAt = System.currentTimeMillis();
		final Map<Integer, Long> likes = new LinkedHashMap<>();
		final List<Comment> comments = new ArrayList<>();
	}

	static class Comment {
		int id, uid;
		String text;
		long createdAt = System.currentTimeMillis();
	}

	/** Oldest first. */
	static final List<Post> posts = new ArrayList<>();

	public static void register(Router router, Store store) {
		router.session("getStreamFeed", r -> {
			Store.User me = r.user;
			int type = r.getInt("connections", DISCOVER);
			int max = Math.min(MAX_ITEMS, Math.max(1, r.getInt("maxItems", 15)));
			int last = r.getInt("lastContentId", 0);
			List<Json> items = new ArrayList<>();
			for (int i = posts.size() - 1; i >= 0 && items.size() < max; i--) {
				Post p = posts.get(i);
				if (last > 0 && p.id >= last) continue;
				if (type == CONNECTIONS && store.connection(me.uid, p.uid) == null) continue;
				Json item = item(store, p, me);
				if (item != null) items.add(item);
			}
			return Json.ok().with("type", type).with("stream", items);
		});

		router.session("getUserStream", r -> {
			Store.User target = Connect.target(store, r.getInt("uid"));
			List<Json> items = new ArrayList<>();
			for (int i = posts.size() - 1; i >= 0; i--) {
				if (posts.get(i).uid == target.uid) items.add(item(store, posts.get(i), r.user));
			}
			return Json.ok().with("stream", items);
		});

		router.session("uploadStreamPhoto", r -> {
			String url = r.fileUrl("photo");
			if (url == null) throw new ApiError(1000, "Missing field: photo");
			Post p = new Post();
			p.id = store.nextId();
			p.uid = r.user.uid;
			p.url = url;
			String text = r.get("comment");
			if (text != null && !text.trim().isEmpty()) comment(store, p, r.user, text.trim());
			posts.add(p);
			return Json.ok().with("photo", item(store, p, r.user));
		});

		router.session("likeStreamPhoto", r -> {
			Post p = post(store, r.get("photoId"));
			if (!p.likes.containsKey(r.user.uid)) {
				p.likes.put(r.user.uid, System.currentTimeMillis());
				Notifications.add(store.user(p.uid), "photo_like", r.user, String.valueOf(p.id), p.url);
			}
			return Json.ok();
		});

		router.session("getStreamPhotoLikes", r -> {
			List<Json> likes = new ArrayList<>();
			for (Map.Entry<Integer, Long> e : post(store, r.get("photoId")).likes.entrySet()) {
				Json user = user(store, e.getKey(), r.user);
				if (user != null) likes.add(Json.obj().with("created_at", iso(e.getValue())).with("user", user));
			}
			return Json.ok().with("likes", likes);
		});

		router.session("getPhotoComments", r -> {
			List<Json> list = new ArrayList<>();
			for (Comment c : post(store, r.get("photoId")).comments) {
				Json j = view(store, c, r.user);
				if (j != null) list.add(j);
			}
			return Json.ok().with("comments", list);
		});

		router.session("postWriteComment", r -> {
			Post p = post(store, r.get("photoId"));
			Comment c = comment(store, p, r.user, r.need("comment"));
			Notifications.add(store.user(p.uid), "photo_comment", r.user, String.valueOf(p.id), p.url);
			return Json.ok().with("comment", view(store, c, r.user));
		});

		router.session("deleteComment", r -> {
			String id = r.need("id");
			for (Post p : posts) {
				for (Comment c : p.comments) {
					if (!String.valueOf(c.id).equals(id)) continue;
					if (c.uid != r.user.uid && p.uid != r.user.uid) throw new ApiError(1000, "You cannot delete this comment.");
					p.comments.remove(c);
					return Json.ok();
				}
			}
			throw new ApiError(1000, "This comment is no longer available.");
		});

		router.session("deleteStreamPhoto", r -> {
			Post p = post(store, r.get("id"));
			if (p.uid != r.user.uid) throw new ApiError(1000, "You cannot delete this photo.");
			posts.remove(p);
			return Json.ok();
		});
	}

	private static Comment comment(Store store, Post p, Store.User u, String text) {
		Comment c = new Comment();
		c.id = store.nextId();
		c.uid = u.uid;
		c.text = text;
		p.comments.add(c);
		return c;
	}

	private static Post post(Store store, String id) {
		for (Post p : posts) if (String.valueOf(p.id).equals(id) && store.user(p.uid) != null) return p;
		throw new ApiError(1000, "This photo is no longer available.");
	}

	/** The stream's date format (DateUtils.formatTime parses it). */
	static String iso(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date(millis));
	}

	/** SimpleUser as the viewer sees it, or null for a user who is gone. */
	private static Json user(Store store, int uid, Store.User viewer) {
		Store.User u = store.user(uid);
		if (u == null) return null;
		long idle = System.currentTimeMillis() - u.lastActive;
		return Json.obj().with("uid", String.valueOf(u.uid)).with("username", u.username).with("gender", u.gender)
				.with("age", String.valueOf(u.age())).with("avatar", u.avatar)
				.with("activity_status", idle < 15 * 60 * 1000 ? "O" : idle < 24 * 3600 * 1000 ? "R" : "")
				.with("can_comment", true).with("is_connected", store.connection(viewer.uid, u.uid) != null);
	}

	private static Json view(Store store, Comment c, Store.User viewer) {
		Json user = user(store, c.uid, viewer);
		if (user == null) return null;
		return Json.obj().with("id", String.valueOf(c.id)).with("created_at", iso(c.createdAt))
				.with("comment", c.text).with("user", user);
	}

	/** StreamItem, with its last two comments. */
	private static Json item(Store store, Post p, Store.User viewer) {
		Json user = user(store, p.uid, viewer);
		if (user == null) return null;
		List<Json> comments = new ArrayList<>();
		for (Comment c : p.comments) {
			Json j = view(store, c, viewer);
			if (j != null) comments.add(j);
		}
		Store.User owner = store.user(p.uid);
		return Json.obj().with("id", String.valueOf(p.id)).with("photo_medium", p.url).with("photo_high", p.url)
				.with("share_url", p.url).with("location", Views.location(owner)).with("created_at", iso(p.createdAt))
				.with("like_count", p.likes.size()).with("is_owner", p.uid == viewer.uid)
				.with("is_liked", p.likes.containsKey(viewer.uid)).with("comment_count", comments.size())
				.with("comments", new ArrayList<>(comments.subList(Math.max(0, comments.size() - 2), comments.size()))).with("user", user);
	}
}
