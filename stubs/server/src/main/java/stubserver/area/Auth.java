// Part of the working replacement of the app's backend (which can't be had); see stubs/server/README.md.
package stubserver.area;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubserver.ApiError;
import stubserver.Json;
import stubserver.Req;
import stubserver.Router;
import stubserver.Store;
import stubserver.Views;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

/** api/request/auth: register, login, forgotPassword, logout, postRegisterDevice, registerFb, registerGoogle. */
public class Auth {
	public static final int BAD_CREDENTIALS = 1005, INVALID_USERNAME = 1011, USERNAME_TAKEN = 1012,
			INVALID_EMAIL = 1013, EMAIL_TAKEN = 1014, INVALID_BIRTHDAY = 1018, MISSING_DETAILS = 1051;

	public static void register(Router router, Store store) {
		router.open("register", r -> {
			String username = r.need("username"), email = r.need("email"), password = r.need("password");
			String gender = gender(r.need("gender")), dob = birthday(r.need("birthday"));
			checkUsername(store, username, null);
			checkEmail(store, email, null);
			if (age(dob) < 13) return underage();
			Store.User u = create(store, username, email, password, gender, dob);
			u.avatar = r.fileUrl("avatarFile");
			return signedIn(store, u, r);
		});

		router.open("login", r -> {
			String login = r.get("login"), password = r.get("password");
			Store.User u = login == null ? null : store.byUsername(login.trim());
			if (u == null && login != null) u = store.byEmail(login.trim());
			if (u == null || password == null || !password.equals(u.password)) {
				throw new ApiError(BAD_CREDENTIALS, "Invalid username or password.");
			}
			return Json.ok().with("session_key", store.newSession(u));
		});

		router.open("forgotPassword", r -> {
			String login = r.need("login");
			Store.User u = store.byUsername(login);
			if (u == null) u = store.byEmail(login);
			if (u == null) throw new ApiError(BAD_CREDENTIALS, "No account uses that username or email.");
			return Json.ok().with("message", "We have sent instructions to reset your password to your email.");
		});

		// open: the app logs out right after postDeleteUser, whose account (and sessions) are gone by then
		router.open("logout", r -> {
			Store.User u = store.userForSession(r.get("sessionKey"));
			store.sessions.remove(r.get("sessionKey"));
			if (u != null && r.get("deviceToken") != null) u.deviceTokens.remove(r.get("deviceToken"));
			return Json.ok();
		});

		router.session("postRegisterDevice", r -> {
			r.user.deviceTokens.add(r.need("deviceToken"));
			return Json.ok();
		});

		router.open("registerFb", r -> {
			JsonObject fb;
			try {
				fb = JsonParser.parseString(r.need("fbResponse")).getAsJsonObject();
			} catch (RuntimeException e) {
				throw new ApiError(1000, "Could not read the Facebook profile.");
			}
			String fbId = str(fb, "id");
			if (fbId == null) throw new ApiError(1000, "Could not read the Facebook profile.");
			String email = str(fb, "email");
			Store.User u = null;
			for (Store.User x : store.users.values()) if (fbId.equals(x.fbUid)) u = x;
			if (u == null && email != null) u = store.byEmail(email);
			if (u != null) {
				u.fbUid = fbId;
				return signedIn(store, u, r).with("signedup", false);
			}
			String dob = str(fb, "birthday") == null ? null : birthday(str(fb, "birthday"));
			if (dob == null) throw new ApiError(INVALID_BIRTHDAY, "Your birthday is needed to sign up.");
			if (age(dob) < 13) return underage().with("signedup", false);
			String g = str(fb, "gender");
			u = create(store, freeUsername(store, str(fb, "name")), email, UUID.randomUUID().toString(),
					g == null ? "M" : gender(g), dob);
			u.fbUid = fbId;
			if (fb.has("data") && fb.get("data").isJsonObject()) u.avatar = str(fb.getAsJsonObject("data"), "url");
			return signedIn(store, u, r).with("signedup", true);
		});

		router.open("registerGoogle", r -> {
			String googleId = r.need("googleId"), email = r.get("email");
			Store.User u = null;
			for (Store.User x : store.users.values()) if (googleId.equals(x.googleId)) u = x;
			if (u == null && email != null) u = store.byEmail(email);
			if (u != null) {
				u.googleId = googleId;
				return signedIn(store, u, r).with("signedup", false);
			}
			String avatar = r.fileUrl("avatarFile") != null ? r.fileUrl("avatarFile") : r.get("avatarUrl");
			if (r.get("gender") == null || r.get("birthday") == null || avatar == null || email == null) {
				throw new ApiError(MISSING_DETAILS, "Please complete your details to sign up.");
			}
			String dob = birthday(r.get("birthday"));
			if (age(dob) < 13) return underage().with("signedup", false);
			String username = r.get("username");
			if (username == null) username = freeUsername(store, email.substring(0, Math.max(1, email.indexOf('@'))));
			checkUsername(store, username, null);
			String password = r.get("password") != null ? r.get("password") : UUID.randomUUID().toString();
			u = create(store, username, email, password, gender(r.get("gender")), dob);
			u.googleId = googleId;
			u.avatar = avatar;
			return signedIn(store, u, r).with("signedup", true);
		});
	}

