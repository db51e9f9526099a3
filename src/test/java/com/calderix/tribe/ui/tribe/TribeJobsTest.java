/*
 * Tests the tribe tab and the tribe search, with helpers the other tribe tests reuse. The first
 * test checks the recommended slots against the server. It then joins by invite code, where one
 * tribe refuses codes, applies to another from search, and reads the resulting cards. The second
 * test pages and filters a search, applies and cancels, and creates a tribe from the search
 * footer. It walks the creation form's checks one by one, then reads the new tribe back from the
 * server and the tribe tab.
 */
package com.calderix.tribe.ui.tribe;

import static com.calderix.tribe.host.Steps.login;
import static com.calderix.tribe.host.Steps.start;
import static com.calderix.tribe.host.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calderix.frame.view.library.PullToRefreshListView;
import com.calderix.tribe.R;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.host.Others;
import com.calderix.tribe.host.Phone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TribeJobsTest {

    /**
     * The text of a TextView on the current screen. It fails with a ClassCastException if the id
     * is not a TextView, and with a NullPointerException if the id is absent.
     */
    static String text(Phone phone, int id) {
        return ((TextView) phone.current().findViewById(id)).getText().toString();
    }

    /**
     * True only while the last dialog Robolectric saw is still open.
     */
    static boolean dialogShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    /**
     * Same as the screen version but scoped to one card's views.
     */
    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** Card i on the tribe tab. */
    static View card(Phone phone, int i) {
        // The i-th child of the tribe tab's card container, in on-screen order.
        return ((ViewGroup) phone.current().findViewById(R.id.lay_tribe_content)).getChildAt(i);
    }

    @Test
    public void theTribeTabRecommendsTribesUntilAnInviteCodeOrAnApplicationMakesThemMineThenShowsThemAsCards() throws Exception {
        String owner = Others.user("13812000101", "nickname", "j12酋长甲").getString("ID");
        // Invite approval 0 makes this tribe refuse invite codes. The other keeps its default and
        // accepts them.
        JSONObject closed = Others.tribe(owner, "j12审核部落", "inviteapproval", "0");
        JSONObject open = Others.tribe(owner, "j12邀请部落");
        Phone phone = login(start(), "13812000102", "j12成员甲").tap("部落");
        // The tribes the server recommends to this user, compared with the three slots.
        JSONArray recommended = Others.post("mytribe", "userid", TribeApplication.uid).getJSONArray("tuijiandata");
        int[] slots = { R.id.txt_buluo_1, R.id.txt_buluo_2, R.id.txt_buluo_3 };
        // Each slot's parent row is visible only when the server sent at least that many
        // recommendations, and a visible slot shows that tribe's name. For example, with two
        // recommended tribes the first two rows show and the third is hidden.
        for (int i = 0; i < 3; i++) {
            View slot = (View) phone.current().findViewById(slots[i]).getParent();
            assertEquals(i < recommended.length(), slot.getVisibility() == View.VISIBLE);
            if (i < recommended.length()) {
                assertEquals(recommended.getJSONObject(i).getString("TribeName"), text(phone, slots[i]));
            }
        }
        phone.tap("img_buluo_1");
        assertTrue(phone.current() instanceof TribeDetailOutsideActivity);
        phone.back();

        // Confirming with an empty code must not open another dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        phone.tap("btn_confirm");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        phone.type("edt_code", closed.getString("inviteCode")).tap("btn_confirm");
        assertEquals("该部落不接受邀请加入", toast());
        phone.type("edt_code", open.getString("inviteCode")).tap("btn_confirm");
        assertFalse(dialogShown());
        View card = card(phone, 0);
        assertEquals("j12邀请部落", text(card, R.id.txt_name));
        assertEquals("j12酋长甲", text(card, R.id.txt_leader));
        assertEquals("英语 入门 初级", text(card, R.id.txt_lab_1) + " " + text(card, R.id.txt_lab_2) + " "
                + text(card, R.id.txt_lab_3));
        assertEquals(View.GONE, card.findViewById(R.id.txt_lab_4).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.lay_flag).getVisibility());
        // Two people, the owner and the new member, out of the tribe's cap.
        assertEquals("人数: 2/" + open.getInt("TribeTotalNum"), text(card, R.id.txt_member));
        assertEquals("动态: 0", text(card, R.id.txt_trend));
        assertEquals(View.GONE, card.findViewById(R.id.img_trend_undo).getVisibility());

        // Applying to the closed tribe puts a pending card first, applied 0 days ago, and pushes
        // the joined tribe to second.
        phone.tap("搜索").type("search", "j12审核部落").enter("search").tap("申请加入").back();
        assertEquals("已申请0天", text(card(phone, 0), R.id.txt_execday));
        // A new dynamic from the owner appears only after the pull refresh, with its unread marker
        // shown.
        Others.post("CreateDynamic", "userid", owner, "tribeid", open.getString("ID"), "dyntype", "1", "filearry", "a.jpg");
        phone.pull("scrollview", true);
        card = card(phone, 1);
        assertEquals("动态: 1", text(card, R.id.txt_trend));
        assertEquals(View.VISIBLE, card.findViewById(R.id.img_trend_undo).getVisibility());

        phone.tap("j12邀请部落");
        assertTrue(phone.current() instanceof TribeDetailInsideActivity);
    }

    static int rows(Phone phone) {
        // Counts only the wrapped adapter's rows, so headers and footers of the pull-to-refresh
        // list are left out.
        ListView list = ((PullToRefreshListView) phone.current().findViewById(R.id.base_list)).getRefreshableView();
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void searchPagesFiltersAppliesCancelsAndItsFooterCreatesATribeWithAPicture() throws Exception {
        String owner = Others.user("13812000201", "nickname", "j12酋长乙").getString("ID");
        // Eleven matching tribes, the last with a different mother tongue, plus one hidden from
        // search, which must never appear.
        for (int i = 1; i <= 11; i++) {
            Others.tribe(owner, "j12检索部落" + i, "mothertongue", i == 11 ? "3" : "2");
        }
        Others.tribe(owner, "j12检索隐藏", "issearch", "0");
        Phone phone = login(start(), "13812000202", "j12访客乙").tap("部落").tap("搜索");
        phone.type("search", "j12检索").enter("search");
        // A first page of ten, with no create button. Pulling up loads the eleventh.
        assertEquals(10, rows(phone));
        assertNull(phone.find("btn_create"));
        phone.pull("base_list", false);
        assertEquals(11, rows(phone));

        // The language filter leaves only the tribe made with mother tongue 3.
        phone.tap("筛选").tap("日语").tap("确定");
        assertEquals(1, rows(phone));
        assertEquals("j12检索部落11", text(phone, R.id.txt_name));
        // Each apply or cancel is checked only after a refresh pull reloads the button text.
        phone.tap("申请加入").pull("base_list", true);
        assertEquals("取消申请", text(phone, R.id.btn_add));
        phone.tap("取消申请").pull("base_list", true);
        assertEquals("申请加入", text(phone, R.id.btn_add));

        // The first step refuses in order: name, city, language, level, label. Each missing piece
        // has its own toast.
        phone.tap("btn_create").tap("btn_next");
        assertEquals("请输入部落名称", toast());
        phone.type("edt_name", "j12新部落").tap("btn_next");
        assertEquals("请选择部落所在地", toast());
        phone.tap("edt_city").tap("上海").tap("btn_next");
        assertEquals("请选择部落语言", toast());
        phone.tap("英语").tap("btn_next");
        assertEquals("请选择部落语言水平", toast());
        phone.tap("中级").tap("高级").tap("btn_next");
        assertEquals("请选择部落标签", toast());
        phone.tap("旅行").tap("电影").tap("btn_next");
        assertTrue(phone.current() instanceof CreateTribeBActivity);
        phone.photo("src/main/res/drawable/tribe_bg.png").tap("img_camera").item("grid_photo_gaid", 1);
        // With cbx_1 ticked, the server search below finds nothing for the new tribe's name.
        phone.type("edt_summary", "周末一起说英语").tap("cbx_1").tap("btn_complete");
        assertTrue(phone.current() instanceof TribeDetailInsideActivity);
        assertEquals("j12新部落", text(phone, R.id.txt_name));
        assertEquals("英语 中级 高级", text(phone, R.id.txt_lab_1) + " " + text(phone, R.id.txt_lab_2) + " "
                + text(phone, R.id.txt_lab_3));
        assertEquals(0, Others.post("seachTribe", "keyword", "j12新部落").getJSONArray("data").length());
        JSONObject made = Others.post("mytribe", "userid", TribeApplication.uid).getJSONArray("data").getJSONObject(0);
        assertEquals("周末一起说英语", made.getString("TribeProfile"));
        assertEquals("上海", made.getJSONObject("J_Country_ID").getString("City"));
        assertEquals(2, made.getJSONArray("J_UserInterest_ID").length());
        assertTrue(made.getString("BackgroundImg").endsWith("tribe_bg.png"));

        // Back twice returns to the search list, and back once more to the tribe tab, whose first
        // card is the new tribe with its picture loaded.
        phone.back().back();
        assertTrue(phone.current() instanceof SearchTribeListActivity);
        phone.back();
        assertEquals("j12新部落", text(card(phone, 0), R.id.txt_name));
        assertNotNull(((ImageView) card(phone, 0).findViewById(R.id.img_bg)).getDrawable());
    }
}
