/*
 * Checks another member's profile as seen by a teacher. A student posts eleven picture dynamics to
 * the shared tribe, then a new phone logs off, logs in as the teacher and opens the student's head
 * from the newest one. The profile shows the member's tribes and the first ten dynamics, loads the
 * eleventh on a pull from the end, and lets a dynamic be liked. Asking for an unknown member only
 * toasts and leaves the profile on top.
 */
package com.calderix.tribe.ui.member;

import static com.calderix.tribe.host.Steps.login;
import static com.calderix.tribe.host.Steps.logoff;
import static com.calderix.tribe.host.Steps.text;
import static com.calderix.tribe.host.Steps.toast;
import static com.calderix.tribe.ui.curriculum.Classroom.STUDENT;
import static com.calderix.tribe.ui.curriculum.Classroom.TEACHER;
import static com.calderix.tribe.ui.curriculum.Classroom.TRIBE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.calderix.tribe.host.Phone;
import com.calderix.tribe.model.DynamicItem;
import com.calderix.tribe.ui.curriculum.Classroom;
import com.calderix.tribe.ui.tribe.TribeDetailInsideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {

    @Test
    public void anotherMembersProfileShowsTheirTribesAndPagesTheirDynamicsWhichCanBeLiked() {
        Phone p = Classroom.as(STUDENT).tap("部落").tap(TRIBE).photo("stubs/server/oss/blahapp/start/launch.png");
        // i runs from 0 to 10 inclusive, making eleven dynamics, one more than the profile's first
        // page. 动态10 is posted last.
        for (int i = 0; i <= 10; i++) {
            p.tap("cbx_add").tap("img_add_pic").item("grid_photo_gaid", 1).tap("btn_top_right").type("txt_detail", "动态" + i)
                    .tap("发布");
        }
        // A new phone is started so that none of the student's screens stay open when the user is
        // switched.
        p.close();
        p = Phone.start();
        login(logoff(p), TEACHER, null).tap("部落").tap(TRIBE).tap("动态10").tap("img_head");
        assertTrue(p.current() instanceof OtherMemberInfoActivity);
        assertEquals("学生乙", text(p, "txt_member_name"));
        assertEquals("星座未设置", text(p, "txt_constellation"));
        assertEquals(TRIBE, text(p, "txt_head_tribe_1"));
        assertNull(p.find("lay_tribe_2"));
        ListView list = (ListView) p.find("android:list");
        // Header views are subtracted so that only dynamic rows are counted.
        assertEquals(10, list.getCount() - list.getHeaderViewsCount());

        // Scrolls the list until a like button is laid out.
        while (p.find("lay_zan") == null) {
            p.scroll("android:list", true);
        }
        p.tap("lay_zan");
        assertEquals("1", text(p, "txt_zan"));
        assertTrue(p.find("lay_zan").isSelected());
        // Pictures still loading lengthen the rows, so the end may be in sight only for a second pull.
        p.pull("base_list", false).pull("base_list", false);
        assertEquals(11, list.getCount() - list.getHeaderViewsCount());
        DynamicItem last = (DynamicItem) list.getItemAtPosition(list.getCount() - 1);
        assertEquals("动态0", last.getTb_Dynamic_Dtel().getDynamicContent());

        // memberid "0" names no user, so the detail screen toasts the server's message and does
        // not stay on top.
        p.launch(new Intent(p.current(), ProgressMemberDetailActivity.class).putExtra("memberid", "0"));
        assertEquals("用户不存在", toast());
        assertTrue(p.current() instanceof OtherMemberInfoActivity);
        // The first tribe row of the profile opens that tribe's inside detail.
        p.back().tap("img_head").tap("lay_tribe_1");
        assertTrue(p.current() instanceof TribeDetailInsideActivity);
    }
}
