/*
 * 后台替身: courses (课程) and their students: the month timetable, create, edit, detail, add and remove
 * students.
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import stubserver.World.Course;
import stubserver.World.Tribe;
import stubserver.World.User;

final class Courses {
	static void register() {
		route("mycourseviewDT", r -> {
			User me = r.me();
			String from = r.need("begindt", "缺少开始日期"), to = r.need("enddt", "缺少结束日期");
			JsonObject days = new JsonObject();
			for (Course c : World.courses.values()) {
				String day = c.begin.substring(0, 10);
				boolean mine = me.id.equals(c.creator) || me.id.equals(c.teacher), joined = student(c, me.id) != null;
				if ((mine || joined) && day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
					if (!days.has(day)) days.add(day, new JsonArray());
					days.getAsJsonArray(day).add(Json.o("ID", c.id, "course_Name", c.name, "TeachBeginTime", c.begin,
							"TeachTimeLen", c.timeLen, "beginMin", 0, "ismycreate", mine ? 1 : 0, "ismyjoin", joined ? 1 : 0,
							"isoverdue", LocalDateTime.parse(c.begin, World.TIME).plusMinutes(c.timeLen).isBefore(LocalDateTime.now()) ? 1 : 0));
				}
			}
			return days;
		});
		route("createCourse", r -> {
			Course c = new Course();
			c.creator = r.me().id;
			edit(c, r);
			c.id = World.nextId();
			c.createDT = World.now();
			World.courses.put(c.id, c);
			return detail(c, r.me());
		});
		route("editCourse", r -> {
			Course c = mine(r);
			edit(c, r);
			return detail(c, r.me());
		});
		route("courseinfo", r -> detail(course(r), r.meOrNull()));
		route("coursestudentlist", r -> {
			JsonObject d = detail(course(r), r.meOrNull());
			return Json.o("tb_Course_Student", d.get("tb_Course_Student"), "studentNum", d.get("studentNum"));
		});
		route("courseaddstudent", r -> {
			Course c = mine(r);
			for (String s : r.list("studentarry")) { // 用户ID-部落ID
				String[] ut = s.split("-", 2);
				Tribe t = World.tribes.get(ut.length > 1 ? ut[1] : "");
				if (World.users.containsKey(ut[0]) && student(c, ut[0]) == null)
					c.students.add(new String[]{World.nextId(), ut[0], t == null ? "" : t.name});
			}
			return null;
		});
		route("coursedelstudent", r -> {
			Course c = mine(r);
			if (!c.students.remove(student(c, r.s("studentid")))) throw fail("该学员不在课程中");
			return null;
		});
	}

	private static Course course(Req r) {
		Course c = World.courses.get(r.need("courseid", "课程不存在"));
		if (c == null) throw fail("课程不存在");
		return c;
	}

	private static Course mine(Req r) {
		Course c = course(r);
		if (!c.creator.equals(r.me().id)) throw fail("只有课程的创建者可以修改课程");
		return c;
	}

	private static String[] student(Course c, String userId) {
		for (String[] s : c.students)
			if (s[1].equals(userId)) return s;
		return null;
	}

	private static void edit(Course c, Req r) {
		String begin = r.need("begintime", "上课日期未选择");
		try {
			LocalDateTime.parse(begin, World.TIME);
		} catch (RuntimeException e) {
			throw fail("上课时间格式不正确");
		}
		String name = r.need("coursename", "课程名称未填写"), address = r.need("teachaddress", "授课地点未填写");
		if (r.i("teachtimelen", 0) <= 0) throw fail("课时未选择");
		c.content = r.need("coursecontent", "课程介绍未填写");
		c.name = name;
		c.address = address;
		c.timeLen = r.i("teachtimelen", 0);
		c.begin = begin;
		c.teacher = World.users.containsKey(r.s("teacher")) ? r.s("teacher") : c.creator;
		c.type = r.i("teachtype", c.type);
	}

	private static JsonObject detail(Course c, User v) {
		List<JsonObject> students = new ArrayList<>();
		for (String[] s : c.students)
			students.add(Json.o("ID", s[0], "J_User_ID", Json.user(World.users.get(s[1]), v, null, false), "TribeName", s[2]));
		return Json.o("ID", c.id, "course_Name", c.name, "TeachBeginTime", c.begin, "TeachTimeLen", c.timeLen, "beginMin", 0,
				"TeachType", c.type, "TeachAddress", c.address, "Course_Content", c.content, "CreateDT", c.createDT,
				"J_User_ID", Json.user(World.users.get(c.creator), v, null, false), "course_Teacher", Json.user(World.users.get(c.teacher), v, null, false),
				"studentNum", students.size(), "tb_Course_Student", Json.arr(students));
	}
}
