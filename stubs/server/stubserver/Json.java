/*
 * 后台替身: JSON of the app's models (keys are the model classes' field names), the system tables
 * (read from src/main/assets/systeminfo.txt) and the operator's data file (stubs/server/operator.json).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.World.Comment;
import stubserver.World.Dyn;
import stubserver.World.Tribe;
import stubserver.World.User;

final class Json {
	static final Gson GSON = new Gson();
	static final File SYSINFO = new File("src/main/assets/systeminfo.txt"), OPERATOR = new File("stubs/server/operator.json");
	static final String COUNTRY = "tb_Country_Info", TONGUE = "tb_MotherTongue_Info", INTEREST = "tb_UserInterest_Detl",
			CONSTELLATION = "tb_Constellation_Detl", LEVEL = "tb_TribeSaylevel_Detl", DEADLINE = "tb_Deadline_Detl";
	static final String[] LEVELS = {"", "首领", "长老", "成员"};
	/** 权限: ID, execName, PowerName; 1-3 部落 (execType 0), 4-8 动态 (execType 1) */
	static final String[][] POWERS = {{}, {"1", "set", "编辑部落"}, {"2", "out", "退出部落"}, {"3", "del", "删除部落"},
			{"4", "top", "置顶"}, {"5", "notop", "取消置顶"}, {"6", "show", "推荐到秀场"}, {"7", "del", "删除"}, {"8", "report", "举报"}};

	/** 键值对 -> JsonObject; null 值略去 */
	static JsonObject o(Object... kv) {
		JsonObject j = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v != null) j.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
		}
		return j;
	}

	static JsonArray arr(List<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		items.forEach(a::add);
		return a;
	}

	static JsonObject read(File f) throws IOException {
		try (Reader in = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
			JsonReader r = new JsonReader(in);
			r.setLenient(true); // the operator file starts with a # comment
			return JsonParser.parseReader(r).getAsJsonObject();
		}
	}

	/** 运营数据, read at each use so that an operator can edit it while the server runs */
	static JsonObject operator() {
		try {
			return read(OPERATOR);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static long sysStamp = -1;
	private static final Map<String, Map<String, JsonObject>> sysTables = new HashMap<>();

	/** 系统表里的一项; an unset id gives {} (the client reads getId() == null as unset) */
	static JsonObject sys(String table, String id) {
		if (id == null || id.isEmpty()) return new JsonObject();
		if (SYSINFO.lastModified() != sysStamp) loadSys();
		JsonObject x = sysTables.getOrDefault(table, Map.of()).get(id);
		return x != null ? x : o("ID", id);
	}

	static JsonArray sysList(String table, List<String> ids) {
		List<JsonObject> l = new ArrayList<>();
		ids.forEach(id -> l.add(sys(table, id)));
		return arr(l);
	}

	private static void loadSys() {
		sysTables.clear();
		sysStamp = SYSINFO.lastModified();
		try {
			JsonObject data = read(SYSINFO).getAsJsonObject("data");
			for (String table : data.keySet()) {
				if (!data.get(table).isJsonArray()) continue;
				Map<String, JsonObject> m = sysTables.computeIfAbsent(table, k -> new HashMap<>());
				for (JsonElement e : data.getAsJsonArray(table)) {
					JsonObject x = e.getAsJsonObject().deepCopy();
					JsonElement shi = x.remove("shi");
					if (shi != null) shi.getAsJsonArray().forEach(c -> m.put(id(c), c.getAsJsonObject()));
					m.put(id(x), x);
				}
			}
		} catch (IOException | RuntimeException e) {
			System.err.println("systeminfo.txt: " + e);
		}
	}

	private static String id(JsonElement e) {
		return e.getAsJsonObject().get("ID").getAsString();
	}

	static JsonObject user(User u, User viewer, Tribe in, boolean withTribes) {
		if (u == null) return o("ID", JsonNull.INSTANCE);
		User inviter = u.invitedBy == null ? null : World.users.get(u.invitedBy);
		int level = in == null ? 0 : in.level(u);
		JsonObject info = o("sex", u.sex, "Head", u.head, "RegDate", u.createDT, "Profile", u.profile, "inviteCode", u.blahNo,
				"showDync", u.showDync, "J_country_info_ID", sys(COUNTRY, u.country), "J_currentAddress_tbCI_ID", sys(COUNTRY, u.address),
				"J_MotherTongue_Info_Id", sys(TONGUE, u.tongue), "J_Constellation_ID", sys(CONSTELLATION, u.constellation),
				"J_Study_ID", sysList(TONGUE, u.study), "J_Say_ID", sysList(TONGUE, u.say), "J_Interest_ID", sysList(INTEREST, u.interest));
		List<JsonObject> joined = new ArrayList<>();
		for (Tribe t : World.tribes.values())
			if (t.level(u) > 0 && withTribes)
				joined.add(o("UserLevel", t.level(u), "UserLevelname", LEVELS[t.level(u)], "ID", t.id, "TribeName", t.name,
						"BackgroundImg", t.bg, "J_MotherTongue_ID", sys(TONGUE, t.tongue)));
		JsonObject j = o("ID", u.id, "NickName", u.nick, "BlahNo", u.blahNo, "CreateDT", u.createDT,
				"ActivationMobile", u.mobile == null ? 0 : 1, "UserLevel", level, "UserLevelname", LEVELS[level], "isMembers", level > 0 ? 1 : 0,
				"jointribeNum", World.tribes.values().stream().filter(t -> t.level(u) > 0).count(), "tb_User_Info", info,
				"InviteUserID", inviter == null ? o("ID", JsonNull.INSTANCE) : o("ID", inviter.id, "NickName", inviter.nick),
				"Jointribe", withTribes ? arr(joined) : null);
		if (u == viewer) {
			j.addProperty("Mobile", u.mobile);
			j.addProperty("LoginPW", u.pw);
		}
		return j;
	}

	static JsonObject tribe(Tribe t, User v, boolean full) {
		int level = t.level(v);
		List<Comment> unread = unread(t, v);
		StringBuilder unreadIds = new StringBuilder();
		unread.forEach(c -> unreadIds.append(unreadIds.length() > 0 ? "," : "").append(c.id));
		long acts = 0, dyns = 0;
		boolean newAct = false, newDyn = false;
		for (Dyn d : World.dyns.values()) {
			if (!d.tribe.equals(t.id)) continue;
			boolean isNew = v != null && !d.user.equals(v.id);
			if (d.type == 4) {
				acts++;
				newAct |= isNew && World.num(d.id) > World.num(World.marks.get("act/" + v.id + "/" + t.id));
			} else {
				dyns++;
				newDyn |= isNew && World.num(d.id) > World.num(World.marks.get("dyn/" + v.id + "/" + t.id));
			}
		}
		String applied = v == null ? null : t.applicants.get(v.id);
		JsonObject j = o("ID", t.id, "TribeName", t.name, "J_MotherTongue_ID", sys(TONGUE, t.tongue), "saylevel", sysList(LEVEL, t.saylevel),
				"J_UserInterest_ID", sysList(INTEREST, t.interest), "BackgroundImg", t.bg, "TribeProfile", t.profile,
				"IsSearch", t.isSearch, "IsJoinApproval", t.isJoinApproval, "NewsVisible", t.newsVisible, "inviteApproval", t.inviteApproval,
				"TribeTotalNum", t.size, "TribeNum", t.members.size(), "CreateUserID", t.owner, "CreateDT", t.createDT,
				"J_Country_ID", sys(COUNTRY, t.country), "ismytribe", level > 0 ? 1 : 0, "attTribeNum", t.followers.size(),
				"isattTribe", v != null && t.followers.contains(v.id) ? 1 : 0, "actNum", acts, "dynNum", dyns,
				"newact", level > 0 && newAct ? 1 : 0, "newdyn", level > 0 && newDyn ? 1 : 0,
				"flag", level > 0 ? 1 : applied != null ? 0 : 2, "execday", applied == null ? null : days(applied),
				"ApplyNum", t.applicants.size(), "ApplyView", level == 1 || level == 2 ? 1 : 0,
				"PushNum", unread.size(), "dyncommentarry", unreadIds.toString(), "UserLevel", level, "UserLevelname", LEVELS[level]);
		if (full) {
			j.add("X_TribeOwner", user(World.users.get(t.owner), v, t, false));
			List<JsonObject> members = new ArrayList<>();
			for (int l = 1; l <= 3; l++)
				for (Map.Entry<String, Integer> m : t.members.entrySet())
					if (m.getValue() == l) members.add(user(World.users.get(m.getKey()), v, t, false));
			j.add("TribeMembers", arr(members));
			j.add("tb_TribePower_Info", powers(level == 1 ? new int[]{1, 3} : level > 1 ? new int[]{2} : new int[0]));
			if (level > 0) j.addProperty("inviteCode", t.inviteCode);
		} else {
			j.add("X_TribeOwner", o("ID", t.owner, "NickName", World.users.get(t.owner).nick));
		}
		return j;
	}

	/** 部落里 v 的动态上别人发的、v 还没看过的评论 */
	static List<Comment> unread(Tribe t, User v) {
		List<Comment> l = new ArrayList<>();
		if (v == null) return l;
		for (Dyn d : World.dyns.values())
			if (d.tribe.equals(t.id) && d.user.equals(v.id))
				for (Comment c : d.comments)
					if (c.unread) l.add(c);
		return l;
	}

	private static long days(String since) {
		return java.time.Duration.between(LocalDateTime.parse(since, World.TIME), LocalDateTime.now()).toDays();
	}

	static JsonArray powers(int... ids) {
		List<JsonObject> l = new ArrayList<>();
		for (int id : ids)
			l.add(o("ID", POWERS[id][0], "execName", POWERS[id][1], "PowerName", POWERS[id][2], "connPage", "", "execType", id > 3 ? 1 : 0));
		return arr(l);
	}

	/** 看者对该动态的权限: 首领和长老置顶、推荐、删除; 作者删除; 别人举报 */
	static int[] dynPowers(Dyn d, User v) {
		if (v == null) return new int[0];
		Tribe t = World.tribes.get(d.tribe);
		boolean admin = t.level(v) == 1 || t.level(v) == 2, mine = d.user.equals(v.id);
		List<Integer> l = new ArrayList<>();
		if (admin) l.add(d.isTop == 0 ? 4 : 5);
		if (admin && d.isShow == 0) l.add(6);
		if (admin || mine) l.add(7);
		if (!mine) l.add(8);
		return l.stream().mapToInt(i -> i).toArray();
	}

	static String deadline(Dyn d) {
		JsonElement days = sys(DEADLINE, d.deadline).get("deadlineDay");
		try {
			return LocalDateTime.parse(d.begin, World.TIME).minusDays(days == null ? 0 : days.getAsInt()).format(World.TIME);
		} catch (RuntimeException e) {
			return d.begin;
		}
	}

	static JsonObject dyn(Dyn d, User v) {
		Tribe t = World.tribes.get(d.tribe);
		List<JsonObject> files = new ArrayList<>(), comments = new ArrayList<>(), goods = new ArrayList<>(), signups = new ArrayList<>();
		for (String f : d.files)
			files.add(o("ID", d.id + "_" + files.size(), "FilePath", World.url(f), "timeLen", d.timeLen));
		for (Comment c : d.comments)
			comments.add(comment(c, v));
		for (String g : d.goods)
			goods.add(user(World.users.get(g), v, t, false));
		int members = 0;
		for (String s : d.signups) {
			int m = t.level(World.users.get(s)) > 0 ? 1 : 0;
			members += m;
			signups.add(o("ID", d.id + "_" + s, "J_User_ID", user(World.users.get(s), v, t, false), "isMembers", m));
		}
		JsonObject detail = o("DynamicTitle", d.title, "DynamicContent", d.content, "BeginDT", d.begin, "EndDT", d.end,
				"J_Deadline_Detl_ID", sys(DEADLINE, d.deadline), "deadlineDT", d.type == 4 ? deadline(d) : null, "UpperLimit", d.upper,
				"CurrentNum", d.signups.size(), "eventsAddress", d.address, "eventsFees", d.fees, "AllSignUp", d.allSignUp);
		return o("ID", d.id, "J_User_ID", user(World.users.get(d.user), v, t, false), "DynamicType", d.type, "IsTop", d.isTop,
				"IsShow", d.isShow, "GoodNum", d.goods.size(), "CommentNum", d.comments.size(), "CreateDT", d.createDT,
				"J_Tribe_ID", tribe(t, v, false), "ismyGood", v != null && d.goods.contains(v.id) ? 1 : 0, "tb_Dynamic_Dtel", detail,
				"tb_DynamicFile_Detl", arr(files), "tb_DynamicComment_Detl", arr(comments), "tb_DynamicGood_Detl", arr(goods),
				"tb_DynamicPower_Info", powers(dynPowers(d, v)), "tb_DynamicSignUp_Detl", arr(signups),
				"MembersNum", members, "VisitorNum", d.signups.size() - members,
				"isApply", v != null && d.signups.contains(v.id) ? 1 : 0, "isCanApply", d.allSignUp == 1 || t.level(v) > 0 ? 1 : 0);
	}

	static JsonObject comment(Comment c, User v) {
		Tribe t = World.tribes.get(World.dyns.get(c.dyn).tribe);
		return o("ID", c.id, "J_User_ID", user(World.users.get(c.user), v, t, false),
				"At_User_ID", user(World.users.get(c.atUser), v, t, false),
				"CommentType", c.type, "CommentContent", c.content, "CreateDT", c.createDT, "timeLen", c.timeLen);
	}
}
