// Part of the working replacement of the app's backend (which can't be had); see stubs/server/README.md.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** One API call: form fields or multipart parts, stored file parts (as URLs) and the query parameters. */
public class Req {
	private static final AtomicInteger fileCounter = new AtomicInteger();

	public final String method;
	public final Map<String, List<String>> fields = new LinkedHashMap<>();
	public final Map<String, String> query = new HashMap<>();
	public final Map<String, String> files = new HashMap<>();
	public final String baseUrl;
	/** The signed-in user, set by the router for handlers that need a session. */
	public Store.User user;

	Req(String method, HttpExchange ex, Path uploads) throws IOException {
		this.method = method;
		String host = ex.getRequestHeaders().getFirst("Host");
		this.baseUrl = "http://" + (host != null ? host : "127.0.0.1");
		String rawQuery = ex.getRequestURI().getRawQuery();
		if (rawQuery != null) {
			Map<String, List<String>> q = new HashMap<>();
			parseForm(rawQuery, q);
			q.forEach((k, v) -> query.put(k, v.get(0)));
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/")) {
			parseMultipart(body, type, uploads);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), fields);
		}
	}

	public String get(String name) {
		List<String> v = fields.get(name);
		return v == null || v.isEmpty() ? null : v.get(0);
	}

	public List<String> all(String name) {
		List<String> v = fields.get(name);
		return v == null ? new ArrayList<>() : v;
	}

	public Integer getInt(String name) {
		String v = get(name);
		if (v == null || v.isEmpty()) return null;
		try {
			return (int) Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public int getInt(String name, int fallback) {
		Integer v = getInt(name);
		return v == null ? fallback : v;
	}

	public Double getDouble(String name) {
		String v = get(name);
		try {
			return v == null ? null : Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public boolean getBool(String name) {
		String v = get(name);
		return v != null && (v.equals("1") || v.equalsIgnoreCase("true"));
	}

	/** Required field: missing or empty answers the given error. */
	public String need(String name) {
		String v = get(name);
		if (v == null || v.trim().isEmpty()) throw new ApiError(1000, "Missing field: " + name);
		return v.trim();
	}

	/** The URL of a stored file part, or null. */
	public String fileUrl(String name) {
		String stored = files.get(name);
		return stored == null ? null : baseUrl + "/files/" + stored;
	}

	private static void parseForm(String s, Map<String, List<String>> into) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
		}
	}

	private void parseMultipart(byte[] body, String contentType, Path uploads) throws IOException {
		String boundary = null;
		for (String p : contentType.split(";")) {
			p = p.trim();
			if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
		}
		if (boundary == null) return;
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			start += 2; // CRLF
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd < 0) break;
			int next = indexOf(body, delim, headerEnd + 4);
			if (next < 0) break;
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			int dataEnd = next - 2; // CRLF before the delimiter
			byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, dataEnd));
			addPart(headers, data, uploads);
			pos = next;
		}
	}

	private void addPart(String headers, byte[] data, Path uploads) throws IOException {
		String name = null, filename = null, type = null;
		for (String line : headers.split("\r\n")) {
			String lower = line.toLowerCase();
			if (lower.startsWith("content-disposition:")) {
				name = param(line, "name");
				filename = param(line, "filename");
			} else if (lower.startsWith("content-type:")) {
				type = line.substring(line.indexOf(':') + 1).trim();
			}
		}
		if (name == null) return;
		if (filename != null) {
			String ext = extension(filename, type);
			String stored = fileCounter.incrementAndGet() + "-" + System.currentTimeMillis() % 100000 + ext;
			Files.write(uploads.resolve(stored), data);
			files.put(name, stored);
			return;
		}
		String text = new String(data, StandardCharsets.UTF_8);
		if (type != null && type.startsWith("application/json")) {
			try {
				JsonElement el = JsonParser.parseString(text);
				if (el.isJsonPrimitive()) text = el.getAsString();
				else if (el.isJsonNull()) return;
			} catch (RuntimeException ignored) {
				// not JSON after all: keep the text
			}
		}
		fields.computeIfAbsent(name, x -> new ArrayList<>()).add(text);
	}

	private static String param(String header, String key) {
		for (String p : header.split(";")) {
			p = p.trim();
			if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
		}
		return null;
	}

	private static String extension(String filename, String type) {
		int dot = filename.lastIndexOf('.');
		if (dot >= 0 && filename.length() - dot <= 5) return filename.substring(dot).toLowerCase();
		if (type == null) return ".bin";
		if (type.contains("png")) return ".png";
		if (type.contains("gif")) return ".gif";
		if (type.contains("jpeg") || type.contains("jpg")) return ".jpg";
		if (type.contains("mp4")) return ".mp4";
		return ".bin";
	}

	static String mimeOf(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".png")) return "image/png";
		if (n.endsWith(".gif")) return "image/gif";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
		if (n.endsWith(".webp")) return "image/webp";
		if (n.endsWith(".mp4")) return "video/mp4";
		return "application/octet-stream";
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) continue outer;
			}
			return i;
		}
		return -1;
	}
}
