// Working replacement of the app's backend (the real one can't be had): answers POST /v2/<Api method>,
// serves stored uploads under /files/ and speaks Pusher's client protocol on a websocket.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import stubserver.area.Auth;
import stubserver.area.Connect;
import stubserver.area.Connections;
import stubserver.area.DailyMatch;
import stubserver.area.Messages;
import stubserver.area.Misc;
import stubserver.area.Notifications;
import stubserver.area.Photos;
import stubserver.area.Profile;
import stubserver.area.Purchases;
import stubserver.area.Ratings;
import stubserver.area.Stream;
import stubserver.area.User;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executors;

public class Main {
	public static void main(String[] args) throws Exception {
		int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		int wsPort = args.length > 1 ? Integer.parseInt(args[1]) : 8091;
		Path uploads = Files.createTempDirectory("stub-server-uploads");
		uploads.toFile().deleteOnExit();

		Pusher pusher = new Pusher(wsPort);
		pusher.setReuseAddr(true);
		pusher.start();
		pusher.ready.await(10, java.util.concurrent.TimeUnit.SECONDS);

		Store store = new Store();
		Router router = new Router(store, pusher, uploads);
		Auth.register(router, store);
		Misc.register(router, store);
		Profile.register(router, store);
		User.register(router, store);
		Connect.register(router, store);
		DailyMatch.register(router, store);
		Connections.register(router, store);
		Ratings.register(router, store);
		Notifications.register(router, store);
		Messages.register(router, store);
		Photos.register(router, store);
		Stream.register(router, store);
		Purchases.register(router, store);

		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		} catch (IOException e) {
			System.err.println("stub server: cannot listen on " + httpPort + ": " + e);
			System.exit(1);
			return;
		}
		server.createContext("/v2/", router::handle);
		server.createContext("/files/", ex -> serveFile(ex, uploads));
		server.setExecutor(Executors.newFixedThreadPool(8));
		server.start();
		System.out.println("stub server listening on 127.0.0.1:" + httpPort + ", pusher on " + wsPort);
	}

	private static void serveFile(HttpExchange ex, Path uploads) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		Path file = uploads.resolve(name).normalize();
		if (name.isEmpty() || !file.startsWith(uploads) || !Files.isRegularFile(file)) {
			byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(404, body.length);
			try (OutputStream out = ex.getResponseBody()) { out.write(body); }
			return;
		}
		String type = Files.probeContentType(file);
		if (type == null) type = Req.mimeOf(name);
		ex.getResponseHeaders().set("Content-Type", type);
		byte[] body = Files.readAllBytes(file);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) { out.write(body); }
	}
}
