/*
 * Covers the tribe detail screens from three roles using server setup through Others and UI steps
 * through Phone. A member checks the unread badge, paging, likes, sharing and leaving the tribe.
 * An outsider checks following, applying and cancelling, a refused refresh, deleting an old
 * dynamic and an instant join. A leader creates a tribe, edits each setting and disbands it. After
 * each step the tests read the server's tribeinfo or mytribe data to confirm the change.
 */
package com.calderix.tribe.ui.tribe;

import static com.calderix.tribe.host.Steps.login;
import static com.calderix.tribe.host.Steps.start;
import static com.calderix.tribe.ui.tribe.TribeJobsTest.rows;
import static com.calderix.tribe.ui.tribe.TribeJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calderix.frame.view.library.PullToRefreshListView;
import com.calderix.tribe.R;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.host.Others;
import com.calderix.tribe.host.Phone;
import com.calderix.tribe.ui.main.MainActivity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TribeDetailJobsTest {

    @Test
    public void aMemberPagesTheDynamicsLikesOneOpensTheNewCommentsSharesTheTribeAndQuits() throws Exception {
        // The member joins directly and posts one dynamic. The owner's comment on it is the one
        // unread message, and the owner's eleven dynamics fill more than one page.
        String owner = Others.user("13812000301", "nickname", "j12酋长丙").getString("ID");
        String me = Others.user("13812000302", "nickname", "j12成员丙").getString("ID");
        String tribe = Others.tribe(owner, "j12内部部落", "isjoinapproval", "0").getString("ID");
        Others.post("UserApplyTribe", "userid", me, "tribeid", tribe);
        String mine = Others.post("CreateDynamic", "userid", me, "tribeid", tribe, "filearry", "m.jpg")
                .getJSONObject("data").getString("ID");
        Others.post("PostDynamicComment", "userid", owner, "dynid", mine, "commentcontent", "好");
        for (int i = 1; i <= 11; i++) {
            Others.post("CreateDynamic", "userid", owner, "tribeid", tribe, "filearry", "o.jpg", "dyncontent", "j12动态" + i);
        }
        Phone phone = login(start(), "13812000302", null).tap("部落");
        assertEquals("1", text(TribeJobsTest.card(phone, 0), R.id.txt_undo));
        phone.tap("j12内部部落");
        assertTrue(phone.current() instanceof TribeDetailInsideActivity);
        assertEquals("j12内部部落", text(phone, R.id.txt_name));
        assertEquals("1条未读消息", text(phone, R.id.txt_new_toast));
        phone.tap("txt_new_toast");
        assertTrue(phone.current() instanceof TribeNewDynamicListActivity);
        phone.back();
        // After the new comments were opened, the unread banner is hidden on return.
        assertEquals(View.GONE, phone.current().findViewById(R.id.txt_new_toast).getVisibility());

        // The add button shares an invitation whose link page names the tribe.
        phone.tap("img_add");
        BaseShareContent share = UMSocialService.getLastShare().get(0);
        assertEquals("j12成员丙邀请您加入部落:j12内部部落", share.getShareContent());
        assertTrue(Others.page(share.getTargetUrl()).contains("j12内部部落"));

        // The first page holds ten dynamics, newest first. Pulling up loads the rest, eleven from
        // the owner plus the member's own, twelve in all.
        assertEquals(10, rows(phone));
        assertEquals("j12动态11", text(phone, R.id.txt_detail));
        phone.tap("lay_zan");
        assertEquals("1", text(phone, R.id.txt_zan));
        assertTrue(phone.find("lay_zan").isSelected());
        phone.pull("base_list", false);
        assertEquals(12, rows(phone));

        phone.tap("更多").tap("退出部落");
        assertTrue(phone.current() instanceof MainActivity);
        assertEquals(View.VISIBLE, phone.current().findViewById(R.id.btn_search).getVisibility());
        // Once the member quits, the server counts only the owner.
        assertEquals(1, Others.post("tribeinfo", "tribeid", tribe).getJSONObject("data").getInt("TribeNum"));
    }

    @Test
    public void anOutsiderFollowsAppliesCancelsDeletesHisOldDynamicAndIsLetInAtOnceWithoutApproval() throws Exception {
        String owner = Others.user("13812000401", "nickname", "j12酋长丁").getString("ID");
        String me = Others.user("13812000402", "nickname", "j12访客丁").getString("ID");
        // The search target for follow, apply and cancel; the owner posts a dynamic in it so its
        // list has content.
        String closed = Others.tribe(owner, "j12外部审核").getString("ID");
        Others.post("CreateDynamic", "userid", owner, "tribeid", closed, "filearry", "o.jpg");
        String open = Others.tribe(owner, "j12外部自由", "isjoinapproval", "0").getString("ID");
        // On the open tribe the outsider joins, posts a dynamic and is then subject to a tribeExec
        // call. After these, the tribe later shows from outside with the outsider's old dynamic in
        // it.
        Others.post("UserApplyTribe", "userid", me, "tribeid", open);
        Others.post("CreateDynamic", "userid", me, "tribeid", open, "filearry", "m.jpg", "dyncontent", "j12旧动态");
        Others.post("tribeExec", "userid", me, "tribeid", open, "powerid", "2");
        Phone phone = login(start(), "13812000402", null).tap("部落").tap("搜索");
        phone.type("search", "j12外部审核").enter("search").item("base_list", 1);
        assertTrue(phone.current() instanceof TribeDetailOutsideActivity);
        // The outside header's location, follower count, leader and joined count are joined with
        // spaces for one comparison.
        assertEquals("上海 关注数: 0 j12酋长丁 已加入1人", text(phone, R.id.txt_loaction) + " " + text(phone, R.id.txt_care)
                + " " + text(phone, R.id.txt_name_leader) + " " + text(phone, R.id.txt_member_joined));
        phone.tap("加关注");
        assertEquals("已关注 关注数: 1", text(phone, R.id.btn_care) + " " + text(phone, R.id.txt_care));
        phone.tap("已关注");
        assertEquals("加关注 关注数: 0", text(phone, R.id.btn_care) + " " + text(phone, R.id.txt_care));
        phone.tap("申请加入");
        assertEquals("取消申请", text(phone, R.id.btn_tojoin));
        phone.tap("取消申请");
        assertEquals("申请加入", text(phone, R.id.btn_tojoin));
        // The tribe is deleted on the server under the open screen, so the following refresh is
        // refused. The list must still settle back to scroll position 0.
        Others.post("tribedel", "userid", owner, "tribeid", closed);
        ((PullToRefreshListView) phone.find("base_list")).getRefreshableView().setSelection(0); // scrolled to the top
        phone.settle().pull("base_list", true); // refused: the pull ends all the same
        assertEquals(0, phone.find("base_list").getScrollY());

        phone.back().type("search", "j12外部自由").enter("search").item("base_list", 1);
        // The first result opens the tribe, and the first row of its list is the outsider's old
        // dynamic, deleted through the More menu.
        phone.item("base_list", 1).tap("更多").tap("删除").tap("btn_confirm");
        assertTrue(phone.current() instanceof TribeDetailOutsideActivity);
        assertEquals("暂无动态", text(phone, R.id.txt_no_data));
        // This tribe takes members without approval, so applying opens the inside screen at once.
        phone.tap("申请加入");
        assertTrue(phone.current() instanceof TribeDetailInsideActivity);
    }

    static JSONObject info(String tribe) throws Exception {
        // The server's tribeinfo data object for one tribe, re-read after each edit.
        return Others.post("tribeinfo", "tribeid", tribe).getJSONObject("data");
    }

    @Test
    public void theLeaderMakesATribeWithTheDefaultPictureSharesItEditsEachRowAtOnceAndDisbandsIt() throws Exception {
        // The tribe is created with no picture chosen, so the server stores the default
        // background. The new tribe's list shows one footer view.
        Phone phone = login(start(), "13812000501", "j12酋长戊").tap("部落").tap("btn_create");
        phone.type("edt_name", "j12编辑部落").tap("edt_city").tap("上海").tap("英语").tap("入门").tap("旅行");
        phone.tap("btn_next").tap("btn_complete").back().tap("img_add");
        assertEquals(1, ((PullToRefreshListView) phone.find("base_list")).getRefreshableView().getFooterViewsCount());
        // The first tribe the logged-in user owns, taken from the server's mytribe data.
        String tribe = Others.post("mytribe", "userid", TribeApplication.uid).getJSONArray("data").getJSONObject(0).getString("ID");
        assertTrue(info(tribe).getString("BackgroundImg").endsWith("tribe_background.png"));

        // Each row is saved on its own, so the server is checked after single edits as well as at
        // the end.
        phone.tap("更多").tap("编辑部落");
        assertTrue(phone.current() instanceof EditTribeActivity);
        phone.tap("lay_name").type("edt", "j12改名部落").tap("btn_top_right");
        assertEquals("j12改名部落", info(tribe).getString("TribeName"));
        phone.tap("lay_site").tap("北京").tap("lay_language").tap("日语");
        phone.tap("lay_level").tap("高级").tap("btn_top_right").tap("lay_label").tap("电影").tap("btn_top_right");
        phone.tap("lay_summary").type("edt", "改过的简介").tap("btn_top_right");
        phone.photo("src/main/res/drawable/tribe_bg.png").tap("lay_bg").item("grid_photo_gaid", 1);
        phone.tap("加入需要审核").tap("允许凭邀请码加入");
        JSONObject now = info(tribe);
        assertEquals("北京 日语 改过的简介", now.getJSONObject("J_Country_ID").getString("City") + " "
                + now.getJSONObject("J_MotherTongue_ID").getString("TongueName") + " " + now.getString("TribeProfile"));
        // The levels count 2 and the labels count 2, one each kept from creation plus the one
        // added here.
        assertEquals(2, now.getJSONArray("saylevel").length());
        assertEquals(2, now.getJSONArray("J_UserInterest_ID").length());
        assertTrue(now.getString("BackgroundImg").endsWith("tribe_bg.png"));
        // Search flag, join approval, news visibility and invite approval are checked together.
        // The two toggle taps leave approval and invite approval at 0.
        assertEquals("1 0 1 0", now.getInt("IsSearch") + " " + now.getInt("IsJoinApproval") + " "
                + now.getInt("NewsVisible") + " " + now.getInt("inviteApproval"));
        phone.back();
        assertEquals("j12改名部落 j12改名部落", text(phone, R.id.txt_name) + " " + text(phone, R.id.txt_top_title));

        // Disbanding returns to the main screen, and the user then owns no tribes on the server.
        phone.tap("更多").tap("删除部落").tap("解散部落");
        assertTrue(phone.current() instanceof MainActivity);
        assertEquals(0, Others.post("mytribe", "userid", TribeApplication.uid).getJSONArray("data").length());
    }
}
