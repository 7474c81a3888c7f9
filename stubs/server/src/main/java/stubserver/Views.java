// Part of the working replacement of the app's backend (which can't be had); see stubs/server/README.md.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The JSON shapes of the app's model classes (api/model/**), built from the store. */
public class Views {
	public static String date(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	public static String location(Store.User u) {
		if (u.city.isEmpty()) return u.country;
		return u.country.isEmpty() ? u.city : u.city + ", " + u.country;
	}

	/** The app's activity_status: "O" online (15 minutes), "R" recently (a day), else empty. */
	public static String activity(Store.User u) {
		long idle = System.currentTimeMillis() - u.lastActive;
		return idle < 15 * 60 * 1000 ? "O" : idle < 24 * 3600 * 1000 ? "R" : "";
	}

	/** MeetPreferences. */
	public static Json preferences(Store.User u) {
		return Json.obj().with("flirt_gender", u.flirtGender).with("friend_gender", u.friendGender)
				.with("pref_min_age", u.minAge).with("pref_max_age", u.maxAge)
				.with("age_min", 18).with("age_max", 99);
	}

	/** StartupResponse's fields. */
	public static Json startup(Json j, Store.User u) {
		return j.with("avatar", u.avatar).with("uid", String.valueOf(u.uid)).with("username", u.username)
				.with("dob", u.dob).with("gender", u.gender).with("city_id", "0").with("age", u.age())
				.with("refill_limit", "0").with("premium", u.premium).with("noads", u.noads)
				.with("unreadNotifications", u.unreadNotifications).with("unreadMessages", u.unreadMessages)
				.with("unreadConnections", u.unreadConnections).with("unreadMatches", u.unreadMatches)
				.with("is_underage", false).with("powers", String.valueOf(u.powers)).with("developer_mode", u.developer);
	}

	/** An option object {id, name} (BodyType, Religion, Education, Family, Language, WhyAmIHere, Persona). */
	public static Json option(String kind, String id) {
		if ("0".equals(id)) id = null;
		return Json.obj().with("id", id == null ? "0" : id).with("name", id == null ? "" : Options.name(kind, id));
	}

	private static List<Json> options(String kind, List<String> ids) {
		List<Json> list = new ArrayList<>();
		for (String id : ids) list.add(option(kind, id));
		return list;
	}

	/** User, as the viewer may see it (owner sees email and a hidden birthday). */
	public static Json user(Store.User u, Store.User viewer, Store store) {
		boolean owner = viewer != null && viewer.uid == u.uid;
		int connections = 0, requests = 0;
		for (Store.Connection c : store.connections) if (c.has(u.uid)) connections++;
		for (Store.Request r : store.requests) if (r.to == u.uid) requests++;
		Json j = Json.obj().with("uid", String.valueOf(u.uid)).with("username", u.username)
				.with("full_name", u.username).with("gender", u.gender)
				.with("age", String.valueOf(u.age())).with("headline", u.headline)
				.with("headline_teaser", u.headline).with("city", u.city).with("country", u.country)
				.with("location", location(u)).with("premium", u.premium ? "1" : "0")
				.with("registered", date(u.createdAt)).with("created_at", date(u.createdAt))
				.with("updated_at", date(u.lastActive)).with("last_active", date(u.lastActive))
				.with("active_at", date(u.lastActive)).with("activity_status", activity(u))
				.with("connection_count", String.valueOf(connections))
				.with("connection_request_count", String.valueOf(requests))
				.with("relationship_status", u.relationshipStatus == null ? "Not set" : Options.name("relationship", u.relationshipStatus))
				.with("percent_positive_ratings", "0").with("total_ratings", "0").with("ratings_summary", "")
				.with("body_type", option("body_type", u.bodyType)).with("religion", option("religion", u.religion))
				.with("education", option("education", u.education)).with("family", option("family", u.family))
				.with("language", options("language", u.languages))
				.with("why_am_i_here", options("why_am_i_here", u.whyAmIHere))
				.with("personas", options("personas", u.personas))
				.with("about_me", u.aboutMe).with("about_me_char_limit", 500)
				.with("vertical_span", Json.obj().with("use_metric", u.useMetric).with("height", u.height))
				.with("hide_birthday", u.hideBirthday).with("meet_new_people", u.meetNewPeople)
				.with("fb_linked", u.fbUid != null).with("avatar", u.avatar)
				.with("total_pictures", stubserver.area.Photos.count(u)).with("visitors", 0)
				.with("username_last_change_at", u.usernameChangedAt != 0)
				.with("show_interstitial", false);
		if (owner || !u.hideBirthday) j.with("dob", u.dob);
		if (owner) j.with("email", u.email).with("powers", u.powers).with("fbuid", u.fbUid);
		return j;
	}

	/** MeetUser (a Meet card). */
	public static Json meetUser(Store.User u) {
		return Json.obj().with("id", String.valueOf(u.uid)).with("uid", String.valueOf(u.uid))
				.with("username", u.username).with("gender", u.gender).with("age", String.valueOf(u.age()))
				.with("headline", u.headline).with("location", location(u)).with("rating_status", "")
				.with("avatar_medium", u.avatar).with("avatar_high", u.avatar)
				.with("personas", options("personas", u.personas))
				.with("total_pictures", String.valueOf(stubserver.area.Photos.count(u)))
				.with("last_active", date(u.lastActive)).with("activity_status", activity(u))
				.with("out_of_range", false).with("power_cost", 0)
				.with("can_flirt", true).with("can_friend", true);
	}

	/** UserV2 (lists of connections and requests). */
	public static Json userV2(Store.User u) {
		return Json.obj().with("uid", u.uid).with("username", u.username).with("gender", u.gender)
				.with("headline", u.headline).with("activity_status", activity(u))
				.with("last_active", date(u.lastActive)).with("active_at", date(u.lastActive))
				.with("location", location(u)).with("age", String.valueOf(u.age())).with("avatar", u.avatar);
	}
}
