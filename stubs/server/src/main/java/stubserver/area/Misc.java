// Part of the working replacement of the app's backend (which can't be had); see stubs/server/README.md.
package stubserver.area;

import stubserver.Json;
import stubserver.Options;
import stubserver.Req;
import stubserver.Router;
import stubserver.Store;
import stubserver.Views;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** api/request/misc: startup (and the birthday gift), registerAdId, postLocationUpdate, getDeleteFeedbackOptions. */
public class Misc {
	static final String TEAM_EMAIL = "team@app.example";
	static final int BIRTHDAY_POWERS = 50;

	public static void register(Router router, Store store) {
		writeCard(router.uploads.resolve("birthday_gift.png"), 0xd81b60);
		writeCard(router.uploads.resolve("birthday_gift_open.png"), 0xffc107);
		router.session("startup", r -> {
			birthdayGift(router, store, r);
			return Views.startup(Json.ok(), DailyMatch.unread(store, r.user));
		});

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

	/** On the user's birthday (month and day of the birthday they gave), their first startup brings the team's gift. */
	static void birthdayGift(Router router, Store store, Req r) {
		String today = LocalDate.now().toString();
		if (r.user.dob == null || !r.user.dob.endsWith(today.substring(4)) || today.equals(r.user.birthdayGiftDay)) return;
		r.user.birthdayGiftDay = today;
		Store.User team = store.byEmail(TEAM_EMAIL);
		if (team == null) {
			team = store.newUser();
			team.username = "Team";
			team.email = TEAM_EMAIL;
			team.developer = true;
			team.meetNewPeople = false;
		}
		Messages.addGift(router, store, team, r.user.uid, "Happy birthday!", r.baseUrl + "/files/birthday_gift.png",
				r.baseUrl + "/files/birthday_gift_open.png", BIRTHDAY_POWERS);
	}

	/** A gift card image (closed or opened), one plain colour, served under /files/ like an upload. */
	private static void writeCard(Path file, int rgb) {
		BufferedImage card = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < card.getWidth(); x++) for (int y = 0; y < card.getHeight(); y++) card.setRGB(x, y, rgb);
		try {
			ImageIO.write(card, "png", file.toFile());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
