/*
 * 后台替身 (stand-in for the app's backend, which can't be had): every /2.2/<Name>.aspx endpoint the
 * app calls, with real state in memory, plus the file storage behind the OSS replacement (/oss/) and
 * the tribes' short links (/t/). Port 3513; the host name comes from stubs/hosts.
 * Alone: java -cp target/test-classes:<deps> stubserver.StubServer (from the project root).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {
	static final int PORT = 3513;

	interface Handler {
		/** 返回信封的 data (可为 null); 失败时抛 fail(msg) */
		JsonElement handle(Req r);
	}

	static final class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg);
		}
	}

	private static final Map<String, Handler> ROUTES = new HashMap<>();
	private static HttpServer server;

	static void route(String name, Handler h) {
		ROUTES.put(name.toLowerCase(), h);
	}

	static Fail fail(String msg) {
		return new Fail(msg);
	}

	public static void main(String[] args) throws IOException {
		ensureStarted();
		System.out.println("stub server: http://api.service.example:" + PORT + "/");
	}

	/** 测试用: starts the server once per JVM */
	public static synchronized void ensureStarted() throws IOException {
		if (server != null) return;
		Users.register();
		Tribes.register();
		Dynamics.register();
		Mine.register();
		Courses.register();
		Sys.register();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.service.example"), PORT), 0);
		server.createContext("/2.2/", StubServer::aspx);
		server.createContext("/oss/", Sys::oss);
		server.createContext("/t/", Sys::tiny);
		Users.pages(server);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** 测试用: the last SMS code sent to this mobile (the server also prints it) */
	public static String lastSmsCode(String mobile) {
		synchronized (World.LOCK) {
			return World.sent.get(mobile);
		}
	}

	private static void aspx(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/2.2/".length()).replaceFirst("(?i)\\.aspx$", "");
		Handler h = ROUTES.get(name.toLowerCase());
		if (h == null) {
			send(ex, 404, "text/plain", ("no endpoint " + name).getBytes(StandardCharsets.UTF_8));
			return;
		}
		Req r = new Req(ex);
		JsonObject out = new JsonObject();
		String msg = "";
		synchronized (World.LOCK) {
			try {
				JsonElement data = h.handle(r);
				if (data != null) out.add("data", data);
				r.extra.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
			} catch (Fail f) {
				msg = f.getMessage();
			} catch (RuntimeException e) {
				e.printStackTrace();
				msg = "服务器错误";
			}
		}
		out.addProperty("code", msg.isEmpty() ? 0 : 1);
		out.addProperty("msg", msg);
		out.addProperty("error", msg);
		out.addProperty("nowtime", World.now());
		send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		if (type != null) ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
