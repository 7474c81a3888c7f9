// Part of the working replacement of the app's backend (which can't be had); see stubs/server/README.md.
package stubserver.area;

import stubserver.Json;
import stubserver.Router;
import stubserver.Store;
import stubserver.Views;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** api/request/dailymatch: getDailyMatches (today's picks, paged by id) and postSkipDailyMatch. */
public class DailyMatch {
	public static void register(Router router, Store store) {
		router.session("getDailyMatches", r -> {
			Store.User me = r.user;
			int limit = Math.max(1, r.getInt("limit", 10));
			int after = r.getInt("lastContentId", 0);
			List<Json> results = new ArrayList<>();
			if (me.meetNewPeople) {
				for (Store.User u : User.candidates(store, me)) {
					if (after > 0 && u.uid >= after) continue; // candidates come newest first
					results.add(Views.meetUser(u).with("match_date", LocalDate.now().toString()));
					if (results.size() >= limit) break;
				}
			}
			me.unreadMatches = 0;
			me.dailyMatchDay = LocalDate.now().toString();
			// no selected mode: MeetFragment titles the cards "Daily match" and keeps the user's Meet mode for later
			Json out = User.meetResponse(me, results);
			out.remove("selected_mode");
			return out;
		});

		router.session("postSkipDailyMatch", r -> {
			r.user.decided.add(Connect.target(store, r.getInt("targetUid")).uid);
			return Json.ok();
		});
	}

	/** Sets the count of today's picks the user has not fetched yet (StartupResponse.unreadMatches). */
	static Store.User unread(Store store, Store.User me) {
		if (me.meetNewPeople && !LocalDate.now().toString().equals(me.dailyMatchDay)) {
			me.unreadMatches = Math.min(10, User.candidates(store, me).size());
		}
		return me;
	}
}
