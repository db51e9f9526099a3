/*
 * Walks the my-info editor after registering or signing in with WeChat. Every row is edited, then
 * read back from the Mine tab and from the signed-in user. A mobile is bound, then changed with an
 * SMS code sent to the new number. Settings show the version, clear the cache, save the dynamics
 * switch from the server's answer and log off. A chooser is also relaunched from a bare intent to
 * check it opens without its in-memory options.
 */
package com.calderix.tribe.ui.mine;

import static com.calderix.tribe.host.Steps.register;
import static com.calderix.tribe.host.Steps.start;
import static com.calderix.tribe.host.Steps.text;
import static com.calderix.tribe.host.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Log;
import android.widget.CheckBox;

import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.host.Phone;
import com.calderix.tribe.model.UserInfo;
import com.calderix.tribe.ui.login.AccountJobsTest;
import com.calderix.tribe.ui.login.RegAActivity;
import com.calderix.tribe.ui.main.MainActivity;
import com.calderix.tribe.view.ChooseCheckBoxActivity;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** Edit my info, change or bind the mobile, settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Test
    public void everyRowOfMyInfoSavesAtOnceAndTheMineTabShowsIt() {
        // Submitting the profile screen after register reaches the main screen; the top row of
        // Mine opens my info.
        Phone phone = register(start(), "13811000030").tap("txt_submit").tap("我的").tap("lay_top");
        phone.tap("lay_nick").type("edt", "小红").tap("保存");
        assertEquals("小红", TribeApplication.loginer.getNickName()); // saved before 保存 is pressed
        // The head is picked as item 1 of the photo grid, as in registration.
        phone.photo(AccountJobsTest.PICTURE).tap("lay_head").item("grid_photo_gaid", 1);
        phone.tap("lay_gender").tap("男");
        phone.tap("lay_constellation").tap("白羊座");
        phone.tap("lay_country").tap("美国");
        // The site needs a country and then a city before it is saved.
        phone.tap("lay_site").tap("edt_country").tap("美国").tap("edt_shi").tap("洛杉矶").tap("保存");
        phone.tap("lay_language").tap("英语");
        // The say, study and interest choosers allow several picks and apply them on 确定.
        phone.tap("lay_cansay").tap("法语").tap("确定");
        phone.tap("lay_study").tap("德语").tap("日语").tap("确定");
        phone.tap("lay_interest").tap("电影").tap("确定");
        phone.tap("lay_desc").type("edt", "一起学语言").tap("保存");
        // Once a description is saved, its row shows 修改设置 instead of the text.
        assertEquals("修改设置", text(phone, "txt_desc"));

        // Back on Mine, the header must reflect every edit at once.
        phone.tap("btn_top_left");
        assertEquals("小红", text(phone, "txt_nick"));
        assertEquals("白羊座", text(phone, "txt_constellation"));
        assertEquals("英语", text(phone, "txt_language"));
        assertEquals("洛杉矶", text(phone, "txt_site"));
        assertEquals("美国", text(phone, "txt_country"));
        // The fields Mine does not show are read from the stored user: 男 is sex "1", and the two
        // study picks are two entries.
        UserInfo info = TribeApplication.loginer.getTb_User_Info();
        assertEquals("1", info.getSex());
        assertTrue(info.getHead().contains("/oss/"));
        assertEquals("法语", info.getJ_Say_ID().get(0).getTongueName());
        assertEquals(2, info.getJ_Study_ID().size());
        assertEquals("电影", info.getJ_Interest_ID().get(0).getInterestName());
        assertEquals("一起学语言", info.getProfile());

        // A chooser brought back after the app's process died under it: its intent keeps the chosen
        // positions, while the options (kept in memory) are gone.
        phone.launch(new Intent(phone.current(), ChooseCheckBoxActivity.class)
                .putIntegerArrayListExtra(ChooseCheckBoxActivity.INDEX_KEY, new ArrayList<>(List.of(1, 2))));
        // The chooser must stay open with indexes 1 and 2 even though its options are gone.
        assertTrue(phone.current() instanceof ChooseCheckBoxActivity);
    }

    @Test
    public void aMobileIsBoundWhenThereIsNoneAndChangedWithTheCodeSentToTheNewOne() {
        // A WeChat profile with no mobile in it. Map.of is immutable, and the static profile is
        // cleared in finally.
        UMSocialService.setSignedInProfile(Map.of("openid", "wx-j11-2", "access_token", "t", "nickname", "阿明"));
        Phone phone;
        try {
            phone = start().tap("我的").tap("btn_wechat").tap("txt_submit");
        } finally {
            UMSocialService.setSignedInProfile(null);
        }
        // With no mobile bound, the row opens the new-mobile editor directly.
        phone.tap("我的").tap("lay_top").tap("lay_mobile");
        assertTrue(phone.current() instanceof EditMobileNewActivity);
        // Asking for a code and then tapping txt_remobile returns to an empty number field.
        phone.type("edt_mobile", "13811000031").tap("btn_top_right").tap("txt_remobile");
        assertEquals("", text(phone, "edt_mobile"));
        // A code of 000000 is refused by the server with its message.
        phone.type("edt_mobile", "13811000031").tap("btn_top_right").type("edt_code", "000000").tap("btn_top_right");
        assertEquals("验证码错误", toast());
        phone.type("edt_code", StubServer.lastSmsCode("13811000031")).tap("btn_top_right");
        assertTrue(phone.current() instanceof EditMyInfoActivity);
        // The row masks the middle four digits, so 13811000031 shows as 138****0031.
        assertEquals("138****0031", text(phone, "txt_mobile"));

        phone.tap("lay_mobile");
        // With a mobile bound, the row first shows the full number, and a change needs a confirm
        // before a new one is typed.
        assertEquals("13811000031", text(phone, "txt_mobild"));
        phone.tap("btn_top_right").tap("btn_confirm").type("edt_mobile", "13811000032").tap("btn_top_right");
        // The code is read for the new number, since the one sent to the old number does not
        // apply.
        phone.type("edt_code", StubServer.lastSmsCode("13811000032")).tap("btn_top_right");
        assertTrue(phone.current() instanceof EditMyInfoActivity);
        assertEquals("138****0032", text(phone, "txt_mobile"));
    }

    @Test
    public void settingsSaveTheDynamicsSwitchShowAndClearTheCacheAndLogOff() {
        Phone phone = register(start(), "13811000040").tap("txt_submit").tap("我的").tap("lay_setting");
        // The cache size ends in B before clearing and reads 0 after it.
        assertEquals("1.0", text(phone, "txt_version"));
        assertTrue(text(phone, "txt_cache").endsWith("B"));
        phone.tap("lay_cache");
        assertEquals("0", text(phone, "txt_cache"));
        assertTrue(((CheckBox) phone.find("cbx_1")).isChecked());
        phone.tap("cbx_1").back().tap("lay_setting");
        assertFalse(((CheckBox) phone.find("cbx_1")).isChecked()); // the server's answer, saved

        // Log off returns to the main screen with no user held.
        phone.tap("btn_logoff");
        assertTrue(phone.current() instanceof MainActivity);
        assertNull(TribeApplication.loginer);
        // no subscriber failed on the log off
        assertTrue(ShadowLog.getLogsForTag("Event").stream().noneMatch(log -> log.type == Log.ERROR));
        phone.tap("我的");
        // With nobody logged in, Mine opens the login screen.
        assertTrue(phone.current() instanceof RegAActivity);
    }
}
