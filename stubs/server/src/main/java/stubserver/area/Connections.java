// Part of the working replacement of the app's backend (which can't be had); see stubs/server/README.md.
package stubserver.area;

import stubserver.ApiError;
import stubserver.Json;
import stubserver.Router;
import stubserver.Store;
import stubserver.Views;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * api/request/connect beyond connect/skipConnection: requests (accept, reject, all), the connection lists,
 * search, favorite, block, delete, hide, reports; userSearch and postInviteFriends.
 */
public class Connections {
	public static final int PER_PAGE = 20;
	static final String[][] REPORT_OPTIONS = {{"spam", "Spam or advertising"}, {"fake", "Fake profile"},
			{"offensive", "Offensive or abusive"}, {"underage", "Underage user"}, {"other", "Something else"}};

	/** uid -> uids that user has blocked. */
	static final Map<Integer, Set<Integer>> blocks = new HashMap<>();
	/** uid -> connections that user has hidden from his lists. */
	static final Map<Integer, Set<Integer>> hidden = new HashMap<>();
	static final List<String[]> reports = new ArrayList<>(), invites = new ArrayList<>();

	public static void register(Router router, Store store) {
		router.session("getConnectionRequests", r -> {
			List<Json> list = new ArrayList<>();
			for (Store.Request q : pending(store, r.user)) list.add(Views.userV2(store.user(q.from)));
			return Json.ok().with("requests", list).with("page", 1).with("total_page_count", 1)
					.with("per_page", Math.max(PER_PAGE, list.size())).with("total_requests", list.size());
		});
		router.session("connectionsPending", r -> {
			List<Json> list = new ArrayList<>();
			for (Store.Request q : pending(store, r.user)) list.add(connection(store, store.user(q.from)));
			return Json.ok().with("priority", new ArrayList<>()).with("regular", list);
		});

		router.session("connectionAccept", r -> {
			Store.User target = Connect.target(store, r.getInt("targetUid"));
			Store.Request q = store.request(target.uid, r.user.uid);
			if (q == null && store.connection(r.user.uid, target.uid) == null) throw new ApiError(1000, "This request is no longer available.");
			if (q != null) accept(store, q);
			return Json.ok().with("uid", target.uid);
		});
		router.session("connectionReject", r -> {
			Store.User target = Connect.target(store, r.getInt("targetUid"));
			store.requests.remove(store.request(target.uid, r.user.uid));
			badge(store, r.user);
			return Json.ok().with("uid", target.uid);
		});
		router.session("connectionsAcceptAll", r -> {
			for (Store.Request q : pending(store, r.user)) accept(store, q);
			return Json.ok();
		});
		router.session("connectionsRejectAll", r -> {
			store.requests.removeIf(q -> q.to == r.user.uid);
			badge(store, r.user);
			return Json.ok();
		});

		router.session("getConnections", r -> {
			int mode = r.getInt("selectedMode", 2), lastOrderKey = r.getInt("lastOrderKey", 0), page = Math.max(1, r.getInt("page", 1));
			List<Store.Connection> all = mine(store, r.user, mode == 3 ? 3 : 2);
			List<Json> matches = new ArrayList<>();
			for (Store.Connection c : all) {
				if (lastOrderKey > 0 && c.orderKey >= lastOrderKey) continue;
				if (matches.size() == PER_PAGE) break;
				matches.add(holder(store, r.user, c));
			}
			List<Json> modes = new ArrayList<>();
			modes.add(Json.obj().with("id", 2).with("name", "All"));
			modes.add(Json.obj().with("id", 3).with("name", "Online"));
			return Json.ok().with("matches", matches).with("page", page).with("per_page", PER_PAGE)
					.with("total_page_count", Math.max(1, (all.size() + PER_PAGE - 1) / PER_PAGE))
					.with("selected_mode", String.valueOf(mode)).with("modes", modes)
					.with("request_count", pending(store, r.user).size()).with("connection_count", mine(store, r.user, 2).size());
		});
		router.session("connections", r -> {
			int mode = r.getInt("selectedMode", 2), page = Math.max(1, r.getInt("page", 1));
			int perPage = Math.max(1, r.getInt("perPage", PER_PAGE));
			List<Store.User> users = new ArrayList<>();
			if (mode == 5) {
				for (Store.Request q : pending(store, r.user)) users.add(store.user(q.from));
			} else {
				for (Store.Connection c : mine(store, r.user, mode)) users.add(store.user(c.other(r.user.uid)));
			}
			List<Json> list = new ArrayList<>();
			for (int i = (page - 1) * perPage; i < Math.min(users.size(), page * perPage); i++) list.add(connection(store, users.get(i)));
			List<Json> modes = new ArrayList<>();
			String[] names = {"Recent", "Favorites", "All", "Online", "Nearby", "Requests", "New"};
			for (int i = 0; i < names.length; i++) modes.add(Json.obj().with("id", i).with("name", names[i]));
			return Json.ok().with("connections", list).with("page", page).with("selected_mode", mode).with("modes", modes)
					.with("total_page_count", Math.max(1, (users.size() + perPage - 1) / perPage))
					.with("connection_count", mine(store, r.user, 2).size()).with("request_count", pending(store, r.user).size())
					.with("new_connections_count", mine(store, r.user, 6).size()).with("show_fb_bar", false)
					.with("picklist", new ArrayList<>()).with("pick_type", 0).with("user", Views.user(r.user, r.user, store));
		});
		router.session("connectionsSearch", r -> {
			String q = r.get("username") == null ? "" : r.get("username").trim().toLowerCase();
			List<Json> results = new ArrayList<>();
			for (Store.Connection c : mine(store, r.user, 2)) {
				Store.User u = store.user(c.other(r.user.uid));
				if (!q.isEmpty() && u.username.toLowerCase().contains(q)) results.add(holder(store, r.user, c));
			}
			return Json.ok().with("results", results);
		});

		router.session("connectionFavorite", r -> {
			Store.User target = Connect.target(store, r.getInt("targetUid"));
			Store.Connection c = store.connection(r.user.uid, target.uid);
			if (c == null) throw new ApiError(1000, "You are not connected with this user.");
			boolean fav = r.get("favorite") == null ? !c.favoriteOf(r.user.uid) : r.getInt("favorite", 0) == 1;
			if (fav && !c.favoriteOf(r.user.uid)) Notifications.add(target, "favorite", r.user);
			if (c.a == r.user.uid) c.favoriteA = fav;
			else c.favoriteB = fav;
			return Json.ok();
		});
		router.session("connectionBlock", r -> {
			Store.User target = Connect.target(store, r.getInt("targetUid"));
			if (target.uid == r.user.uid) throw new ApiError(1000, "You cannot block yourself.");
			blocks.computeIfAbsent(r.user.uid, k -> new HashSet<>()).add(target.uid);
			store.connections.remove(store.connection(r.user.uid, target.uid));
			store.requests.removeIf(q -> (q.from == target.uid && q.to == r.user.uid) || (q.from == r.user.uid && q.to == target.uid));
			r.user.decided.add(target.uid);
			target.decided.add(r.user.uid);
			badge(store, r.user);
			badge(store, target);
			return Json.ok();
		});
		router.session("connectionDelete", r -> {
			Store.User target = Connect.target(store, r.getInt("targetUid"));
			Store.Connection c = store.connection(r.user.uid, target.uid);
			if (c == null) throw new ApiError(1000, "You are not connected with this user.");
			store.connections.remove(c);
			return Json.ok().with("rate", Ratings.rating(r.user.uid, target.uid) == null);
		});
		router.session("connectionHide", r -> {
			Store.User target = Connect.target(store, r.getInt("targetUid"));
			hidden.computeIfAbsent(r.user.uid, k -> new HashSet<>()).add(target.uid);
			return Json.ok();
		});

		router.open("getReportOptions", r -> {
			List<Json> options = new ArrayList<>();
			for (String[] o : REPORT_OPTIONS) options.add(Json.obj().with("value", o[0]).with("text", o[1]));
			return Json.ok().with("options", options);
		});
		router.session("reportConnection", r -> {
			Store.User target = Connect.target(store, r.getInt("targetUid"));
			String reason = r.need("reason");
			boolean known = false;
			for (String[] o : REPORT_OPTIONS) known |= o[0].equals(reason);
			if (!known) throw new ApiError(1000, "Unknown reason: " + reason);
			reports.add(new String[] {String.valueOf(r.user.uid), String.valueOf(target.uid), reason,
					r.get("comments") == null ? "" : r.get("comments"), Views.date(System.currentTimeMillis())});
			return Json.ok();
		});

		router.session("userSearch", r -> {
			String q = r.need("email");
			Store.User u = store.byUsername(q);
			if (u == null) u = store.byEmail(q);
			List<Json> users = new ArrayList<>();
			if (u != null && u.uid != r.user.uid && !blocked(u.uid, r.user.uid)) users.add(connection(store, u));
			return Json.ok().with("users", users);
		});
		router.session("postInviteFriends", r -> {
			String email = r.need("email");
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(1013, "Please enter a valid email address.");
			for (String[] i : invites) if (i[0].equals(String.valueOf(r.user.uid)) && i[2].equalsIgnoreCase(email)) return Json.ok();
			invites.add(new String[] {String.valueOf(r.user.uid), r.get("name") == null ? "" : r.get("name"), email,
					Views.date(System.currentTimeMillis())});
			return Json.ok();
		});
	}

