// Part of the working replacement of the app's backend (which can't be had); see stubs/server/README.md.
package stubserver.area;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubserver.ApiError;
import stubserver.Json;
import stubserver.Router;
import stubserver.Store;
import stubserver.Views;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** api/request/user and user/settings: account settings, preferences, Meet cards, passport. */
public class User {
	static final String[] NOTIFICATION_TYPES = {"birthdays", "broadcasts", "daily_horoscopes", "daily_match", "favorites",
			"featured_users", "messages", "new_requests", "photo_likes", "ratings", "requests_accepted", "visitors"};
	static final String[][] MODES = {{"ALL", "Everyone"}, {"NEARBY", "Nearby"}, {"ONLINE", "Online now"},
			{"NEW", "New people"}, {"SUN_SIGN", "Sun sign"}};

	public static void register(Router router, Store store) {
		router.session("getUserAccountSettings", r -> {
			Store.User u = r.user;
			return Json.ok().with("hide_birthday", u.hideBirthday ? "1" : "0").with("username", u.username)
					.with("email", u.email).with("dob", u.dob).with("gender", u.gender)
					.with("can_change_username", u.usernameChangedAt == 0)
					.with("meet_new_people", u.meetNewPeople ? "1" : "0").with("preferences", Views.preferences(u))
					.with("anonymous_visitor", u.anonymous ? "1" : "0")
					.with("notification_settings", notifications(u));
		});

		router.session("postEditUsername", r -> {
			String name = r.need("newUsername");
			if (r.user.usernameChangedAt != 0) throw new ApiError(1016, "You can change your username only once.");
			Auth.checkUsername(store, name, r.user);
			r.user.username = name;
			r.user.usernameChangedAt = System.currentTimeMillis();
			return Json.ok();
		});
		router.session("postEditEmail", r -> {
			String email = r.need("newEmail");
			Auth.checkEmail(store, email, r.user);
			r.user.email = email;
			return Json.ok();
		});
		router.session("postEditPassword", r -> {
			if (!r.user.password.equals(r.get("oldPassword"))) throw new ApiError(Auth.BAD_CREDENTIALS, "Your current password is not correct.");
			String pw = r.need("newPassword");
			if (pw.length() < 4) throw new ApiError(1000, "Passwords have at least 4 characters.");
			r.user.password = pw;
			return Json.ok();
		});
		router.session("postEditHideBirthday", r -> {
			r.user.hideBirthday = r.getBool("hideBirthday");
			return Json.ok();
		});
		router.session("postMeetNewPeople", r -> {
			r.user.meetNewPeople = r.getBool("meetNewPeople");
			return Json.ok();
		});
		router.session("postAnonymousBrowsingSetting", r -> {
			r.user.anonymous = r.getBool("anonymous");
			return Json.ok();
		});
		router.session("postEditPreferences", r -> {
			int min = clamp(r.getInt("minAge", r.user.minAge)), max = clamp(r.getInt("maxAge", r.user.maxAge));
			r.user.minAge = Math.min(min, max);
			r.user.maxAge = Math.max(min, max);
			if (r.get("flirtPreference") != null) r.user.flirtGender = genderPref(r.get("flirtPreference"));
			if (r.get("friendPreference") != null) r.user.friendGender = genderPref(r.get("friendPreference"));
			return Json.ok();
		});
		router.session("postEditNotificationOptions", r -> {
			Map<String, Map<String, Object>> current = notifications(r.user);
			JsonElement settings;
			try {
				settings = JsonParser.parseString(r.need("settings"));
			} catch (RuntimeException e) {
				throw new ApiError(1000, "Could not read the notification settings.");
			}
			List<JsonObject> items = new ArrayList<>();
			if (settings.isJsonArray()) settings.getAsJsonArray().forEach(e -> items.add(e.getAsJsonObject()));
			else settings.getAsJsonObject().entrySet().forEach(e -> {
				JsonObject o = e.getValue().getAsJsonObject().deepCopy();
				if (!o.has("notificationType")) o.addProperty("notificationType", e.getKey());
				items.add(o);
			});
			for (JsonObject o : items) {
				Map<String, Object> s = current.get(o.get("notificationType").getAsString());
				if (s == null) continue;
				if (o.has("push")) s.put("push", o.get("push").getAsInt());
				if (o.has("email")) s.put("email", o.get("email").getAsInt());
			}
			return Json.ok();
		});
		router.session("postDeleteUser", r -> {
			store.deleteUser(r.user);
			return Json.ok();
		});
		router.session("setMeetOptions", r -> {
			if (r.get("mode") != null) r.user.meetMode = r.get("mode");
			r.user.meetSubmode = r.get("submode");
			if (r.getInt("gridMode") != null) r.user.gridMode = r.getInt("gridMode");
			return Json.ok();
		});

		router.session("getUsersMeet", r -> {
			Store.User me = r.user;
			if (r.get("selectedMode") != null && !r.get("selectedMode").isEmpty()) me.meetMode = r.get("selectedMode");
			List<Json> results = new ArrayList<>();
			if (me.meetNewPeople) {
				for (Store.User u : candidates(store, me)) {
					if (inMode(me, u)) results.add(Views.meetUser(u));
					if (results.size() >= 20) break;
				}
			}
			return meetResponse(me, results);
		});

		router.session("getPassportUsers", r -> {
			Store.User me = r.user;
			Double lat = r.getDouble("latitude"), lon = r.getDouble("longitude");
			boolean countrySearch = r.getBool("countrySearch");
			List<Json> results = new ArrayList<>();
			for (Store.User u : candidates(store, me)) {
				if (!countrySearch && lat != null && lon != null
						&& (u.latitude == null || distanceKm(lat, lon, u.latitude, u.longitude) > 200)) continue;
				results.add(Views.meetUser(u));
				if (results.size() >= 20) break;
			}
			return meetResponse(me, results).with("selected_mode", "EVERYWHERE");
		});
	}

