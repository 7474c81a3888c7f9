// Part of the working replacement of the app's backend (which can't be had); see stubs/server/README.md.
package stubserver.area;

import stubserver.ApiError;
import stubserver.Json;
import stubserver.Router;
import stubserver.Store;
import stubserver.Views;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** api/request/photos: a user's gallery (uploads, URL imports, caption, primary, edit, likes). */
public class Photos {
	public static final int MAX_PHOTOS = 20;

	static class Pic {
		int id, uid;
		String url, caption = "";
		boolean live, primary;
		long createdAt = System.currentTimeMillis();
		/** Liker uid -> when. */
		final Map<Integer, Long> likes = new LinkedHashMap<>();
	}

	/** Per uid, in gallery order. */
	static final Map<Integer, List<Pic>> galleries = new HashMap<>();

	/** The user's gallery; the avatar given at sign-up is its first photo. */
	static List<Pic> gallery(Store.User u) {
		return galleries.computeIfAbsent(u.uid, k -> {
			List<Pic> list = new ArrayList<>();
			if (u.avatar != null) {
				Pic p = new Pic();
				p.id = nextId++;
				p.uid = u.uid;
				p.url = u.avatar;
				p.primary = true;
				p.createdAt = u.createdAt;
				list.add(p);
			}
			return list;
		});
	}

	/** How many photos the user has (Views' total_pictures). */
	public static int count(Store.User u) {
		return gallery(u).size();
	}

	public static void register(Router router, Store store) {
		router.session("getUserPhotos", r -> {
			Integer uid = r.getInt("targetUid");
			Store.User target = uid == null ? r.user : Connect.target(store, uid);
			List<Json> list = new ArrayList<>();
			for (Pic p : gallery(target)) list.add(view(p, r.user));
			return Json.ok().with("photos", list).with("numMaxPhotos", MAX_PHOTOS);
		});

		router.session("postUploadPhoto", r -> {
			String url = r.fileUrl("photo");
			if (url == null) throw new ApiError(1000, "Missing field: photo");
			Pic p = add(r.user, url);
			p.live = r.getInt("livePhoto", 0) == 1;
			if (r.getInt("primary", 0) == 1) makePrimary(r.user, p);
			return Json.ok().with("photo", view(p, r.user));
		});

		router.session("postImportPhotos", r -> {
			List<String> urls = new ArrayList<>();
			for (String u : r.need("photoUrls").split(",")) {
				u = u.trim();
				if (!u.startsWith("http://") && !u.startsWith("https://")) throw new ApiError(1000, "Not a photo URL: " + u);
				urls.add(u);
			}
			if (gallery(r.user).size() + urls.size() > MAX_PHOTOS) throw new ApiError(1000, "Your gallery is full.");
			for (String u : urls) add(r.user, u);
			return Json.ok();
		});

		router.session("postPhotoCaption", r -> {
			String caption = r.get("caption") == null ? "" : r.get("caption").trim();
			if (caption.length() > 100) throw new ApiError(1000, "The caption is too long.");
			own(r.user, r.get("photoId")).caption = caption;
			return Json.ok();
		});

		router.session("makePhotoPrimary", r -> {
			makePrimary(r.user, own(r.user, r.get("photoId")));
			return Json.ok();
		});

		router.session("postEditPhotos", r -> {
			List<Pic> list = gallery(r.user);
			List<Pic> drop = new ArrayList<>(), order = new ArrayList<>();
			for (String id : ids(r.get("photoIdsToDeleteList"))) drop.add(own(r.user, id));
			for (String id : ids(r.get("photoIdList"))) {
				Pic p = own(r.user, id);
				if (!drop.contains(p) && !order.contains(p)) order.add(p);
			}
			list.removeAll(drop);
			for (Pic p : list) if (!order.contains(p)) order.add(p);
			list.clear();
			list.addAll(order);
			if (drop.stream().anyMatch(p -> p.primary)) {
				if (list.isEmpty()) r.user.avatar = null;
				else makePrimary(r.user, list.get(0));
			}
			return Json.ok();
		});

		router.session("postPhotoLike", r -> {
			Pic p = find(store, r.get("photoId"));
			if (!p.likes.containsKey(r.user.uid)) {
				p.likes.put(r.user.uid, System.currentTimeMillis());
				Notifications.add(store.user(p.uid), "photo_like", r.user, String.valueOf(p.id), p.url);
			}
			return Json.ok();
		});

		router.session("getPhotoLikes", r -> {
			Pic p = find(store, r.get("photoId"));
			List<Json> likers = new ArrayList<>();
			for (Map.Entry<Integer, Long> e : p.likes.entrySet()) {
				Store.User u = store.user(e.getKey());
				if (u == null) continue;
				likers.add(Json.obj().with("uid", String.valueOf(u.uid)).with("username", u.username).with("avatar", u.avatar)
						.with("message", u.username + " liked this photo.").with("timespan", Notifications.timespan(e.getValue()))
						.with("read_at", Views.date(e.getValue())));
			}
			return Json.ok().with("messages", likers);
		});
	}

	private static Pic add(Store.User u, String url) {
		List<Pic> list = gallery(u);
		if (list.size() >= MAX_PHOTOS) throw new ApiError(1000, "Your gallery is full.");
		Pic p = new Pic();
		p.id = nextId++;
		p.uid = u.uid;
		p.url = url;
		list.add(p);
		if (u.avatar == null || list.size() == 1) makePrimary(u, p);
		return p;
	}

	private static int nextId = 1;

	private static void makePrimary(Store.User u, Pic p) {
		for (Pic x : gallery(u)) x.primary = x == p;
		u.avatar = p.url;
	}

	private static List<String> ids(String list) {
		List<String> out = new ArrayList<>();
		if (list != null) for (String id : list.split(",")) if (!id.trim().isEmpty()) out.add(id.trim());
		return out;
	}

	/** Any user's photo by id. */
	private static Pic find(Store store, String id) {
		for (List<Pic> list : galleries.values()) {
			for (Pic p : list) if (String.valueOf(p.id).equals(id) && store.user(p.uid) != null) return p;
		}
		throw new ApiError(1000, "This photo is no longer available.");
	}

	/** One of the signed-in user's own photos. */
	private static Pic own(Store.User u, String id) {
		for (Pic p : gallery(u)) if (String.valueOf(p.id).equals(id)) return p;
		throw new ApiError(1000, "This photo is no longer available.");
	}

	/** Photo. */
	private static Json view(Pic p, Store.User viewer) {
		return Json.obj().with("id", String.valueOf(p.id)).with("live_photo", p.live ? 1 : 0)
				.with("make_primary", p.primary ? 1 : 0).with("created_at", Views.date(p.createdAt))
				.with("total_likes", p.likes.size()).with("caption", p.caption).with("url", p.url)
				.with("liked", p.likes.containsKey(viewer.uid) ? 1 : 0);
	}
}
