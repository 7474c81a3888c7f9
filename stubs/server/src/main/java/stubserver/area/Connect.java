// Part of the working replacement of the app's backend (which can't be had); see stubs/server/README.md.
package stubserver.area;

import stubserver.ApiError;
import stubserver.Json;
import stubserver.Router;
import stubserver.Store;
import stubserver.Views;

/** api/request/connect: connect (flirt "R" / friend "F") and skipConnection. */
public class Connect {
	public static final long REQUEST_DAYS = 7;

	public static void register(Router router, Store store) {
		router.session("connect", r -> {
			Store.User me = r.user, target = target(store, r.getInt("targetUid"));
			if (target.uid == me.uid) throw new ApiError(1000, "You cannot connect with yourself.");
			if (Connections.blocked(me.uid, target.uid)) throw new ApiError(1020, "This user is no longer available.");
			String type = r.get("type") == null ? "R" : r.get("type");
			me.decided.add(target.uid);
			Store.Connection existing = store.connection(me.uid, target.uid);
			if (existing != null) return Json.ok().with("autoConnected", true).with("powers_after", me.powers);
			Store.Request theirs = store.request(target.uid, me.uid);
			if (theirs != null) {
				connect(store, theirs);
				Notifications.add(target, "request_accepted", me);
				return Json.ok().with("autoConnected", true).with("connectionRequestId", theirs.id).with("powers_after", me.powers);
			}
			Store.Request req = store.request(me.uid, target.uid);
			if (req == null) {
				req = new Store.Request();
				req.id = store.nextId();
				req.from = me.uid;
				req.to = target.uid;
				req.type = type;
				req.source = r.get("source");
				store.requests.add(req);
				target.unreadConnections++;
				Notifications.add(target, "request_received", me);
				router.pusher.send(String.valueOf(target.uid), "connection_request", requestData(me, req));
			}
			return Json.ok().with("premiumWall", false).with("autoConnected", false)
					.with("connectionRequestId", req.id).with("powers_after", me.powers);
		});

		router.session("skipConnection", r -> {
			r.user.decided.add(target(store, r.getInt("targetUid")).uid);
			return Json.ok();
		});
	}

	/** Turns a request into a connection. */
	public static Store.Connection connect(Store store, Store.Request req) {
		store.requests.remove(req);
		Store.Connection c = new Store.Connection();
		c.a = req.from;
		c.b = req.to;
		c.type = req.type;
		c.orderKey = store.nextId();
		store.connections.add(c);
		Store.User to = store.user(req.to);
		if (to != null && to.unreadConnections > 0) to.unreadConnections--;
		return c;
	}

	/** ConnectionDataHolder, the data of a connection_request event. */
	public static Json requestData(Store.User from, Store.Request req) {
		return Json.obj().with("user", Views.userV2(from)).with("order_key", req.id)
				.with("created_at", Views.date(req.createdAt))
				.with("expires_at", Views.date(req.createdAt + REQUEST_DAYS * 24 * 3600 * 1000));
	}

	static Store.User target(Store store, Integer uid) {
		Store.User u = store.user(uid);
		if (u == null) throw new ApiError(1020, "This user is no longer available.");
		return u;
	}
}
