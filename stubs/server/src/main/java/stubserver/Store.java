// Part of the working replacement of the app's backend (which can't be had); see stubs/server/README.md.
package stubserver;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Everything the server knows, in memory while it runs. Callers hold the store's lock (see Router). */
public class Store {
	public static class User {
		public int uid;
		public String username, email, password, gender, dob, avatar;
		public String fbUid, googleId, adId;
		public String headline = "", aboutMe = "", relationshipStatus;
		public int height;
		public boolean useMetric = true;
		public String bodyType, religion, education, family;
		public List<String> languages = new ArrayList<>(), whyAmIHere = new ArrayList<>(), personas = new ArrayList<>();
		public boolean premium, noads, hideBirthday, anonymous, meetNewPeople = true;
		/** The team's own accounts (email at the app's domain, app.example): StartupResponse.developer_mode. */
		public boolean developer;
		public int powers;
		public String flirtGender, friendGender;
		public int minAge = 18, maxAge = 99;
		public Map<String, Map<String, Object>> notifications = new LinkedHashMap<>();
		public Double latitude, longitude;
		public String city = "", country = "";
		public Set<String> deviceTokens = new HashSet<>();
		public String meetMode = "ALL", meetSubmode;
		public int gridMode;
		public long createdAt = System.currentTimeMillis(), lastActive = createdAt, usernameChangedAt;
		/** Users this one has flirted with, befriended or skipped (Meet shows them no more). */
		public Set<Integer> decided = new HashSet<>();
		public int unreadNotifications, unreadMessages, unreadConnections, unreadMatches;
		/** The day the user last fetched daily matches (until then, the day's picks count as unread). */
		public String dailyMatchDay;
		/** The day the user last got the team's birthday gift. */
		public String birthdayGiftDay;

		public int age() {
			try {
				return Period.between(LocalDate.parse(dob), LocalDate.now()).getYears();
			} catch (RuntimeException e) {
				return 0;
			}
		}
	}

	/** A pending flirt/friend request from one user to another. */
	public static class Request {
		public int id, from, to;
		public String type, source;
		public long createdAt = System.currentTimeMillis();
	}

	/** Two users connected (either order). */
	public static class Connection {
		public int a, b, orderKey;
		public String type;
		public boolean favoriteA, favoriteB;
		public long createdAt = System.currentTimeMillis();

		public boolean has(int uid) {
			return a == uid || b == uid;
		}

		public boolean favoriteOf(int uid) {
			return a == uid ? favoriteA : favoriteB;
		}

		public int other(int uid) {
			return a == uid ? b : a;
		}
	}

	public final Map<Integer, User> users = new LinkedHashMap<>();
	public final Map<String, Integer> sessions = new HashMap<>();
	public final List<Request> requests = new ArrayList<>();
	public final List<Connection> connections = new ArrayList<>();
	private int nextUid = 1001, nextId = 1;

	public int nextId() {
		return nextId++;
	}

	public User newUser() {
		User u = new User();
		u.uid = nextUid++;
		users.put(u.uid, u);
		return u;
	}

	public void deleteUser(User u) {
		users.remove(u.uid);
		sessions.values().removeIf(uid -> uid == u.uid);
		requests.removeIf(r -> r.from == u.uid || r.to == u.uid);
		connections.removeIf(c -> c.has(u.uid));
	}

	public User user(Integer uid) {
		return uid == null ? null : users.get(uid);
	}

	public User byUsername(String name) {
		for (User u : users.values()) if (u.username != null && u.username.equalsIgnoreCase(name)) return u;
		return null;
	}

	public User byEmail(String email) {
		for (User u : users.values()) if (u.email != null && u.email.equalsIgnoreCase(email)) return u;
		return null;
	}

	public String newSession(User u) {
		String key = UUID.randomUUID().toString().replace("-", "");
		sessions.put(key, u.uid);
		return key;
	}

	public User userForSession(String key) {
		Integer uid = key == null ? null : sessions.get(key);
		return uid == null ? null : users.get(uid);
	}

	public Connection connection(int x, int y) {
		for (Connection c : connections) if (c.has(x) && c.has(y) && x != y) return c;
		return null;
	}

	public Request request(int from, int to) {
		for (Request r : requests) if (r.from == from && r.to == to) return r;
		return null;
	}
}
