/*
 * 后台替身: one request's parameters (form-urlencoded or multipart), with the values decoded as
 * CodeUtils.encode encoded them, the uploaded files, the caller and the paging.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.World.Stored;
import stubserver.World.User;

final class Req {
	private final Map<String, String> params = new HashMap<>();
	private final Map<String, Stored> files = new HashMap<>();
	private final Map<String, String> fileNames = new HashMap<>();
	/** 信封里 data 之外的键 */
	final JsonObject extra = new JsonObject();

	Req(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery());
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
		} else {
			form(new String(body, StandardCharsets.UTF_8));
		}
	}

	private void form(String s) {
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0) params.put(URLDecoder.decode(kv.substring(0, e), StandardCharsets.UTF_8),
					decode(URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8)));
		}
	}

	private void multipart(byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2, next = indexOf(body, delim, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
			if (next < 0 || headEnd < 0) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=\"")) {
				String ct = head.matches("(?is).*content-type:\\s*([^\r\n]+).*") ? head.replaceAll("(?is).*content-type:\\s*([^\r\n]+).*", "$1") : null;
				files.put(name, new Stored(content, ct));
				fileNames.put(name, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
			} else {
				params.put(name, decode(new String(content, StandardCharsets.UTF_8)));
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	/**
	 * CodeUtils.encode 的逆: a Base64 form of 10 chars or fewer comes as it is; a longer one is rotated
	 * left by 10 with four pieces of the plain text's md5 put in. A value that doesn't decode or check
	 * out against its md5 gives null: the parameter counts as not sent.
	 */
	static String decode(String v) {
		try {
			if (v.length() <= 10) return new String(Base64.getMimeDecoder().decode(v), StandardCharsets.UTF_8);
			String md5 = v.substring(2, 6) + v.substring(8, 12) + v.substring(17, 21) + v.substring(v.length() - 4);
			StringBuilder sb = new StringBuilder(v);
			sb.delete(2, 6).delete(4, 8).delete(9, 13);
			sb.setLength(sb.length() - 4);
			String b64 = sb.substring(sb.length() - 10) + sb.substring(0, sb.length() - 10);
			String plain = new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
			return md5(plain).startsWith(md5.toLowerCase()) ? plain : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 参数值; 空或缺少时为 null */
	String s(String name) {
		String v = params.get(name);
		return v == null || v.isEmpty() ? null : v;
	}

	/** 参数值; 空或缺少时为 def */
	String s(String name, String def) {
		return s(name) == null ? def : s(name);
	}

	String need(String name, String msg) {
		String v = s(name);
		if (v == null) throw StubServer.fail(msg);
		return v;
	}

	int i(String name, int def) {
		try {
			return Integer.parseInt(s(name).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** 逗号分隔的ID */
	List<String> list(String name) {
		List<String> l = new ArrayList<>();
		if (s(name) != null)
			for (String x : s(name).split(","))
				if (!x.trim().isEmpty()) l.add(x.trim());
		return l;
	}

	User meOrNull() {
		return s("userid") == null ? null : World.users.get(s("userid"));
	}

	User me() {
		User u = meOrNull();
		if (u == null) throw StubServer.fail("请先登录");
		return u;
	}

	/** 上传的文件存进文件存储, 返回它的 URL; 没有这个文件时为 null */
	String file(String name) {
		Stored f = files.get(name);
		if (f == null) return null;
		String key = "upload/" + World.nextId() + "/" + fileNames.get(name).replaceAll("[^\\w.-]", "_");
		World.files.put("blahapp/" + key, f);
		return World.url(key);
	}

	/** 分页: page 从 1 开始 (0 也当第一页), pagesize 默认 10 */
	<T> List<T> page(List<T> all) {
		int size = Math.max(1, i("pagesize", 10)), from = (Math.max(1, i("page", 1)) - 1) * size;
		return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
	}
}
