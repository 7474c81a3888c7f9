// Part of the working replacement of the app's backend (which can't be had); see stubs/server/README.md.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.LinkedHashMap;

/** A JSON object under construction; Gson writes it. */
public class Json extends LinkedHashMap<String, Object> {
	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** {"success":true,"error":false} to add the response's own fields to. */
	public static Json ok() {
		return new Json().with("success", true).with("error", false);
	}

	public static Json obj() {
		return new Json();
	}

	public Json with(String key, Object value) {
		if (value != null) put(key, value);
		return this;
	}

	public static String error(int code, String message) {
		return GSON.toJson(new Json().with("success", false).with("error", true)
				.with("error_code", code).with("message", message));
	}
}
