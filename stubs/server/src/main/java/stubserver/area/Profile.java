// Part of the working replacement of the app's backend (which can't be had); see stubs/server/README.md.
package stubserver.area;

import stubserver.ApiError;
import stubserver.Json;
import stubserver.Options;
import stubserver.Router;
import stubserver.Store;
import stubserver.Views;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

/** api/request/profile: getProfile and the profile edit endpoints (option lists from options.json). */
public class Profile {
	public static final int PUBLIC = 0, OWNER = 1, CONNECTION = 2, REQUEST_SENT = 3, REQUEST_RECEIVED = 4;

	public static void register(Router router, Store store) {
		router.session("getProfile", r -> {
			Integer uid = r.getInt("uid");
			Store.User target = uid == null ? r.user : store.user(uid);
			if (target == null) throw new ApiError(1020, "This user is no longer available.");
			if (!r.user.anonymous) Notifications.add(target, "visitor", r.user);
			return profile(store, r.user, target);
		});

		router.session("postEditHeadline", r -> {
			r.user.headline = r.get("headline") == null ? "" : r.get("headline").trim();
			return Json.ok();
		});
		router.session("postAboutOptions", r -> {
			r.user.aboutMe = r.get("about") == null ? "" : r.get("about").trim();
			return Json.ok();
		});
		router.session("postHeightOptions", r -> {
			r.user.height = Math.max(0, r.getInt("height", 0));
			r.user.useMetric = r.getBool("useMetric");
			return Json.ok();
		});

		single(router, "Relationship", "relationship", "status", u -> u.relationshipStatus, (u, v) -> u.relationshipStatus = v);
		single(router, "BodyType", "body_type", "selectedId", u -> u.bodyType, (u, v) -> u.bodyType = v);
		single(router, "Family", "family", "selectedId", u -> u.family, (u, v) -> u.family = v);
		single(router, "Religion", "religion", "selectedId", u -> u.religion, (u, v) -> u.religion = v);
		single(router, "Education", "education", "selectedId", u -> u.education, (u, v) -> u.education = v);
		multi(router, "getLanguageOptions", "postLanguageOptions", "options", "language", "selectedIds", u -> u.languages, (u, v) -> u.languages = v);
		multi(router, "getWhyAmIHereOptions", "postWhyAmIHereOptions", "options", "why_am_i_here", "selectedIds", u -> u.whyAmIHere, (u, v) -> u.whyAmIHere = v);
		multi(router, "getPersonaOptions", "postPersonaOptions", "personas", "personas", "personaIds", u -> u.personas, (u, v) -> u.personas = v);
	}

	/** get<Name>Options / post<Name>Options for a one-choice row; id "0" is "Not set". */
	private static void single(Router router, String name, String kind, String field,
							   Function<Store.User, String> get, BiConsumer<Store.User, String> set) {
		router.session("get" + name + "Options", r -> {
			String v = get.apply(r.user);
			return Json.ok().with("options", Options.edit(kind, Collections.singletonList(v == null ? "0" : v)));
		});
		router.session("post" + name + "Options", r -> {
			String v = r.need(field);
			if (!Options.has(kind, v)) throw new ApiError(1000, "Unknown option: " + v);
			set.accept(r.user, v.equals("0") ? null : v);
			return Json.ok();
		});
	}

	private static void multi(Router router, String getMethod, String postMethod, String listKey, String kind, String field,
							  Function<Store.User, List<String>> get, BiConsumer<Store.User, List<String>> set) {
		router.session(getMethod, r -> Json.ok().with(listKey, Options.edit(kind, get.apply(r.user))));
		router.session(postMethod, r -> {
			List<String> ids = new ArrayList<>();
			for (String v : r.all(field)) {
				for (String id : v.split(",")) {
					id = id.trim().replace("[", "").replace("]", "").replace("\"", "");
					if (Options.has(kind, id) && !ids.contains(id)) ids.add(id);
				}
			}
			set.accept(r.user, ids);
			return Json.ok();
		});
	}

