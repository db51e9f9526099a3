/*
 * 后台替身: tribes and membership: create, edit, delete, search, recommended, invite codes and short
 * links, applications and their approval, member levels, kicking, leaving, follows.
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.route;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.World.Tribe;
import stubserver.World.User;

final class Tribes {
	static void register() {
		route("mytribe", r -> {
			User me = r.me();
			List<JsonObject> mine = new ArrayList<>(), recommended = new ArrayList<>();
			for (Tribe t : World.tribes.values())
				if (t.level(me) > 0 || t.applicants.containsKey(me.id)) mine.add(Json.tribe(t, me, false));
			if (mine.isEmpty()) {
				List<Tribe> others = new ArrayList<>(World.tribes.values());
				others.removeIf(t -> t.isSearch == 0);
				others.sort(Comparator.comparingInt((Tribe t) -> -t.members.size()).thenComparing(t -> -World.num(t.id)));
				for (Tribe t : others.subList(0, Math.min(3, others.size())))
					recommended.add(Json.tribe(t, me, false));
				r.extra.add("tuijiandata", Json.arr(recommended));
			}
			return Json.arr(mine);
		});
		route("createTribe", r -> {
			User me = r.me();
			if (r.s("tribename") == null) throw fail("部落名称未填写");
			Tribe t = new Tribe();
			t.id = World.nextId();
			t.owner = me.id;
			t.createDT = World.now();
			t.size = Json.operator().get("tribeSize").getAsInt();
			do t.inviteCode = String.format("%06d", World.RANDOM.nextInt(1000000));
			while (byCode(t.inviteCode) != null);
			t.members.put(me.id, 1);
			edit(t, r);
			World.tribes.put(t.id, t);
			System.out.println("[部落] " + t.id + " " + t.name + " 邀请码: " + t.inviteCode);
			return Json.tribe(t, me, true);
		});
		route("EditTribe", r -> {
			Tribe t = tribe(r);
			if (t.level(r.me()) != 1) throw fail("只有首领可以编辑部落");
			edit(t, r);
			return Json.tribe(t, r.me(), true);
		});
		route("tribedel", r -> {
			delete(tribe(r), r.me());
			return null;
		});
		route("tribeinfo", r -> Json.tribe(tribe(r), r.meOrNull(), true));
		route("tribemember", r -> {
			Tribe t = tribe(r);
			List<JsonObject> l = new ArrayList<>();
			for (int level = 1; level <= 3; level++)
				for (Map.Entry<String, Integer> m : t.members.entrySet())
					if (m.getValue() == level) l.add(Json.user(World.users.get(m.getKey()), r.meOrNull(), t, false));
			return Json.arr(l);
		});
		route("tribeAPPMember", r -> {
			Tribe t = admin(r);
			List<JsonObject> l = new ArrayList<>();
			for (Map.Entry<String, String> a : t.applicants.entrySet()) {
				JsonObject u = Json.user(World.users.get(a.getKey()), r.me(), t, true);
				u.addProperty("CreateDT", a.getValue());
				l.add(u);
			}
			return Json.arr(l);
		});
		route("seachTribe", r -> {
			String keyword = r.s("keyword");
			List<String> tongues = r.list("mothertongue"), levels = r.list("saylevel"), interests = r.list("interest");
			List<JsonObject> l = new ArrayList<>();
			for (Tribe t : World.tribes.values())
				if (t.isSearch == 1 && (keyword == null || t.name.contains(keyword))
						&& (tongues.isEmpty() || tongues.contains(t.tongue))
						&& (levels.isEmpty() || !Collections.disjoint(levels, t.saylevel))
						&& (interests.isEmpty() || !Collections.disjoint(interests, t.interest)))
					l.add(0, Json.tribe(t, r.meOrNull(), false));
			return Json.arr(r.page(l));
		});
		route("InviteCodeJoinTribe", r -> {
			User me = r.me();
			Tribe t = byCode(r.need("invitationcode", "请输入邀请码"));
			if (t == null) throw fail("邀请码无效");
			if (t.inviteApproval == 0) throw fail("该部落不接受邀请加入");
			if (t.level(me) > 0) throw fail("您已经是该部落成员");
			join(t, me);
			return Json.o("tribeid", t.id);
		});
		route("UserApplyTribe", r -> {
			Tribe t = tribe(r);
			User me = r.me();
			if (t.level(me) > 0) throw fail("您已经是该部落成员");
			if (t.isJoinApproval == 0) join(t, me);
			else t.applicants.putIfAbsent(me.id, World.now());
			return null;
		});
		route("UserApplyTribeCancel", r -> {
			if (tribe(r).applicants.remove(r.me().id) == null) throw fail("您没有申请该部落");
			return null;
		});
		route("UserApplyTribeJoin", r -> {
			Tribe t = admin(r);
			User u = World.users.get(r.s("applicantid"));
			if (u == null || !t.applicants.containsKey(u.id)) throw fail("该申请不存在");
			join(t, u);
			return null;
		});
		route("UserApplyTribeRefuse", r -> {
			if (admin(r).applicants.remove(r.s("applicantid")) == null) throw fail("该申请不存在");
			return null;
		});
		route("UserForcedOutTribe", r -> {
			Tribe t = admin(r);
			int level = t.members.getOrDefault(r.s("applicantid"), 0);
			if (level == 0) throw fail("该用户不是部落成员");
			if (level <= t.level(r.me())) throw fail("您无权移出该成员");
			t.members.remove(r.s("applicantid"));
			return null;
		});
		route("UserTribelevelup", r -> {
			Tribe t = tribe(r);
			if (t.level(r.me()) != 1) throw fail("只有首领可以设置长老");
			String id = r.s("upuserid");
			if (t.members.getOrDefault(id, 0) < 2) throw fail("该用户不是部落成员");
			t.members.put(id, "1".equals(r.s("leveltype")) ? 2 : 3);
			return null;
		});
		route("tribeExec", r -> {
			Tribe t = tribe(r);
			User me = r.me();
			int power = r.i("powerid", 0);
			if (power == 2 && t.level(me) > 1) t.members.remove(me.id);
			else if (power == 3) delete(t, me);
			else if (power != 1 || t.level(me) != 1) throw fail("没有此权限");
			return null;
		});
		route("UserAttTribe", r -> {
			if (!tribe(r).followers.add(r.me().id)) throw fail("您已关注该部落");
			return null;
		});
		route("UserAttTribeCancel", r -> {
			if (!tribe(r).followers.remove(r.me().id)) throw fail("您未关注该部落");
			return null;
		});
		route("MyAttTribe", r -> {
			User me = r.me();
			List<JsonObject> l = new ArrayList<>();
			for (Tribe t : World.tribes.values())
				if (t.followers.contains(me.id)) l.add(0, Json.tribe(t, me, false));
			return Json.arr(r.page(l));
		});
		route("UserGetTinyurl", r -> {
			Tribe t = tribe(r);
			if (t.tiny == null) {
				t.tiny = Long.toString(World.num(t.id) * 7919 + 1000, 36);
				World.tiny.put(t.tiny, t.id);
			}
			return Json.o("tinyurl", World.HOST + "/t/" + t.tiny);
		});
		route("ActDynIscreate", r -> {
			int level = tribe(r).level(r.me());
			return Json.o("iscreate", level == 1 || level == 2 ? 1 : 0,
					"message", level == 0 ? "加入部落后才能发起活动" : level == 3 ? "只有首领和长老可以发起活动" : "");
		});
	}

	static Tribe tribe(Req r) {
		Tribe t = World.tribes.get(r.need("tribeid", "部落不存在"));
		if (t == null) throw fail("部落不存在");
		return t;
	}

	/** 首领或长老才能管理成员 */
	private static Tribe admin(Req r) {
		Tribe t = tribe(r);
		int level = t.level(r.me());
		if (level != 1 && level != 2) throw fail("只有首领和长老可以管理成员");
		return t;
	}

	private static Tribe byCode(String code) {
		for (Tribe t : World.tribes.values())
			if (t.inviteCode.equals(code)) return t;
		return null;
	}

	private static void join(Tribe t, User u) {
		if (t.members.size() >= t.size) throw fail("部落人数已满");
		t.members.put(u.id, 3);
		t.applicants.remove(u.id);
	}

	private static void delete(Tribe t, User me) {
		if (t.level(me) != 1) throw fail("只有首领可以删除部落");
		World.tribes.remove(t.id);
		World.dyns.values().removeIf(d -> d.tribe.equals(t.id));
		World.tiny.remove(t.tiny);
	}

	private static void edit(Tribe t, Req r) {
		t.name = r.s("tribename", t.name);
		t.profile = r.s("tribeprofile", t.profile);
		t.country = r.s("country", t.country);
		t.tongue = r.s("mothertongue", t.tongue);
		if (r.s("saylevel") != null) t.saylevel = r.list("saylevel");
		if (r.s("interest") != null) t.interest = r.list("interest");
		t.isSearch = r.i("issearch", t.isSearch);
		t.isJoinApproval = r.i("isjoinapproval", t.isJoinApproval);
		t.newsVisible = r.i("newsvisible", t.newsVisible);
		t.inviteApproval = r.i("inviteapproval", t.inviteApproval);
		String bg = r.file("bgimg");
		if (bg != null) t.bg = bg;
	}
}
