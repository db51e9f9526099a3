/*
 * 后台替身的世界状态 (stand-in backend: the state, kept in memory; every fresh start is an empty world).
 * Guarded by LOCK: StubServer runs each request inside it.
 */
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

final class World {
	static final String HOST = "http://api.service.example:3513";
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final Object LOCK = new Object();
	static final Random RANDOM = new Random();

	static final Map<String, User> users = new LinkedHashMap<>();
	static final Map<String, Tribe> tribes = new LinkedHashMap<>();
	static final Map<String, Dyn> dyns = new LinkedHashMap<>();
	static final Map<String, Course> courses = new LinkedHashMap<>();
	static final List<Feedback> feedbacks = new ArrayList<>();
	/** 手机号 -> 待用的验证码; sent keeps the last one sent (for tests) */
	static final Map<String, String> codes = new HashMap<>(), sent = new HashMap<>();
	/** 短链接 key -> 部落ID */
	static final Map<String, String> tiny = new HashMap<>();
	/** "dyn|act/userId/tribeId" -> 看过的最大动态ID; "news|fk/userId" -> 已取过的 lasttime */
	static final Map<String, String> marks = new HashMap<>();
	/** bucket/objectKey -> 文件 (OSS 替身的存储) */
	static final Map<String, Stored> files = new ConcurrentHashMap<>();

	private static long seq;

	static String nextId() {
		return String.valueOf(++seq);
	}

	static long num(String id) {
		try {
			return Long.parseLong(id);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	/** 对象键 -> 文件存储里的 URL */
	static String url(String key) {
		if (key == null || key.isEmpty() || key.startsWith("http")) return key;
		return HOST + "/oss/blahapp/" + key;
	}

	static final class User {
		String id, nick = "", blahNo, mobile, pw, openid, createDT, sex, head, country, address, tongue, constellation, profile, invitedBy;
		List<String> study = new ArrayList<>(), say = new ArrayList<>(), interest = new ArrayList<>();
		int showDync = 1;
	}

	static final class Tribe {
		String id, name, tongue, bg, profile, country, owner, createDT, inviteCode, tiny;
		List<String> saylevel = new ArrayList<>(), interest = new ArrayList<>();
		int isSearch = 1, isJoinApproval = 1, newsVisible = 1, inviteApproval = 1, size;
		/** 成员ID -> 等级 1 首领, 2 长老, 3 成员 */
		final Map<String, Integer> members = new LinkedHashMap<>();
		/** 申请人ID -> 申请时间 */
		final Map<String, String> applicants = new LinkedHashMap<>();
		final LinkedHashSet<String> followers = new LinkedHashSet<>();

		int level(User u) {
			return u == null ? 0 : members.getOrDefault(u.id, 0);
		}
	}

	static final class Dyn {
		String id, tribe, user, createDT, content, title, begin, end, deadline, address, fees;
		int type, isTop, isShow, pageShow = 1, upper, allSignUp, timeLen;
		List<String> files = new ArrayList<>();
		final List<Comment> comments = new ArrayList<>();
		final LinkedHashSet<String> goods = new LinkedHashSet<>(), signups = new LinkedHashSet<>(), reports = new LinkedHashSet<>();
	}

	static final class Comment {
		String id, dyn, user, atUser, content, createDT;
		int type, timeLen;
		/** 动态作者还没看过 */
		boolean unread;
	}

	static final class Course {
		String id, name, creator, teacher, address, begin, content, createDT;
		int type, timeLen;
		final List<String[]> students = new ArrayList<>(); // {ID, userId, TribeName}
	}

	static final class Feedback {
		String id, user, content, createDT, father;
		int type, flag;
	}

	static final class Stored {
		final byte[] body;
		final String type;

		Stored(byte[] body, String type) {
			this.body = body;
			this.type = type;
		}
	}
}