	private static Store.User create(Store store, String username, String email, String password, String gender, String dob) {
		Store.User u = store.newUser();
		u.username = username;
		u.email = email;
		u.developer = email != null && email.endsWith("@app.example");
		u.password = password;
		u.gender = gender;
		u.dob = dob;
		u.flirtGender = gender.equals("M") ? "female" : "male";
		u.friendGender = "both";
		return u;
	}

	/** RegisterResponse fields for a user now signed in. */
	private static Json signedIn(Store store, Store.User u, Req r) {
		return Json.ok().with("session_key", store.newSession(u)).with("user", Views.user(u, u, store))
				.with("is_underage", false).with("preferences", Views.preferences(u));
	}

	private static Json underage() {
		return Json.ok().with("is_underage", true);
	}

	public static void checkUsername(Store store, String username, Store.User self) {
		if (!username.matches("[A-Za-z0-9_.]{3,20}")) {
			throw new ApiError(INVALID_USERNAME, "Usernames have 3 to 20 letters, digits, '.' or '_'.");
		}
		Store.User other = store.byUsername(username);
		if (other != null && other != self) throw new ApiError(USERNAME_TAKEN, "That username is already taken.");
	}

	public static void checkEmail(Store store, String email, Store.User self) {
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(INVALID_EMAIL, "That email address is not valid.");
		Store.User other = store.byEmail(email);
		if (other != null && other != self) throw new ApiError(EMAIL_TAKEN, "That email address is already in use.");
	}

	/** "M"/"F" from the app's codes or Graph/Plus words. */
	private static String gender(String g) {
		String s = g.trim().toLowerCase();
		return s.startsWith("f") || s.equals("1") ? "F" : "M";
	}

	/** yyyy-MM-dd from yyyy-MM-dd or Graph's MM/dd/yyyy. */
	private static String birthday(String b) {
		try {
			if (b.contains("/")) return LocalDate.parse(b, DateTimeFormatter.ofPattern("MM/dd/yyyy")).toString();
			LocalDate d = LocalDate.parse(b.length() > 10 ? b.substring(0, 10) : b);
			if (d.isAfter(LocalDate.now())) throw new ApiError(INVALID_BIRTHDAY, "That birthday is not valid.");
			return d.toString();
		} catch (java.time.format.DateTimeParseException e) {
			throw new ApiError(INVALID_BIRTHDAY, "That birthday is not valid.");
		}
	}

	private static int age(String dob) {
		return java.time.Period.between(LocalDate.parse(dob), LocalDate.now()).getYears();
	}

	private static String freeUsername(Store store, String name) {
		String base = name == null ? "user" : name.replaceAll("[^A-Za-z0-9_]", "");
		if (base.length() < 3) base = "user" + base;
		if (base.length() > 16) base = base.substring(0, 16);
		String candidate = base;
		for (int i = 2; store.byUsername(candidate) != null; i++) candidate = base + i;
		return candidate;
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
	}
}
