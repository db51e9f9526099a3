/*
 * Checks the Mine tab and the screens its rows open. Accounts, tribes and posts are made directly
 * on the stub server through Others, and each test then logs in by mobile. It covers the profile
 * header with its flag and a head picture behind it, the screen each row opens, and my dynamics
 * with paging, likes, comments and topping. It also covers my events, followed tribes with swipe
 * and batch unfollow, the system messages cached per account, and feedback chat kept per account.
 * event creates an event dynamic, rows counts list rows without the no-data row, and centre reads
 * a drawable's middle pixel.
 */
package com.calderix.tribe.ui.mine;

import static com.calderix.tribe.host.Others.post;
import static com.calderix.tribe.host.Others.tribe;
import static com.calderix.tribe.host.Others.user;
import static com.calderix.tribe.host.Steps.login;
import static com.calderix.tribe.host.Steps.logoff;
import static com.calderix.tribe.host.Steps.start;
import static com.calderix.tribe.host.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calderix.tribe.R;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.host.Phone;
import com.calderix.tribe.ui.curriculum.CurriculumActivity;
import com.calderix.tribe.ui.tribe.TribeDetailOutsideActivity;
import com.calderix.tribe.ui.tribe.TribeDongTaiDetailInsideActivity;
import com.calderix.tribe.ui.tribe.TribeHuoDongDetailActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Mine tab and the screens its rows open (issue 14); the test users' mobiles are 1381400xxxx. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    @Test
    public void theMineTabShowsTheProfileWithFlagAndBlurredHeadAndEachRowOpensItsScreen() throws Exception {
        // user() creates the account with these fields and returns its JSON, whose BlahNo is
        // checked on screen. The coded country, address, tongue and constellation must come back
        // as 中国, 上海, 汉语 and 狮子座.
        JSONObject me = user("13814000011", "nickname", "小敏", "sex", "2", "country", "1", "currentAddress", "102",
                "MotherTongue", "1", "Constellation", "5");
        Phone phone = login(start(), "13814000011", null).tap("我的");
        assertEquals("小敏", text(phone, "txt_nick"));
        assertEquals("ID:" + me.getString("BlahNo"), text(phone, "txt_balaid"));
        assertEquals("狮子座", text(phone, "txt_constellation"));
        assertEquals("汉语", text(phone, "txt_language"));
        assertEquals("上海", text(phone, "txt_site"));
        assertEquals("中国", text(phone, "txt_country"));
        // The gender icon is shown for a set sex.
        assertEquals(View.VISIBLE, phone.find("img_gender").getVisibility());
        // The flag is checked by its middle pixel, given as an opaque ARGB colour.
        assertEquals(0xFFD9261C, centre(((ImageView) phone.find("img_country")).getDrawable()));

        // A 64x64 single-colour PNG is written to a temp file, so the background made from it can
        // be checked by colour.
        File head = File.createTempFile("head", ".png");
        Bitmap green = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.rgb(30, 160, 60));
        try (OutputStream out = new FileOutputStream(head)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        phone.photo(head.getPath()).tap("lay_top").tap("lay_head").item("grid_photo_gaid", 1).tap("btn_top_left");
        // A uniform picture keeps its colour wherever it is sampled. Alpha is forced to opaque so
        // that only the RGB channels are compared.
        assertEquals(Color.rgb(30, 160, 60), centre(phone.find("img_bg").getBackground()) | 0xFF000000);
        assertNotNull(((ImageView) phone.find("img_head")).getDrawable());

        // Each row id is paired with the simple class name of the screen it must open. The row id
        // is the assertion message.
        String[][] rows = { { "lay_news", "MyDongTaiListActivity" }, { "lay_events", "MyTribeHuoDongListActivity" },
                { "lay_curriclium", CurriculumActivity.class.getSimpleName() }, { "lay_follow", "MyCareTribeListActivity" },
                { "lay_message", "MessageListActivty" }, { "lay_feedback", "FeedbackActivity" },
                { "lay_setting", "SettingActivity" } };
        for (String[] row : rows) {
            assertEquals(row[0], row[1], phone.tap(row[0]).current().getClass().getSimpleName());
            // back() returns to Mine, so the next row is tapped from there.
            phone.back();
        }
    }

    @Test
    public void myDynamicsPageLikeOpenAndComeBackWithCountsAndAReloadThatEnds() throws Exception {
        // Eleven dynamics are posted straight to the server in my tribe: one more than a page,
        // with 动态11 the last.
        String me = user("13814000021", "nickname", "小敏").getString("ID");
        String tribe = tribe(me, "英语角").getString("ID");
        for (int i = 1; i <= 11; i++) {
            post("CreateDynamic", "userid", me, "tribeid", tribe, "dyntype", "1", "filearry", "start/launch.png",
                    "dyncontent", "动态" + i);
        }
        String other = user("13814000022", "nickname", "老王").getString("ID");
        String dyn = post("CreateDynamic", "userid", other, "tribeid", tribe(other, "法语角").getString("ID"),
                "dyntype", "1", "filearry", "start/launch.png", "dyncontent", "老王的照片").getJSONObject("data").getString("ID");
        post("PostDynamicComment", "userid", me, "dynid", dyn, "commentcontent", "好看");

        Phone phone = login(start(), "13814000021", null).tap("我的").tap("lay_news");
        // The first page holds ten of the eleven, and 动态11 is in the first row.
        assertEquals(10, rows(phone));
        assertEquals("动态11", text(phone, "txt_detail"));

        // The like must survive a reload of the list, with its count and selected state.
        phone.tap("lay_zan").pull("base_list", true);
        assertEquals("1", text(phone, "txt_zan"));
        assertTrue(phone.find("lay_zan").isSelected());

        // A comment made on the detail screen returns to the list as a count of 1.
        phone.tap("动态11").type("edt_comment", "自己评论").tap("btn_comment_send").back();
        assertEquals("1", text(phone, "txt_pinglun"));

        // 置顶 closes the detail without counts: the list reloads, and its progress dialog ends
        phone.tap("动态11");
        assertTrue(phone.current() instanceof TribeDongTaiDetailInsideActivity);
        phone.tap("更多").tap("置顶");
        assertTrue(phone.current() instanceof MyDongTaiListActivity);
        // The screen dump is the failure message. It must hold no "-- window" section, so the
        // reload's dialog has closed.
        assertFalse(phone.screen(), phone.screen().contains("-- window"));
        assertEquals(View.VISIBLE, phone.find("img_top").getVisibility());

        // Pulling at the end loads the eleventh dynamic.
        assertEquals(11, rows(phone.pull("base_list", false)));
        phone.tap("rdo_right");
        assertEquals(2, rows(phone)); // 老王's and the one I commented on myself
        assertEquals("老王的照片", text(phone, "txt_detail"));
    }

    @Test
    public void myEventsAreThoseIStartedOrJoined() throws Exception {
        String me = user("13814000031", "nickname", "小敏").getString("ID");
        event(me, tribe(me, "英语角").getString("ID"), "英语角聚会", "start/launch.png");
        String other = user("13814000032", "nickname", "老王").getString("ID");
        post("ActDynamicApply", "userid", me, "dynid", event(other, tribe(other, "法语角").getString("ID"), "法语电影夜"));

        Phone phone = login(start(), "13814000031", null).tap("我的").tap("lay_events");
        assertEquals(1, rows(phone));
        assertEquals("英语角聚会", text(phone, "txt_name"));
        assertNotNull(((ImageView) phone.find("img_head")).getDrawable());
        phone.tap("rdo_right");
        assertEquals(1, rows(phone));
        assertNull(((ImageView) phone.find("img_head")).getDrawable()); // the row reused: no picture of the first event
        // Opening its row shows the event detail with the other user's title.
        phone.item("base_list", 0);
        assertTrue(phone.current() instanceof TribeHuoDongDetailActivity);
        assertEquals("法语电影夜", text(phone, "txt_name"));
    }

    @Test
    public void followedTribesOpenSwipeToUnfollowAndUnfollowOnlyWhatIsCheckedAtTheConfirm() throws Exception {
        String me = user("13814000041", "nickname", "小敏").getString("ID");
        String other = user("13814000042", "nickname", "老王").getString("ID");
        // Four tribes owned by another user, each followed by me through UserAttTribe.
        for (String name : new String[] { "法语角", "日语角", "德语角", "韩语角" }) {
            post("UserAttTribe", "userid", me, "tribeid", tribe(other, name).getString("ID"));
        }
        Phone phone = login(start(), "13814000041", null).tap("我的").tap("lay_follow");
        assertEquals(4, rows(phone));
        // Tapping a row opens the tribe's outside detail.
        assertTrue(phone.tap("日语角").current() instanceof TribeDetailOutsideActivity);

        // The swiped row is the first one, which the next check shows to be 韩语角. Confirming
        // removes it, leaving three.
        phone.back().swipe("item_left_lay", true).tap("取消关注");
        assertEquals("您确定取消对此部落的关注吗？", text(phone, "txt_msg_content"));
        phone.tap("btn_confirm");
        assertEquals(3, rows(phone));
        assertNull(phone.find("韩语角"));

        // checked, then the confirm cancelled and unchecked: only 法语角 goes at the next confirm
        phone.tap("编辑").tap("日语角").tap("txt_cancel").tap("btn_cancel");
        // 日语角 was unchecked by the second tap, so this confirm removes only 法语角.
        phone.tap("日语角").tap("法语角").tap("txt_cancel").tap("btn_confirm");
        assertEquals(2, rows(phone));
        assertNull(phone.find("法语角"));

        // Select all, then 完成 and confirm, unfollows the rest.
        phone.tap("lay_select_all").tap("完成").tap("btn_confirm");
        assertEquals("暂无数据", text(phone, "txt_no_data"));
        // The empty edit screen shows 暂无数据. Back on the follow list a different empty message
        // shows and the edit button is gone.
        phone.tap("btn_top_left");
        assertTrue(phone.current() instanceof MyCareTribeListActivity);
        assertEquals("您暂时未关注任何部落", text(phone, "txt_no_data"));
        assertNull(phone.find("btn_top_right"));
    }

    @Test
    public void messagesAreTheServersKeptBetweenVisitsAndOnlyNewOnesFetched() throws Exception {
        // A new user has one welcome message on the server.
        user("13814000051");
        Phone phone = login(start(), "13814000051", null).tap("我的").tap("lay_message");
        assertEquals(1, rows(phone));
        assertEquals("欢迎来到部落！在这里找到和你学同一种语言的伙伴。", text(phone, "txt_detail"));
        // Coming back shows the same single message, not the cached copy plus a fetched duplicate.
        phone.back().tap("lay_message");
        assertEquals(1, rows(phone));

        user("13814000052"); // another account on this phone: the message once, as its own
        // Logging off and in as another account must not show the first account's cached messages
        // on top of its own.
        login(logoff(phone.back()), "13814000052", null).tap("我的").tap("lay_message");
        assertEquals(1, rows(phone));
    }

    @Test
    public void messagesShowThoughTheirCacheCannotBeWritten() throws Exception {
        user("13814000052");
        Phone phone = login(start(), "13814000052", null).tap("我的");
        // The directory takes the cache file's name, built from TribeApplication.uid, so any write
        // of that file fails. The list must still show the one message.
        assertTrue(new File(phone.current().getFilesDir(), TribeApplication.uid + "_msglist").mkdir()); // a folder where the cache file goes
        assertEquals(1, rows(phone.tap("lay_message")));
    }

    @Test
    public void feedbackSendsShowsTheReplyAndKeepsTheChatButSendsNothingEmpty() throws Exception {
        user("13814000061");
        // Sending with the input empty adds nothing.
        Phone phone = login(start(), "13814000061", null).tap("我的").tap("lay_feedback").tap("btn_comment_send");
        assertEquals(0, rows(phone));

        phone.type("edt_comment", "希望多一些日语部落").tap("btn_comment_send");
        // A sent message adds my bubble and the server's reply, and clears the input.
        assertEquals(2, rows(phone));
        assertEquals("", text(phone, "edt_comment"));
        AdapterView<?> chat = (AdapterView<?>) phone.find("base_list");
        assertEquals("希望多一些日语部落", ((TextView) chat.getChildAt(0).findViewById(R.id.tv_chatcontent)).getText());
        // My bubble has a head view and the reply does not, which tells the two row layouts apart.
        assertNotNull(chat.getChildAt(0).findViewById(R.id.iv_userhead));
        assertEquals("您的反馈我们已经收到，感谢您对部落的支持！",
                ((TextView) chat.getChildAt(1).findViewById(R.id.tv_chatcontent)).getText());
        assertNull(chat.getChildAt(1).findViewById(R.id.iv_userhead));

        // The chat is still there on a second visit.
        phone.back().tap("lay_feedback");
        assertEquals(2, rows(phone));

        user("13814000062"); // another account on this phone: none of the first one's chat
        login(logoff(phone.back()), "13814000062", null).tap("我的").tap("lay_feedback");
        // The second account starts with no feedback rows.
        assertEquals(0, rows(phone));
    }

    // ---------------------------------------------------------------------------------------

    private static String event(String user, String tribe, String title, String... files) throws Exception {
        // Posts a dynamic of dyntype 4 with a title, a time span and allsignup 1, and returns the
        // new ID from data. The varargs files are joined with commas into filearry.
        return post("CreateDynamic", "userid", user, "tribeid", tribe, "dyntype", "4", "dyntitle", title,
                "begindt", "2099-01-10 19:00", "enddt", "2099-01-10 21:00", "allsignup", "1",
                "filearry", String.join(",", files)).getJSONObject("data").getString("ID");
    }

    /** The rows of the screen's list, without the no-data row. */
    private static int rows(Phone phone) {
        // Uses the screen's android:list when there is one, else base_list.
        AdapterView<?> list = (AdapterView<?>) phone.find(phone.find("android:list") != null ? "android:list" : "base_list");
        // While the no-data view is present it counts as one adapter row, so it is taken off. For
        // example, an adapter count of 1 with that view gives 0.
        return phone.find("txt_no_data") != null ? list.getCount() - 1 : list.getCount();
    }

    private static int centre(android.graphics.drawable.Drawable d) {
        // Needs a BitmapDrawable. The pixel at the integer middle is read, for example (32, 32)
        // for the 64x64 head.
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }
}
