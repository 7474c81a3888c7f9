// Part of the working replacement of the app's backend (which can't be had); see stubs/server/README.md.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps Api method names to handlers. Handlers run holding the store's lock, so they read and change
 * the store freely; one that must wait uses store.wait(ms).
 */
public class Router {
	public interface Handler {
		Object handle(Req r);
	}

	private final Map<String, Handler> handlers = new HashMap<>();
	private final Store store;
	public final Pusher pusher;
	public final Path uploads;

	Router(Store store, Pusher pusher, Path uploads) {
		this.store = store;
		this.pusher = pusher;
		this.uploads = uploads;
	}

	/** A method that needs no session. */
	public void open(String method, Handler h) {
		handlers.put(method, h);
	}

	/** A method that needs a valid sessionKey; r.user is the signed-in user. */
	public void session(String method, Handler h) {
		handlers.put(method, r -> {
			r.user = store.userForSession(r.get("sessionKey"));
			if (r.user == null) throw new ApiError(1001, "Your session is no longer valid. Please log in again.");
			r.user.lastActive = System.currentTimeMillis();
			return h.handle(r);
		});
	}

	void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestURI().getPath().substring("/v2/".length());
		Handler h = handlers.get(method);
		int status = 200;
		String body;
		if (!"POST".equals(ex.getRequestMethod()) || h == null) {
			System.err.println("stub server: no handler for " + ex.getRequestMethod() + " /v2/" + method);
			status = 404;
			body = Json.error(1999, "Not available: " + method);
		} else {
			try {
				Req r = new Req(method, ex, uploads);
				Object result;
				synchronized (store) {
					result = h.handle(r);
				}
				body = Json.GSON.toJson(result);
			} catch (ApiError e) {
				body = Json.error(e.code, e.getMessage());
			} catch (RuntimeException e) {
				e.printStackTrace();
				status = 500;
				body = Json.error(1999, "Server error: " + e);
			}
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
