/*
 * Two tests drive the app through a Phone host against a stub server and check what its background
 * jobs do. The first builds a tables payload from the bundled system-info asset, with a raised
 * lasttime and an extra country placed first, and checks that the country reaches the picker
 * during registration; it then checks that the Mine tab's unread dot and count clear once the
 * message list has been opened. The second creates a tribe and reads its invitation link from the
 * last share. It then sends JSON pushes and checks each result: a card count with a notification,
 * a reload with no notification while the tribe is open, and a join through the link by a second
 * user.
 */
package com.calderix.tribe.service;

import static com.calderix.tribe.host.Steps.createTribe;
import static com.calderix.tribe.host.Steps.login;
import static com.calderix.tribe.host.Steps.register;
import static com.calderix.tribe.host.Steps.text;
import static com.calderix.tribe.host.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.host.Others;
import com.calderix.tribe.host.Phone;
import com.calderix.tribe.ui.main.fragment.TribeFragment;
import com.calderix.tribe.ui.tribe.TribeDetailInsideActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.socialize.controller.UMSocialService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Sys;

/** System tables, unread counts, push messages and joining by link, as the app's services do them. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric shadows this manager, so the notification a push posts can be read back through
     * shadowOf.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void newerTablesReachThePickersAndTheMineTabShowsUnreadMessagesUntilTheyAreRead() throws IOException {
        // The path is relative, so the test must run with the module root as its working
        // directory.
        JsonObject data = JsonParser.parseString(Files.readString(Path.of("src/main/assets/systeminfo.txt")))
                .getAsJsonObject().getAsJsonObject("data");
        // The value is raised by one, for example 1000 becomes 1001, so the published data is
        // newer than the bundled copy, as the test name requires.
        data.addProperty("lasttime", data.get("lasttime").getAsLong() + 1);
        JsonArray countries = new JsonArray();
        // The entry is a deep copy, so changing its ID and name leaves the original first entry
        // untouched when all the originals are appended below.
        JsonObject country = data.getAsJsonArray("tb_Country_Info").get(0).getAsJsonObject().deepCopy();
        country.addProperty("ID", "1099");
        country.addProperty("CountryNameCN", "澳大利亚");
        countries.add(country);
        // The new country comes first and the original entries follow, so the array is one entry
        // longer.
        countries.addAll(data.getAsJsonArray("tb_Country_Info"));
        data.add("tb_Country_Info", countries);
        Sys.publishTables(data);
        Phone phone;
        try {
            phone = Phone.start();
            // Two swipes pass the help pages, and the start button leaves the first-run path.
            phone.swipe("help_pager", true).swipe("help_pager", true).tap("btn_help_start");
            register(phone, "13810000101").tap("edt_country");
            assertNotNull(phone.find("澳大利亚"));
        } finally {
            // Published tables are reset in a finally block, so a failed assertion cannot carry
            // the custom tables into other tests.
            Sys.publishTables(null);
        }
        // Back closes the country picker; the profile is then finished and the Mine tab opened.
        phone.back().tap("edt_nickname").type("edt", "小十").tap("保存").tap("完成").tap("我的");
        assertNotNull(phone.find("img_new_point"));
        assertEquals("未读1", text(phone, "txt_unread"));

        // Opening the message list and coming back counts as reading, so the dot disappears and
        // the count text becomes empty.
        phone.tap("lay_message").back();
        assertNull(phone.find("img_new_point"));
        assertEquals("", text(phone, "txt_unread"));
    }

    @Test
    public void pushesReachTheTribeTabOrTheOpenTribeAndAnInviteLinkJoinsTheTribe() throws IOException {
        Phone phone = Phone.start();
        phone.swipe("help_pager", true).swipe("help_pager", true).tap("btn_help_start");
        login(phone, "13810000201", "阿十");
        // The uid of the first user is kept so that the rename below can be posted as the tribe's
        // leader.
        String owner = TribeApplication.uid;
        createTribe(phone, "英语角");
        assertTrue(phone.current() instanceof TribeDetailInsideActivity);
        phone.tap("img_add");
        String link = find("tribe://\\S+", Others.page(UMSocialService.getLastShare().get(0).getTargetUrl()));
        phone.back().back();

        // 部落页: 未读数标在部落上, 通知栏显示消息
        String tribe = TribeFragment.getMyTribe().get(0).getId();
        // The push names the tribe, a count of 3 and a text; the tribe card shows the count, and
        // the notification carries the text.
        phone.push("{\"tribeid\":\"" + tribe + "\",\"PushNum\":3,\"messagecontent\":\"英语角有3条新评论\"}");
        assertEquals("3", text(phone, "txt_undo"));
        Notification shown = shadowOf(notifications).getNotification(NotificationReceiver.Notification_ID);
        assertEquals("英语角有3条新评论", shown.extras.getString(Notification.EXTRA_TEXT));
        // Clearing all notifications here means the null check below concerns only the next push.
        notifications.cancelAll();

        // 部落打开时: 部落页重新载入 (首领在另一台手机上改了名字), 不再通知
        phone.tap("英语角");
        assertTrue(phone.current() instanceof TribeDetailInsideActivity);
        // This simulates the leader renaming the tribe from another phone, so only a reload of the
        // open tribe screen can show the new name.
        Others.post("EditTribe", "userid", owner, "tribeid", tribe, "tribename", "英语角二");
        phone.push("{\"tribeid\":\"" + tribe + "\",\"PushNum\":1,\"messagecontent\":\"英语角有1条新评论\"}");
        assertNotNull(phone.find("英语角二"));
        assertNull(shadowOf(notifications).getNotification(NotificationReceiver.Notification_ID));

        // 另一个用户打开邀请链接: 加入部落并打开它, 在启动页打开的主页之上 (成员才进得去)
        phone.close();
        // The static logoff clears the first user before the second user logs in on a fresh start.
        TribeApplication.logoff();
        phone = Phone.start();
        login(phone, "13810000202", "阿廿").tap("部落");
        phone.link(link);
        assertTrue(phone.current() instanceof TribeDetailInsideActivity);
        assertNotNull(phone.find("英语角二"));
        // 两个主页 (链接前的和启动页打开的) 都收到推送: 各自的卡片标上未读数
        phone.back().push("{\"tribeid\":\"" + tribe + "\",\"PushNum\":2,\"messagecontent\":\"英语角有2条新评论\"}");
        assertEquals("2", text(phone, "txt_undo"));

        phone.close();
        // Opening the same link again as a member ends with the membership toast.
        Phone.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertEquals("您已经是该部落成员", toast());
    }

    /**
     * Returns the first match; the assertion message is the whole text, so a failure shows the
     * page that was searched.
     */
    private static String find(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(text, m.find());
        return m.group();
    }
}
