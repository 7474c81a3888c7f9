// Part of the working replacement of the app's backend (which can't be had); see stubs/server/README.md.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The profile option lists (options.json beside the classes): kind -> [{id, name}]. */
public class Options {
	private static final JsonObject DATA = load();

	private static JsonObject load() {
		try (Reader r = new InputStreamReader(Options.class.getResourceAsStream("/options.json"), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("options.json missing", e);
		}
	}

	public static List<String[]> list(String kind) {
		List<String[]> out = new ArrayList<>();
		if (!DATA.has(kind)) return out;
		for (JsonElement e : DATA.getAsJsonArray(kind)) {
			JsonObject o = e.getAsJsonObject();
			out.add(new String[] {o.get("id").getAsString(), o.get("name").getAsString()});
		}
		return out;
	}

	public static String name(String kind, String id) {
		for (String[] o : list(kind)) if (o[0].equals(id)) return o[1];
		return "";
	}

	public static boolean has(String kind, String id) {
		for (String[] o : list(kind)) if (o[0].equals(id)) return true;
		return false;
	}

	/** EditOptions list: {id, name, selected}. */
	public static List<Json> edit(String kind, List<String> selected) {
		List<Json> out = new ArrayList<>();
		for (String[] o : list(kind)) {
			out.add(Json.obj().with("id", o[0]).with("name", o[1]).with("selected", selected.contains(o[0])));
		}
		return out;
	}
}
