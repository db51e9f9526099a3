/*
 * 后台替身: dynamics (1 photo, 2 voice, 4 event) with their files, comments (text and voice), likes,
 * top/show/delete/report by power, event sign-up, and the lists: a tribe's, mine, another user's,
 * the Show tab's, events, new comments.
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import stubserver.World.Comment;
import stubserver.World.Dyn;
import stubserver.World.Tribe;
import stubserver.World.User;

final class Dynamics {
	static void register() {
		route("CreateDynamic", r -> {
			User me = r.me();
			Tribe t = Tribes.tribe(r);
			Dyn d = new Dyn();
			d.type = r.i("dyntype", 1);
			if (t.level(me) == 0) throw fail("加入部落后才能发布动态");
			if (d.type == 4 && t.level(me) == 3) throw fail("只有首领和长老可以发起活动");
			d.files = r.list("filearry");
			if (d.type != 4 && d.files.isEmpty()) throw fail("未添加文件");
			d.content = r.s("dyncontent");
			d.pageShow = r.i("isuserpageshow", 1);
			d.timeLen = r.i("timelen", 0);
			if (d.type == 4) {
				d.title = r.need("dyntitle", "活动主题未填写");
				d.begin = r.need("begindt", "开始时间未选择");
				d.end = r.need("enddt", "结束时间未选择");
				if (d.end.compareTo(d.begin) <= 0) throw fail("开始时间晚于结束时间");
				d.deadline = r.s("deadlineid");
				d.address = r.s("eventsaddress");
				d.fees = r.s("eventsfees");
				d.upper = r.i("upperlimit", 0);
				d.isShow = r.i("ishow", 0);
				d.allSignUp = r.i("allsignup", 0);
				d.signups.add(me.id);
			}
			d.id = World.nextId();
			d.tribe = t.id;
			d.user = me.id;
			d.createDT = World.now();
			World.dyns.put(d.id, d);
			return Json.dyn(d, me);
		});
		route("tribedynamic", r -> {
			Tribe t = Tribes.tribe(r);
			User me = r.meOrNull();
			List<Dyn> l = list(d -> d.tribe.equals(t.id) && (t.level(me) > 0 || t.newsVisible == 1));
			l.sort(Comparator.comparingInt((Dyn d) -> -d.isTop));
			if (t.level(me) > 0) seen(t, me, "dyn", "act");
			return render(r, l);
		});
		route("dynamicInfo", r -> Json.dyn(dyn(r), r.meOrNull()));
		route("ActDynamicInfo", r -> Json.dyn(dyn(r), r.meOrNull()));
		route("ActDynamicApply", r -> {
			Dyn d = dyn(r);
			User me = r.me();
			if (d.type != 4) throw fail("该动态不是活动");
			if (d.signups.contains(me.id)) throw fail("您已报名");
			if (d.allSignUp == 0 && World.tribes.get(d.tribe).level(me) == 0) throw fail("此活动仅允许部落内成员报名参加，请加入部落后再尝试报名。");
			if (World.now().compareTo(Json.deadline(d)) > 0) throw fail("报名已截止");
			if (d.upper > 0 && d.signups.size() >= d.upper) throw fail("报名人数已满");
			d.signups.add(me.id);
			return null;
		});
		route("ActDynamicApplyNo", r -> {
			Dyn d = dyn(r);
			User me = r.me();
			if (d.user.equals(me.id)) { // 发起人: 删除活动
				if (d.signups.size() > 1) throw fail("本场活动已有人报名，无法删除。");
				World.dyns.remove(d.id);
			} else if (!d.signups.remove(me.id)) {
				throw fail("您未报名此活动");
			}
			return null;
		});
		route("ActDynamicList", r -> {
			Tribe t = Tribes.tribe(r);
			User me = r.meOrNull();
			boolean going = "1".equals(r.s("ising"));
			if (t.level(me) > 0) seen(t, me, "act");
			return render(r, list(d -> d.type == 4 && d.tribe.equals(t.id) && d.end.compareTo(World.now()) >= 0 == going));
		});
		route("PostDynamicComment", r -> {
			Dyn d = dyn(r);
			User me = r.me();
			Comment c = new Comment();
			c.type = r.i("commenttype", 1);
			c.content = r.need("commentcontent", "评论内容为空");
			if (c.type == 2) c.content = World.url(c.content);
			c.timeLen = r.i("timelen", 0);
			c.atUser = World.users.containsKey(r.s("atuserid")) ? r.s("atuserid") : null;
			c.id = World.nextId();
			c.dyn = d.id;
			c.user = me.id;
			c.createDT = World.now();
			c.unread = !d.user.equals(me.id);
			d.comments.add(c);
			return null;
		});
		route("DynamicIsGood", r -> {
			if (!dyn(r).goods.add(r.me().id)) throw fail("您已经赞过了");
			return null;
		});
		route("dynamicExec", r -> {
			Dyn d = dyn(r);
			int power = r.i("powerid", 0);
			if (IntStream.of(Json.dynPowers(d, r.me())).noneMatch(p -> p == power)) throw fail("没有此权限");
			if (power == 4 || power == 5) d.isTop = power == 4 ? 1 : 0;
			else if (power == 6) d.isShow = 1;
			else if (power == 7) World.dyns.remove(d.id);
			else if (!d.reports.add(r.me().id)) throw fail("您已举报过该动态");
			return null;
		});
		route("newcommentlist", r -> {
			User me = r.me();
			List<String> ids = r.list("dyncommentarry");
			List<Comment> l = new ArrayList<>();
			for (Dyn d : World.dyns.values())
				if (d.user.equals(me.id))
					for (Comment c : d.comments)
						if (ids.isEmpty() ? !c.user.equals(me.id) : ids.contains(c.id)) l.add(c);
			l.sort(Comparator.comparingLong(c -> -World.num(c.id)));
			JsonArray a = new JsonArray();
			for (Comment c : r.page(l)) {
				Dyn d = World.dyns.get(c.dyn);
				c.unread = false;
				JsonObject j = Json.comment(c, me);
				j.addProperty("J_Dynamic_Info_ID", d.id);
				j.addProperty("DynamicType", d.type);
				if (!d.files.isEmpty()) j.addProperty("FilePath", World.url(d.files.get(0)));
				a.add(j);
			}
			return a;
		});
		route("mydynamic", r -> {
			User me = r.me();
			boolean commented = "1".equals(r.s("iscomment"));
			return render(r, list(d -> commented ? d.comments.stream().anyMatch(c -> c.user.equals(me.id)) : d.user.equals(me.id)));
		});
		route("otherUserdynamic", r -> {
			User u = World.users.get(r.need("otheruserid", "用户不存在")), me = r.meOrNull();
			if (u == null) throw fail("用户不存在");
			return render(r, list(d -> d.user.equals(u.id) && (u == me || u.showDync == 1 && d.pageShow == 1)));
		});
		route("showlist", r -> {
			User me = "1".equals(r.s("myatt")) ? r.me() : r.meOrNull();
			return render(r, list(d -> d.isShow == 1 && (!"1".equals(r.s("myatt")) || World.tribes.get(d.tribe).followers.contains(me.id))));
		});
		route("MyActDync", r -> {
			User me = r.me();
			boolean joined = "1".equals(r.s("isjoin"));
			return render(r, list(d -> d.type == 4 && (joined ? d.signups.contains(me.id) && !d.user.equals(me.id) : d.user.equals(me.id))));
		});
	}

	private static Dyn dyn(Req r) {
		Dyn d = World.dyns.get(r.need("dynid", "动态不存在"));
		if (d == null) throw fail("动态不存在");
		return d;
	}

	/** 符合条件的动态, 新的在前 */
	private static List<Dyn> list(Predicate<Dyn> p) {
		List<Dyn> l = new ArrayList<>();
		for (Dyn d : World.dyns.values())
			if (p.test(d)) l.add(0, d);
		return l;
	}

	private static JsonArray render(Req r, List<Dyn> l) {
		JsonArray a = new JsonArray();
		r.page(l).forEach(d -> a.add(Json.dyn(d, r.meOrNull())));
		return a;
	}

	/** 记下 me 在部落里看过的最新动态 (newdyn/newact) */
	private static void seen(Tribe t, User me, String... kinds) {
		long max = 0;
		for (Dyn d : World.dyns.values())
			if (d.tribe.equals(t.id)) max = Math.max(max, World.num(d.id));
		for (String kind : kinds)
			World.marks.put(kind + "/" + me.id + "/" + t.id, String.valueOf(max));
	}
}
