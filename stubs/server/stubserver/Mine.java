/*
 * 后台替身: system messages (written by the operator in stubs/server/operator.json), the feedback chat
 * (the operator's reply also comes from that file) and the unread counts of both.
 */
package stubserver;

import static stubserver.StubServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.World.Feedback;
import stubserver.World.User;

final class Mine {
	static void register() {
		route("SysNews", r -> {
			User me = r.me();
			String last = r.s("lasttime", "");
			JsonArray a = new JsonArray();
			for (JsonObject m : messages(last)) {
				a.add(m);
				if (m.get("CreateDT").getAsString().compareTo(last) > 0) last = m.get("CreateDT").getAsString();
			}
			World.marks.put("news/" + me.id, last);
			r.extra.addProperty("lasttime", last);
			return a;
		});
		route("UsergetFeedback", r -> {
			User me = r.me();
			long last = World.num(r.s("lasttime"));
			JsonArray a = new JsonArray();
			for (Feedback f : World.feedbacks)
				if (f.user.equals(me.id) && World.num(f.id) > last) {
					a.add(Json.o("ID", f.id, "J_User_ID", f.user, "FeedBackContent", f.content, "J_FeedBack_Type_ID", f.type,
							"Flag", f.flag, "IsReply", f.flag == 0 && replied(f) ? 1 : 0, "ReplyAdminID", f.flag == 1 ? "admin" : null,
							"FatherID", f.father == null ? 0 : World.num(f.father), "CreateDT", f.createDT));
					last = World.num(f.id);
				}
			World.marks.put("fk/" + me.id, String.valueOf(last));
			r.extra.addProperty("lasttime", String.valueOf(last));
			return a;
		});
		route("UserFeedback", r -> {
			Feedback f = feedback(r.me().id, r.need("content", "反馈内容为空"), null);
			f.type = r.i("typeid", 0);
			String reply = Json.operator().get("feedbackReply").getAsString();
			if (!reply.isEmpty()) feedback(f.user, reply, f.id).flag = 1;
			return null;
		});
		route("UserFKNewsNum", r -> {
			User me = r.me();
			long replies = World.feedbacks.stream()
					.filter(f -> f.flag == 1 && f.user.equals(me.id) && World.num(f.id) > World.num(World.marks.get("fk/" + me.id))).count();
			String news = World.marks.get("news/" + me.id);
			return Json.o("newsnum", messages(news == null ? "" : news).size(), "feedbacknum", replies);
		});
	}

	/** 运营写的、现在有效的、lasttime 之后的系统消息 */
	private static List<JsonObject> messages(String after) {
		List<JsonObject> l = new ArrayList<>();
		String now = World.now();
		for (JsonElement e : Json.operator().getAsJsonArray("messages")) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("CreateDT").getAsString().compareTo(after) > 0 && m.get("Available").getAsInt() == 1
					&& m.get("EffectiveDT").getAsString().compareTo(now) <= 0 && m.get("ExpirationDT").getAsString().compareTo(now) >= 0)
				l.add(m);
		}
		return l;
	}

	private static boolean replied(Feedback f) {
		return World.feedbacks.stream().anyMatch(x -> f.id.equals(x.father));
	}

	private static Feedback feedback(String user, String content, String father) {
		Feedback f = new Feedback();
		f.id = World.nextId();
		f.user = user;
		f.content = content;
		f.father = father;
		f.createDT = World.now();
		World.feedbacks.add(f);
		return f;
	}
}
