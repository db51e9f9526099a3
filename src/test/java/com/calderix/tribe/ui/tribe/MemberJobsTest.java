/*
 * Seeds tribes, users and applications straight on the server through Others, then drives the
 * member screens as a leader or an elder. After each rank change or removal, the screen order of
 * names is compared with the server's levels. The leader checks use level 1, elders level 2 and
 * ordinary members level 3. The names and levels helpers read the two sides so the tests can
 * compare them after every step.
 */
package com.calderix.tribe.ui.tribe;

import static com.calderix.tribe.host.Steps.login;
import static com.calderix.tribe.host.Steps.start;
import static com.calderix.tribe.host.Steps.toast;
import static com.calderix.tribe.ui.tribe.TribeJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calderix.tribe.R;
import com.calderix.tribe.host.Others;
import com.calderix.tribe.host.Phone;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {

    /** The names in one group (leader, elders, members) of the member screen. */
    static List<String> names(Phone phone, int group) {
        // Reads the member-name TextView of each direct child of the group's layout, in screen
        // order.
        List<String> names = new ArrayList<>();
        ViewGroup rows = phone.current().findViewById(group);
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(text(rows.getChildAt(i), R.id.txt_member_name));
        }
        return names;
    }

    /** Each member's level in the tribe, as the server holds it, by nickname. */
    static String levels(String tribe) throws Exception {
        // Lists the tribe's members from the server as space-separated "nickname:level" pairs in
        // the order the server sends them. The trailing space is trimmed, so three members give
        // e.g. "a:1 b:2 c:3".
        JSONArray members = Others.post("tribemember", "tribeid", tribe).getJSONArray("data");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < members.length(); i++) {
            sb.append(members.getJSONObject(i).getString("NickName")).append(':')
                    .append(members.getJSONObject(i).getInt("UserLevel")).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void theLeaderPromotesDemotesAndRemovesMembersThenAgreesToOneApplicantAndRefusesAnother() throws Exception {
        String leader = Others.user("13812000601", "nickname", "j12酋长己").getString("ID");
        // Joining without approval at first lets 甲 and 乙 in directly.
        String tribe = Others.tribe(leader, "j12成员部落", "isjoinapproval", "0").getString("ID");
        for (String[] u : new String[][] { { "13812000602", "j12甲" }, { "13812000603", "j12乙" } }) {
            Others.post("UserApplyTribe", "userid", Others.user(u[0], "nickname", u[1]).getString("ID"), "tribeid", tribe);
        }
        // Approval is switched on here, so the next two users, 丙 and 丁, stay as applicants, hence
        // the count of two new applications.
        Others.post("EditTribe", "userid", leader, "tribeid", tribe, "isjoinapproval", "1");
        for (String[] u : new String[][] { { "13812000604", "j12丙" }, { "13812000605", "j12丁" } }) {
            Others.post("UserApplyTribe", "userid", Others.user(u[0], "nickname", u[1]).getString("ID"), "tribeid", tribe);
        }
        Phone phone = login(start(), "13812000601", null).tap("部落").tap("j12成员部落");
        assertEquals("已有2位申请加入部落", text(phone, R.id.txt_member_new));
        phone.tap("lay_member");
        assertTrue(phone.current() instanceof TribeMemberActivity);
        int max = Others.post("tribeinfo", "tribeid", tribe).getJSONObject("data").getInt("TribeTotalNum");
        // Three people are counted: the leader plus 甲 and 乙. The cap is read from the server
        // rather than fixed.
        assertEquals("总人数: 3人(" + max + "人部落)", text(phone, R.id.txt_member_max));
        assertEquals(List.of("j12酋长己"), names(phone, R.id.lay_leader));
        assertEquals(List.of("j12甲", "j12乙"), names(phone, R.id.lay_member));
        assertEquals("最新申请: 2人", text(phone, R.id.txt_member_new));
        phone.tap("邀请好友加入");
        assertEquals("j12酋长己邀请您加入部落:j12成员部落", UMSocialService.getLastShare().get(0).getShareContent());

        // In manage mode the option button promotes 甲 to elder, level 2 on the server, and marks
        // the button selected.
        phone.tap("管理").tap("btn_member_opt");
        assertEquals(List.of("j12甲"), names(phone, R.id.lay_older));
        assertTrue(phone.find("btn_member_opt").isSelected());
        assertEquals("j12酋长己:1 j12甲:2 j12乙:3", levels(tribe));
        // A second tap on the same button demotes 甲 back to level 3, and 甲 now appears after 乙
        // among the members.
        phone.tap("btn_member_opt");
        assertEquals(List.of("j12乙", "j12甲"), names(phone, R.id.lay_member));
        assertEquals("j12酋长己:1 j12甲:3 j12乙:3", levels(tribe));
        // The delete tap removes 乙, both from the screen and from the server's list.
        phone.tap("btn_member_del");
        assertEquals(List.of("j12甲"), names(phone, R.id.lay_member));
        assertEquals("j12酋长己:1 j12甲:3", levels(tribe));

        phone.tap("txt_member_new");
        assertTrue(phone.current() instanceof TribeApplyMemberActivity);
        // Two applicants and two people in the tribe, the leader and 甲, after 乙's removal.
        assertEquals("最新申请: 2人 2/" + max + "人", text(phone, R.id.txt_member_new) + " " + text(phone, R.id.txt_member_total));
        // Agreeing to one applicant moves one from the applicant count into the tribe, giving one
        // left and three of the cap.
        phone.tap("lay_agree");
        assertEquals("最新申请: 1人 3/" + max + "人", text(phone, R.id.txt_member_new) + " " + text(phone, R.id.txt_member_total));
        // Refusing the other empties the applicant list.
        phone.tap("lay_failure");
        assertEquals(0, ((ListView) phone.current().findViewById(R.id.base_list)).getCount());
        phone.tap("返回");
        // The agreed applicant 丙 now follows 甲 among the members, and with no applicants left the
        // new-application row is hidden.
        assertEquals(List.of("j12甲", "j12丙"), names(phone, R.id.lay_member));
        assertEquals(View.GONE, phone.current().findViewById(R.id.lay_member_new).getVisibility());
        phone.tap("返回");
        assertEquals(View.GONE, phone.current().findViewById(R.id.lay_add_member).getVisibility());
        assertEquals("j12酋长己:1 j12甲:3 j12丙:3", levels(tribe));
    }

    @Test
    public void anElderAgreesToApplicantsButIsRefusedRemovingHimselfOrChangingRanks() throws Exception {
        // An elder's rights are checked: refused on removing and on changing ranks, yet able to
        // agree to applicants.
        String leader = Others.user("13812000701", "nickname", "j12酋长庚").getString("ID");
        String tribe = Others.tribe(leader, "j12长老部落", "isjoinapproval", "0").getString("ID");
        String elder = Others.user("13812000702", "nickname", "j12长老").getString("ID");
        Others.post("UserApplyTribe", "userid", elder, "tribeid", tribe);
        // Leveltype 1 raises the elder to level 2, as the final server check shows.
        Others.post("UserTribelevelup", "userid", leader, "tribeid", tribe, "upuserid", elder, "leveltype", "1");
        Others.post("EditTribe", "userid", leader, "tribeid", tribe, "isjoinapproval", "1");
        Others.post("UserApplyTribe", "userid", Others.user("13812000703", "nickname", "j12新人").getString("ID"), "tribeid", tribe);
        Phone phone = login(start(), "13812000702", null).tap("部落").tap("j12长老部落").tap("lay_member").tap("管理");
        // The first delete and option buttons the tap reaches are refused with toasts, and the
        // elder group and server levels stay as they were.
        phone.tap("btn_member_del");
        assertEquals("您无权移出该成员", toast());
        phone.tap("btn_member_opt");
        assertEquals("只有首领可以设置长老", toast());
        assertEquals(List.of("j12长老"), names(phone, R.id.lay_older));
        // A refusal must come only as a toast, with no confirmation dialog opened.
        assertFalse(TribeJobsTest.dialogShown());
        phone.tap("txt_member_new").tap("lay_agree").tap("返回");
        assertEquals(List.of("j12新人"), names(phone, R.id.lay_member));
        assertEquals("j12酋长庚:1 j12长老:2 j12新人:3", levels(tribe));
    }
}