	/** Whether either user has blocked the other (Messages may refuse to deliver then). */
	public static boolean blocked(int a, int b) {
		return blocks.getOrDefault(a, Set.of()).contains(b) || blocks.getOrDefault(b, Set.of()).contains(a);
	}

	/** Makes the connection and tells the requester. */
	static void accept(Store store, Store.Request q) {
		Connect.connect(store, q);
		Notifications.add(store.user(q.from), "request_accepted", store.user(q.to));
		badge(store, store.user(q.to));
	}

	/** The request badge (StartupResponse.unreadConnections) follows the pending requests. */
	static void badge(Store store, Store.User u) {
		if (u != null) u.unreadConnections = pending(store, u).size();
	}

	/** Requests to me, newest first. */
	static List<Store.Request> pending(Store store, Store.User me) {
		List<Store.Request> list = new ArrayList<>();
		for (Store.Request q : store.requests) if (q.to == me.uid && store.user(q.from) != null) list.add(0, q);
		return list;
	}

	/** My connections in a mode (0 recent, 1 favorites, 2 all, 3 online, 4 nearby, 6 new), hidden ones left out. */
	static List<Store.Connection> mine(Store store, Store.User me, int mode) {
		List<Store.Connection> list = new ArrayList<>();
		Set<Integer> hide = hidden.getOrDefault(me.uid, Set.of());
		for (Store.Connection c : store.connections) {
			Store.User u = c.has(me.uid) ? store.user(c.other(me.uid)) : null;
			if (u == null || hide.contains(u.uid)) continue;
			if (mode == 1 && !c.favoriteOf(me.uid)) continue;
			if (mode == 3 && !Views.activity(u).equals("O")) continue;
			if (mode == 4 && (me.latitude == null || u.latitude == null
					|| User.distanceKm(me.latitude, me.longitude, u.latitude, u.longitude) > 100)) continue;
			if (mode == 6 && System.currentTimeMillis() - c.createdAt > 7L * 24 * 3600 * 1000) continue;
			list.add(c);
		}
		list.sort(Comparator.comparingInt((Store.Connection c) -> c.orderKey).reversed());
		if (mode == 0) list.sort(Comparator.comparingLong((Store.Connection c) -> store.user(c.other(me.uid)).lastActive).reversed());
		return list;
	}

	/** ConnectionDataHolder of a connection. */
	static Json holder(Store store, Store.User me, Store.Connection c) {
		return Json.obj().with("user", Views.userV2(store.user(c.other(me.uid)))).with("order_key", c.orderKey)
				.with("created_at", Views.date(c.createdAt));
	}

	/** The v1 Connection model. */
	static Json connection(Store store, Store.User u) {
		int count = 0;
		for (Store.Connection c : store.connections) if (c.has(u.uid)) count++;
		return Json.obj().with("uid", u.uid).with("target_uid", u.uid).with("connection_count", count)
				.with("avatar", u.avatar).with("age", String.valueOf(u.age())).with("headline", u.headline)
				.with("activity_status", Views.activity(u)).with("gender", u.gender).with("username", u.username);
	}
}
