/*
 * 后台替身: the system tables (sysinfo.aspx, from the app's own src/main/assets/systeminfo.txt), the
 * start-page image, the file storage behind the OSS replacement (PUT and GET /oss/<bucket>/<objectKey>;
 * what the operator put under stubs/server/oss/ is served too) and the tribes' short links (/t/<key>: a page
 * with the invite code and the app's link that joins by it).
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.route;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.World.Stored;
import stubserver.World.Tribe;

public final class Sys {
	/** 运营发布的系统表 (sysinfo 的 data); null 时是应用自带的 systeminfo.txt */
	private static volatile JsonObject tables;

	/** 测试用: publishes newer system tables (null: back to the app's own asset) */
	public static void publishTables(JsonObject data) {
		tables = data;
	}

	/** 运营撤下了启动图: the start-page answer has no data */
	private static volatile boolean noStartPage;

	/** 测试用: takes the start-page image down (false: operator.json's again) */
	public static void takeDownStartPage(boolean down) {
		noStartPage = down;
	}

	static void register() {
		route("sysinfo", r -> {
			JsonObject data = tables;
			try {
				if (data == null) data = Json.read(Json.SYSINFO).getAsJsonObject("data");
			} catch (IOException e) {
				throw fail("系统数据缺失");
			}
			long theirs;
			try {
				theirs = Long.parseLong(r.s("lasttime"));
			} catch (RuntimeException e) {
				theirs = -1;
			}
			boolean update = theirs < data.get("lasttime").getAsLong();
			r.extra.addProperty("isupdate", update ? 1 : 0);
			return update ? data : null;
		});
		route("StartPageImg", r -> noStartPage ? null : Json.o("Adv_Img", World.url(Json.operator().get("startPageImg").getAsString())));
	}

	static void oss(HttpExchange ex) throws IOException {
		String key = ex.getRequestURI().getPath().substring("/oss/".length());
		if ("PUT".equals(ex.getRequestMethod())) {
			World.files.put(key, new Stored(ex.getRequestBody().readAllBytes(), ex.getRequestHeaders().getFirst("Content-Type")));
			StubServer.send(ex, 200, null, new byte[0]);
			return;
		}
		Stored f = World.files.get(key);
		File disk = new File("stubs/server/oss", key);
		if (f == null && !key.contains("..") && disk.isFile()) f = new Stored(Files.readAllBytes(disk.toPath()), Files.probeContentType(disk.toPath()));
		if (f == null) StubServer.send(ex, 404, "text/plain", "no such object".getBytes(StandardCharsets.UTF_8));
		else StubServer.send(ex, 200, f.type == null ? "application/octet-stream" : f.type, f.body);
	}

	/** 分享的短链接: a page with the tribe's invite code, to type into the app */
	static void tiny(HttpExchange ex) throws IOException {
		Tribe t;
		synchronized (World.LOCK) {
			t = World.tribes.get(World.tiny.get(ex.getRequestURI().getPath().substring("/t/".length())));
		}
		if (t == null) StubServer.send(ex, 404, "text/plain; charset=utf-8", "链接已失效".getBytes(StandardCharsets.UTF_8));
		else StubServer.send(ex, 200, "text/plain; charset=utf-8",
				("邀请您加入部落「" + t.name + "」，邀请码: " + t.inviteCode + "\n用部落打开: tribe://join?tribeid=" + t.inviteCode)
						.getBytes(StandardCharsets.UTF_8));
	}
}
