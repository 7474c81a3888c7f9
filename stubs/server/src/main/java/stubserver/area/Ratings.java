// Part of the working replacement of the app's backend (which can't be had); see stubs/server/README.md.
package stubserver.area;

import stubserver.ApiError;
import stubserver.Json;
import stubserver.Router;
import stubserver.Store;
import stubserver.Views;

import java.util.ArrayList;
import java.util.List;

/**
 * Ratings and reviews: getRateUser, postRateUser, connectionRating(s), getReviews, deleteReviews, getProfileRaters.
 * A rating is 0 negative, 1 neutral, 2 positive (GetRatersRequest's types 1 and 2); connections rate each other.
 */
public class Ratings {
	public static final int NEGATIVE = 0, NEUTRAL = 1, POSITIVE = 2, REQUIRED = 3;

	static class Rating {
		int id, from, to, rating;
		String text = "";
		boolean sexyPics, hidden;
		long createdAt = System.currentTimeMillis();
	}

	static final List<Rating> ratings = new ArrayList<>();

	public static void register(Router router, Store store) {
		router.session("getRateUser", r -> {
			Store.User target = Connect.target(store, r.getInt("uid"));
			Rating mine = rating(r.user.uid, target.uid);
			boolean can = canRate(store, r.user, target);
			return Json.ok().with("canRate", can).with("showFaq", !can).with("errorCode", can ? 0 : 1000)
					.with("user", Views.user(target, r.user, store)).with("sexypics", mine != null && mine.sexyPics)
					.with("rating", mine == null ? -1 : mine.rating).with("rating_text", mine == null ? "" : mine.text);
		});
		router.session("postRateUser", r -> {
			rate(store, r.user, Connect.target(store, r.getInt("targetUid")), r.getInt("rating"), r.get("ratingText"), r.getBool("sexyPics"));
			return Json.ok();
		});
		router.session("connectionRating", r -> {
			rate(store, r.user, Connect.target(store, r.getInt("targetUid")), r.getInt("rating"), r.get("ratingText"), r.getBool("sexypics"));
			return Json.ok().with("notification_center", Json.obj().with("notification_registered", true)
					.with("notification_type", "rating").with("notification_sent", true));
		});
		router.session("connectionRatings", r -> {
			Store.User target = Connect.target(store, r.getInt("targetUid"));
			Rating mine = rating(r.user.uid, target.uid);
			boolean can = canRate(store, r.user, target);
			return Json.ok().with("canRate", can).with("showFaq", !can)
					.with("reason", can ? "" : "You can rate your connections only.")
					.with("sexypics", mine != null && mine.sexyPics).with("rating", mine == null ? -1 : mine.rating)
					.with("rating_text", mine == null ? "" : mine.text);
		});

		router.session("getReviews", r -> summary(Json.ok(), Connect.target(store, r.getInt("targetUid"))));
		router.session("deleteReviews", r -> {
			for (String id : r.need("ids").split(",")) {
				for (Rating x : ratings) if (String.valueOf(x.id).equals(id.trim()) && x.to == r.user.uid) x.hidden = true;
			}
			return Json.ok();
		});
		router.session("getProfileRaters", r -> {
			int type = r.getInt("ratingType", POSITIVE);
			List<Json> raters = new ArrayList<>();
			for (int i = ratings.size() - 1; i >= 0; i--) {
				Rating x = ratings.get(i);
				Store.User from = store.user(x.from);
				if (x.to != r.user.uid || x.rating != type || from == null) continue;
				raters.add(Json.obj().with("uid", String.valueOf(from.uid)).with("username", from.username)
						.with("avatar", from.avatar).with("message", from.username + (type == POSITIVE ? " rated you positive." : " rated you neutral."))
						.with("timespan", Notifications.timespan(x.createdAt)).with("read_at", Views.date(x.createdAt)));
			}
			return Json.ok().with("response", raters);
		});
	}

	/** The rating `from` gave `to`, or null. */
	public static Rating rating(int from, int to) {
		for (Rating x : ratings) if (x.from == from && x.to == to) return x;
		return null;
	}

	static boolean canRate(Store store, Store.User me, Store.User target) {
		return me.uid != target.uid && store.connection(me.uid, target.uid) != null;
	}

	static void rate(Store store, Store.User me, Store.User target, Integer value, String text, boolean sexyPics) {
		if (!canRate(store, me, target)) throw new ApiError(1000, "You can rate your connections only.");
		if (value == null || value < NEGATIVE || value > POSITIVE) throw new ApiError(1000, "Missing field: rating");
		Rating x = rating(me.uid, target.uid);
		if (x == null) {
			x = new Rating();
			x.id = store.nextId();
			x.from = me.uid;
			x.to = target.uid;
			ratings.add(x);
		}
		x.rating = value;
		x.text = text == null ? "" : text.trim();
		x.sexyPics = sexyPics;
		x.hidden = false;
		x.createdAt = System.currentTimeMillis();
		Notifications.add(target, "rating", me, String.valueOf(x.id), null);
	}

	/** GetReviewsResponse's fields (also the profile's Reviews) for a user. */
	public static Json summary(Json j, Store.User u) {
		int[] n = new int[3];
		List<String> reviews = new ArrayList<>(), ids = new ArrayList<>();
		for (int i = ratings.size() - 1; i >= 0; i--) {
			Rating x = ratings.get(i);
			if (x.to != u.uid) continue;
			n[x.rating]++;
			if (!x.hidden && !x.text.isEmpty()) {
				reviews.add(x.text);
				ids.add(String.valueOf(x.id));
			}
		}
		int total = n[0] + n[1] + n[2], percent = total == 0 ? 0 : n[POSITIVE] * 100 / total;
		int status = total < REQUIRED ? NEUTRAL : percent >= 70 ? POSITIVE : percent >= 40 ? NEUTRAL : NEGATIVE;
		String title = total < REQUIRED ? "Not enough ratings yet" : status == POSITIVE ? "Great" : status == NEUTRAL ? "Good" : "Poor";
		return j.with("total_ratings", total).with("required_ratings", REQUIRED).with("status", status).with("title", title)
				.with("positive_percent", percent).with("num_ratings", Json.obj().with("positive", n[POSITIVE])
						.with("neutral", n[NEUTRAL]).with("negative", n[NEGATIVE]).with("percent_positive_ratings", percent))
				.with("reviews", reviews).with("reviews_ids", ids).with("latest_reviews", reviews.subList(0, Math.min(3, reviews.size())));
	}
}
