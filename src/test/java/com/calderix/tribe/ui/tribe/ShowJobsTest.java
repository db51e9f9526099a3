/*
 * Builds a tribe with nine recommended picture posts and two public events through one user's UI,
 * then logs off. A second, logged-out start then checks the show tab: pages, following, signing
 * up, likes, comments and reports. The tab is checked both before and after a different user logs
 * in. Finally the owner logs back in to see the comment arrive and to be refused deleting an event
 * someone signed up for.
 */
package com.calderix.tribe.ui.tribe;

import static com.calderix.tribe.host.Steps.login;
import static com.calderix.tribe.host.Steps.logoff;
import static com.calderix.tribe.host.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;

import com.calderix.tribe.host.Phone;
import com.calderix.tribe.ui.login.RegAActivity;
import com.calderix.tribe.ui.member.OtherMemberInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowJobsTest {

    @Test
    public void othersPageLikeCommentReportAndFollowWhatATribeShowsAndSignUpForItsEvents() {
        // Ali owns the new tribe and has the sample pictures to choose from.
        Phone phone = Steps.tribe("13813000004", "阿里", "秀场部落");
        // Each pass posts one picture with text "第n条", then opens it and recommends it to the show
        // tab.
        for (int n = 1; n <= 9; n++) {
            phone.tap("cbx_add").tap("img_add_pic").item("grid_photo_gaid", 1).tap("btn_top_right")
                    .type("txt_detail", "第" + n + "条").tap("btn_top_right");
            phone.tap("第" + n + "条").tap("btn_top_right").tap("推荐到秀场");
        }
        // One event starts in two days. The other began yesterday and ends tomorrow with sign-up
        // closing at its start, so sign-up is already closed.
        Steps.event(phone, "周末英语角", 2, 3, "提前1天");
        Steps.event(phone, "上周英语角", -1, 1, "活动开始前");
        phone.back();
        logoff(phone);
        phone.close();

        phone = Phone.start(); // the app started afresh, logged out, on the show tab
        // Nine posts plus two events make eleven rows, and pulling up loads the second page.
        phone.pull("base_list", false); // eleven shown, in two pages
        assertEquals(11, rows(phone));
        // Following needs a login, so a logged-out tap leads to registration.
        phone.tap("关注");
        assertTrue(phone.current() instanceof RegAActivity);
        phone.back();
        login(phone, "13813000005", "小红");

        phone.tap("秀场").item("base_list", 1); // 周末英语角
        phone.tap("报名");
        // Signing up adds one visitor to the count, and cancelling with confirmation takes it back
        // to zero.
        assertEquals("成员1 | 访客1", text(phone, "txt_member"));
        phone.tap("取消报名").tap("btn_confirm");
        assertEquals("成员1 | 访客0", text(phone, "txt_member"));
        // The sign-up is made again here, which is why the owner's delete is refused at the end.
        phone.tap("报名").back().item("base_list", 0); // 上周英语角: its sign-up closed
        assertEquals("已过期", text(phone, "btn_tojoin"));
        assertFalse(phone.find("btn_tojoin").isEnabled());
        ((AdapterView<?>) phone.back().find("android:list")).setSelection(2); // 第9条 at the top
        // Liking the top post raises its count from none to 1.
        phone.settle().tap("lay_zan");
        assertEquals("1", text(phone, "txt_zan"));
        phone.tap("第9条").type("edt_comment", "你好").tap("btn_comment_send").tap("btn_top_right").tap("举报");
        assertFalse(phone.screen().contains("-- window")); // no progress dialog left over the detail

        phone.back().tap("关注");
        assertEquals("您暂未关注任何部落", text(phone, "txt_no_data"));
        // A direct click switches to 全部 and back to 关注 before the first list loads, and the empty
        // message must still show.
        phone.find("全部").performClick(); // 全部, then 关注 again before its list came
        phone.tap("关注");
        assertEquals("您暂未关注任何部落", text(phone, "txt_no_data"));
        // Following the tribe from a post's author avatar makes the followed tab list ten rows.
        phone.tap("全部").tap("img_head").tap("btn_care").back().tap("关注");
        assertEquals(10, rows(phone));
        phone.tap("全部");
        logoff(phone);

        login(phone, "13813000004", null);
        // The owner's new-message banner opens the comment left by the second user.
        phone.tap("部落").tap("秀场部落").tap("txt_new_toast");
        assertEquals("你好", text(phone, "txt_detail"));
        phone.tap("img_head");
        assertTrue(phone.current() instanceof OtherMemberInfoActivity);
        phone.back().item("base_list", 0);
        assertEquals("第9条", text(phone, "txt_detail"));
        // Two screens back is the tribe screen, where row 2 is the event with a sign-up.
        phone.back().back().item("base_list", 2).tap("删除活动"); // 周末英语角
        assertEquals("本场活动已有人报名，无法删除。", text(phone, "txt_msg_content"));
    }

    /** The rows of the list on screen (its no-data footer goes once it has rows). */
    private static int rows(Phone phone) {
        // Counts every adapter row, so any footer or header of the list is counted too.
        return ((AdapterView<?>) phone.find("android:list")).getCount();
    }
}
