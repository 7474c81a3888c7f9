// Part of the working replacement of the app's backend (which can't be had); see stubs/server/README.md.
package stubserver.area;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import stubserver.ApiError;
import stubserver.Json;
import stubserver.Router;
import stubserver.Store;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/** api/request/purchases: the credit packages (purchases.json) and purchase verification, which never passes. */
public class Purchases {
	public static final int UNVERIFIED = 4001;

	public static void register(Router router, Store store) {
		JsonArray products = load();
		router.session("getPowersPackage", r -> Json.ok().with("products", products));

		router.session("postPurchaseAuth", r -> {
			r.need("receivedData");
			// no store can be asked here, so no purchase is ever verified and nothing is credited
			throw new ApiError(UNVERIFIED, "This purchase could not be verified.");
		});
	}

	private static JsonArray load() {
		try (Reader in = new InputStreamReader(Purchases.class.getResourceAsStream("/purchases.json"), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonArray();
		} catch (Exception e) {
			throw new IllegalStateException("purchases.json missing", e);
		}
	}
}
