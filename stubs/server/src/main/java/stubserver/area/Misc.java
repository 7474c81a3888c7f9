// Part of the working replacement of the app's backend (which can't be had); see stubs/server/README.md.
package stubserver.area;

import stubserver.Json;
import stubserver.Options;
import stubserver.Router;
import stubserver.Store;
import stubserver.Views;

import java.util.ArrayList;
import java.util.List;

/** api/request/misc: startup, registerAdId, postLocationUpdate, getDeleteFeedbackOptions. */
public class Misc {
	public static void register(Router router, Store store) {
		router.session("startup", r -> Views.startup(Json.ok(), DailyMatch.unread(store, r.user)));

		router.session("registerAdId", r -> {
			r.user.adId = r.get("advertisingId");
			return Json.ok();
		});

		router.session("postLocationUpdate", r -> {
			Double lat = r.getDouble("latitude"), lon = r.getDouble("longitude");
			if (lat != null && lon != null) {
				r.user.latitude = lat;
				r.user.longitude = lon;
			}
			return Json.ok();
		});

		router.session("getDeleteFeedbackOptions", r -> {
			List<Json> options = new ArrayList<>();
			for (String[] o : Options.list("delete_feedback")) options.add(Json.obj().with("reason", o[0]).with("text", o[1]));
			return Json.ok().with("options", options);
		});
	}
}