	/** GetUserProfileResponse for viewer looking at target. */
	public static Json profile(Store store, Store.User viewer, Store.User target) {
		int status = PUBLIC;
		Store.Connection c = store.connection(viewer.uid, target.uid);
		if (viewer.uid == target.uid) status = OWNER;
		else if (c != null) status = CONNECTION;
		else if (store.request(viewer.uid, target.uid) != null) status = REQUEST_SENT;
		else if (store.request(target.uid, viewer.uid) != null) status = REQUEST_RECEIVED;

		// the viewer may flirt or befriend unless already connected or already asked
		boolean canAsk = (status == PUBLIC || status == REQUEST_RECEIVED) && target.meetNewPeople;
		Json connection = Json.obj().with("favorite", c != null && c.favoriteOf(viewer.uid))
				.with("out_of_range", false).with("power_cost", 0)
				.with("can_flirt", canAsk)
				.with("can_friend", canAsk);
		if (c != null) {
			connection.with("connection_details", Json.obj().with("success", true).with("type", c.type)
					.with("target_uid", target.uid).with("connection_id", c.orderKey)
					.with("username", target.username).with("full_name", target.username)
					.with("dob", target.hideBirthday ? null : target.dob).with("age", String.valueOf(target.age()))
					.with("score", compatibility(viewer, target)).with("title", "Compatibility")
					.with("text", sign(viewer.dob)[1] + " and " + sign(target.dob)[1])
					.with("created_at", Views.date(c.createdAt)));
		}
		Json j = Json.ok().with("public", Views.user(target, viewer, store)).with("status", status)
				.with("astro_profile", astro(target.dob))
				.with("reviews", Ratings.summary(Json.obj(), target))
				.with("connection", connection);
		if (status == OWNER) {
			j.with("private", Json.obj().with("premium", target.premium ? "1" : "0").with("powers", target.powers)
					.with("latitude", target.latitude == null ? null : String.valueOf(target.latitude))
					.with("longitude", target.longitude == null ? null : String.valueOf(target.longitude))
					.with("city_id_source", "location"));
		}
		return j;
	}

	private static final String[][] SIGNS = {
			{"capricorn", "Capricorn", "12-22", "Dec 22 - Jan 19"}, {"aquarius", "Aquarius", "01-20", "Jan 20 - Feb 18"},
			{"pisces", "Pisces", "02-19", "Feb 19 - Mar 20"}, {"aries", "Aries", "03-21", "Mar 21 - Apr 19"},
			{"taurus", "Taurus", "04-20", "Apr 20 - May 20"}, {"gemini", "Gemini", "05-21", "May 21 - Jun 20"},
			{"cancer", "Cancer", "06-21", "Jun 21 - Jul 22"}, {"leo", "Leo", "07-23", "Jul 23 - Aug 22"},
			{"virgo", "Virgo", "08-23", "Aug 23 - Sep 22"}, {"libra", "Libra", "09-23", "Sep 23 - Oct 22"},
			{"scorpio", "Scorpio", "10-23", "Oct 23 - Nov 21"}, {"sagittarius", "Sagittarius", "11-22", "Nov 22 - Dec 21"}};

	public static String[][] signs() {
		return SIGNS;
	}

	/** {id, name, start MM-dd, date range} of the sun sign for a yyyy-MM-dd birthday. */
	public static String[] sign(String dob) {
		String md;
		try {
			md = LocalDate.parse(dob).toString().substring(5);
		} catch (RuntimeException e) {
			return SIGNS[0];
		}
		String[] found = SIGNS[0];
		for (int i = 1; i < SIGNS.length; i++) if (md.compareTo(SIGNS[i][2]) >= 0) found = SIGNS[i];
		if (md.compareTo(SIGNS[0][2]) >= 0) found = SIGNS[0];
		return found;
	}

	public static Json astro(String dob) {
		String[] s = sign(dob);
		return Json.obj().with("id", s[0]).with("name", s[1]).with("title", s[1]).with("date_range", s[3])
				.with("summary", s[1] + ", " + s[3]).with("description", "Born under " + s[1] + " (" + s[3] + ").")
				.with("positives", new String[0]).with("negatives", new String[0]).with("extras", new String[0]);
	}

	/** A steady 50..99 score from the two signs. */
	public static int compatibility(Store.User a, Store.User b) {
		int x = sign(a.dob)[0].hashCode() ^ sign(b.dob)[0].hashCode();
		return 50 + Math.floorMod(x, 50);
	}

}