	/** GetUsersMeetResponse around the given cards. */
	static Json meetResponse(Store.User me, List<Json> results) {
		List<Json> modes = new ArrayList<>();
		for (String[] m : MODES) {
			Json mode = Json.obj().with("id", m[0]).with("name", m[1]);
			if (m[0].equals("SUN_SIGN")) {
				List<Json> signs = new ArrayList<>();
				for (String[] s : Profile.signs()) signs.add(Json.obj().with("id", s[0]).with("name", s[1]));
				mode.with("options", signs);
			}
			modes.add(mode);
		}
		return Json.ok().with("disabled", !me.meetNewPeople).with("preferences", Views.preferences(me))
				.with("grid_mode", String.valueOf(me.gridMode)).with("selected_mode", me.meetMode)
				.with("selected_submode", me.meetSubmode).with("results", results).with("modes", modes);
	}

	/** Users Meet may show me: not myself, not decided, not connected or asked, open to meet, in my preferences. */
	static List<Store.User> candidates(Store store, Store.User me) {
		List<Store.User> out = new ArrayList<>();
		List<Store.User> newestFirst = new ArrayList<>(store.users.values());
		Collections.reverse(newestFirst);
		for (Store.User u : newestFirst) {
			if (u.uid == me.uid || me.decided.contains(u.uid) || !u.meetNewPeople) continue;
			if (store.connection(me.uid, u.uid) != null || store.request(me.uid, u.uid) != null) continue;
			if (u.age() < me.minAge || u.age() > me.maxAge) continue;
			if (!genderMatches(me.flirtGender, u.gender) && !genderMatches(me.friendGender, u.gender)) continue;
			out.add(u);
		}
		return out;
	}

	private static boolean inMode(Store.User me, Store.User u) {
		switch (me.meetMode == null ? "ALL" : me.meetMode) {
			case "NEARBY":
				return me.latitude == null || (u.latitude != null && distanceKm(me.latitude, me.longitude, u.latitude, u.longitude) <= 100);
			case "ONLINE":
				return Views.activity(u).equals("O");
			case "NEW":
				return System.currentTimeMillis() - u.createdAt < 7L * 24 * 3600 * 1000;
			case "SUN_SIGN":
				return me.meetSubmode == null || Profile.sign(u.dob)[0].equals(me.meetSubmode);
			default:
				return true;
		}
	}

	static boolean genderMatches(String pref, String gender) {
		if (pref == null || pref.equals("both")) return true;
		return pref.equals("male") ? "M".equals(gender) : "F".equals(gender);
	}

	private static String genderPref(String p) {
		String s = p.trim().toLowerCase();
		if (s.equals("male") || s.equals("m")) return "male";
		if (s.equals("female") || s.equals("f")) return "female";
		return "both";
	}

	private static int clamp(int age) {
		return Math.max(18, Math.min(99, age));
	}

	static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** The user's notification settings, created with everything on. */
	static Map<String, Map<String, Object>> notifications(Store.User u) {
		if (u.notifications.isEmpty()) {
			for (String t : NOTIFICATION_TYPES) {
				Map<String, Object> s = new LinkedHashMap<>();
				s.put("notificationType", t);
				s.put("push", 1);
				s.put("email", 1);
				u.notifications.put(t, s);
			}
		}
		return u.notifications;
	}
}
