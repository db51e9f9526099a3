/*
 * 后台替身: users and their account: SMS codes (the server's output stands in for the SMS), register
 * and log in, third-party login, profile, password, mobile binding, show-dynamics flag, others' profiles;
 * the agreement and forgot-password pages that the system tables link to.
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.route;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;

import stubserver.World.User;

final class Users {
	static void register() {
		route("sendVerificationcode", r -> sendCode(r.need("Mobile", "请输入手机号")));
		route("UserBindPhone", r -> {
			User me = r.me(), owner = byMobile(r.need("Mobile", "请输入手机号"));
			if (owner != null && owner != me) throw fail("该手机号已被绑定");
			return sendCode(r.s("Mobile"));
		});
		route("UserBindPhoneCode", r -> {
			User me = r.me();
			String mobile = checkCode(r);
			User owner = byMobile(mobile);
			if (owner != null && owner != me) throw fail("该手机号已被绑定");
			me.mobile = mobile;
			return Json.user(me, me, null, true);
		});
		route("UserRegister", r -> {
			String mobile = checkCode(r);
			User u = byMobile(mobile);
			if (u == null) {
				u = create();
				u.mobile = mobile;
			}
			return Json.user(u, u, null, true);
		});
		route("UserLogin", r -> {
			String name = r.need("username", "请输入用户名"), pw = r.need("password", "请输入密码");
			for (User u : World.users.values())
				if ((name.equals(u.nick) || name.equals(u.mobile) || name.equals(u.blahNo)) && pw.equals(u.pw))
					return Json.user(u, u, null, true);
			throw fail("用户名或密码错误");
		});
		route("ThirdLogin", r -> {
			String openid = r.need("softname", "缺少登录方式") + ":" + r.need("openid", "授权失败");
			for (User u : World.users.values())
				if (openid.equals(u.openid)) return Json.user(u, u, null, true);
			User u = create();
			u.openid = openid;
			u.nick = r.s("nickname", "");
			u.sex = "f".equals(r.s("gender")) ? "2" : "m".equals(r.s("gender")) ? "1" : null;
			u.head = r.file("head");
			return Json.user(u, u, null, true);
		});
		route("PerfectUserInfo", Users::update);
		route("updateUserInfo", Users::update);
		route("UserChangePWD", r -> {
			User me = r.me();
			String pw = r.need("xinpass", "请输入新密码");
			if (me.pw != null && !me.pw.equals(r.s("yuanpass"))) throw fail("原密码错误");
			me.pw = pw;
			return Json.user(me, me, null, true);
		});
		route("updateUserShowDync", r -> {
			User me = r.me();
			me.showDync = r.i("showdync", me.showDync);
			return Json.user(me, me, null, true);
		});
		route("otheruserInfoTribe", r -> {
			User u = World.users.get(r.need("otheruserid", "用户不存在"));
			if (u == null) throw fail("用户不存在");
			return Json.user(u, r.meOrNull(), null, true);
		});
	}

	/** 用户协议和忘记密码页 (systeminfo.txt 的 useagreement 和 forgotpwd) */
	static void pages(HttpServer server) {
		page(server, "useagreement", "用户协议", "使用部落即表示您同意: 只发布您有权发布的内容, 不发布违法、骚扰或广告信息; "
				+ "您的手机号只用于登录和找回账号, 不向他人公开。");
		page(server, "forgotpwd", "忘记密码", "请在注册/登录页用手机号和短信验证码登录; 需要重设密码时, 请在「我的」里的「意见反馈」中告诉我们。");
	}

	private static void page(HttpServer server, String name, String title, String text) {
		byte[] html = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
		server.createContext("/2.2/" + name + ".html", ex -> StubServer.send(ex, 200, "text/html; charset=utf-8", html));
	}

	private static JsonObject sendCode(String mobile) {
		if (!mobile.matches("\\d{5,15}")) throw fail("手机号格式不正确");
		String code = String.format("%06d", World.RANDOM.nextInt(1000000));
		World.codes.put(mobile, code);
		World.sent.put(mobile, code);
		System.out.println("[SMS] " + mobile + " 验证码: " + code);
		return null;
	}

	private static String checkCode(Req r) {
		String mobile = r.need("Mobile", "请输入手机号");
		if (!r.need("bindcode", "请输入验证码").equals(World.codes.get(mobile))) throw fail("验证码错误");
		World.codes.remove(mobile);
		return mobile;
	}

	private static User byMobile(String mobile) {
		for (User u : World.users.values())
			if (mobile.equals(u.mobile)) return u;
		return null;
	}

	private static User create() {
		User u = new User();
		u.id = World.nextId();
		u.blahNo = String.valueOf(100000 + World.num(u.id));
		u.createDT = World.now();
		World.users.put(u.id, u);
		return u;
	}

	/** 完善/编辑个人信息: only the fields sent change; invitationcode is the inviter's BlahNo */
	private static JsonObject update(Req r) {
		User me = r.me();
		String code = r.s("invitationcode");
		User inviter = null;
		if (code != null) {
			for (User u : World.users.values())
				if (code.equals(u.blahNo) && u != me) inviter = u;
			if (inviter == null) throw fail("邀请码不存在");
			me.invitedBy = inviter.id;
		}
		me.nick = r.s("nickname", me.nick);
		me.sex = r.s("sex", me.sex);
		me.country = r.s("country", me.country);
		me.address = r.s("currentAddress", me.address);
		me.tongue = r.s("MotherTongue", me.tongue);
		me.constellation = r.s("Constellation", me.constellation);
		me.profile = r.s("Profile", me.profile);
		if (r.s("study") != null) me.study = r.list("study");
		if (r.s("say") != null) me.say = r.list("say");
		if (r.s("interest") != null) me.interest = r.list("interest");
		String head = r.file("head");
		if (head != null) me.head = head;
		return Json.user(me, me, null, true);
	}
}
