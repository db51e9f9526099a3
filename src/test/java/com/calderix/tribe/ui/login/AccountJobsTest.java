/*
 * Drives the account screens through Robolectric the way a user would. One test registers with an
 * SMS code and fills every profile field. Another signs in with a WeChat profile handed to the
 * social service, and a third sets and changes a password, logs in by name and survives a restart.
 * Each test chains steps on a Phone from start() or register(), reads toasts and view texts
 * through the Steps helpers, and checks the screens as well as the user held in
 * TribeApplication.loginer. StubServer.lastSmsCode is read only after a code has been requested
 * for that number.
 */
package com.calderix.tribe.ui.login;

import static com.calderix.tribe.host.Steps.register;
import static com.calderix.tribe.host.Steps.start;
import static com.calderix.tribe.host.Steps.text;
import static com.calderix.tribe.host.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.calderix.tribe.R;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.host.Phone;
import com.calderix.tribe.model.SystemInfo;
import com.calderix.tribe.ui.main.MainActivity;
import com.calderix.tribe.view.ChooseListActivity;
import com.calderix.tribe.view.WebActivity;
import com.umeng.socialize.controller.UMSocialService;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Register or log in by phone, log in by name, WeChat login, completing the profile, the agreement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Picture path handed to photo() before a picture grid opens. ProfileJobsTest reuses this
     * constant, so the file it names serves both classes.
     */
    public static final String PICTURE = "stubs/server/oss/blahapp/start/launch.png";

    /**
     * Resolves the string through the Robolectric application, so expected toasts follow the app's
     * own resources rather than copied text.
     */
    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void registerByPhoneCodeThenCompleteEveryProfileField() {
        // With the phone field still empty, requesting a code must raise the empty-phone toast.
        Phone phone = start().tap("我的").tap("btn_send_code");
        assertEquals(string(R.string.error_empty_phone), toast());
        phone.type("edt_phone", "13811000001").tap("btn_send_code");
        // Once a code is requested the button is disabled, and its text ends with the resend
        // label.
        assertFalse(phone.find("btn_send_code").isEnabled());
        assertTrue(text(phone, "btn_send_code").endsWith(string(R.string.lab_code_resend)));
        // Going on with no code typed is refused before any server check.
        phone.tap("btn_next");
        assertEquals(string(R.string.error_empty_code), toast());

        // The agreement link opens WebActivity with the user-agreement URL that SystemInfo holds.
        phone.tap("txt_protocol");
        assertTrue(phone.current() instanceof WebActivity);
        assertEquals("协议", text(phone, "txt_top_title"));
        WebView page = phone.current().findViewById(R.id.web_view);
        assertEquals(SystemInfo.getInstance().getUseagreement(), shadowOf(page).getLastLoadedUrl());

        // The code from the stub server is the one sent to this number, and accepting it opens the
        // profile screen.
        phone.back().type("edt_code", StubServer.lastSmsCode("13811000001")).tap("btn_next");
        assertTrue(phone.current() instanceof RegBActivity);
        // The head picture is item 1 of the photo grid.
        phone.photo(PICTURE).tap("img_head").item("grid_photo_gaid", 1);
        phone.tap("edt_nickname").type("edt", "小明").tap("保存");
        phone.tap("edt_gender").tap("女");
        phone.tap("edt_country");
        // The side index maps a letter to the position where its rows begin, so D must start at
        // row 0 once the country list is shown.
        assertEquals(Integer.valueOf(0), ChooseListActivity.sideKeys.get("D")); // 德国, the first row
        // Typing 中 in the search field narrows the list before 中国 is tapped.
        phone.type("search", "中").tap("中国");
        // The site needs a country and then a city (edt_shi) before it is saved.
        phone.tap("edt_site").tap("edt_country").tap("中国").tap("edt_shi").tap("上海").tap("保存");
        phone.tap("edt_mothertongue").tap("汉语");
        // The study chooser keeps the tapped order and joins the names with a comma.
        phone.tap("edt_study").tap("英语").tap("日语").tap("确定");
        assertEquals("英语,日语", text(phone, "edt_study"));
        phone.tap("edt_constellation").tap("狮子座");
        // An invitation code the server does not know keeps the user on RegBActivity and toasts
        // the server's message.
        phone.tap("edt_invitation").type("edt", "999999").tap("保存").tap("txt_submit");
        assertEquals("邀请码不存在", toast());
        assertTrue(phone.current() instanceof RegBActivity);

        // With the invitation cleared, the same submit reaches the main screen.
        phone.tap("edt_invitation").type("edt", "").tap("保存").tap("txt_submit");
        assertTrue(phone.current() instanceof MainActivity);
        phone.tap("我的");
        assertEquals("小明", text(phone, "txt_nick"));
        assertEquals("狮子座", text(phone, "txt_constellation"));
        assertEquals("汉语", text(phone, "txt_language"));
        assertEquals("上海", text(phone, "txt_site"));
        assertEquals("中国", text(phone, "txt_country"));
        // The 女 chosen earlier is stored as sex "2", and the two study languages as two entries.
        assertEquals("2", TribeApplication.loginer.getTb_User_Info().getSex());
        assertEquals(2, TribeApplication.loginer.getTb_User_Info().getJ_Study_ID().size());
        assertTrue(TribeApplication.loginer.getTb_User_Info().getHead().contains("/oss/"));
    }

    @Test
    public void weChatLoginSendsTheSignedInProfileAndDoesNothingWithoutOne() {
        // With no WeChat profile signed in, the button leaves the user on the login screen and
        // logged out.
        Phone phone = start().tap("我的").tap("btn_wechat");
        assertTrue(phone.current() instanceof RegAActivity);
        assertNull(TribeApplication.loginer);

        Map<String, Object> profile = new HashMap<>();
        profile.put("openid", "wx-j11-1");
        profile.put("access_token", "token-j11");
        profile.put("nickname", "微信小红");
        profile.put("sex", "2");
        profile.put("headimgurl", "http://api.service.example:3513/oss/blahapp/start/launch.png");
        // setSignedInProfile is static, so the finally clears it even if the tap throws. Otherwise
        // the profile would leak into later tests.
        UMSocialService.setSignedInProfile(profile);
        try {
            phone.tap("btn_wechat");
        } finally {
            UMSocialService.setSignedInProfile(null);
        }
        // The profile prefills the nickname, and sex "2" is shown as the female label.
        assertTrue(phone.current() instanceof RegBActivity);
        assertEquals("微信小红", text(phone, "edt_nickname"));
        assertEquals(string(R.string.lab_female), text(phone, "edt_gender"));
        assertTrue(TribeApplication.loginer.getTb_User_Info().getHead().contains("/oss/"));
        phone.tap("txt_submit");
        assertTrue(phone.current() instanceof MainActivity);
    }

    @Test
    public void aPasswordSetAndChangedInMyInfoLogsInByNameAndStaysLoggedInAfterARestart() {
        // Submitting after register reaches Mine; the top row, then the password row, opens the
        // password editor.
        Phone phone = register(start(), "13811000020").tap("txt_submit").tap("我的").tap("lay_top").tap("lay_password");
        // Two different new passwords are refused locally.
        phone.type("edt_psd1", "abc123").type("edt_psd2", "abc124").tap("保存");
        assertEquals("两次密码不一致", toast());
        phone.type("edt_psd2", "abc123").tap("保存");
        // Once a password exists its row reads 修改设置, and the editor now asks for the old password
        // as well.
        assertEquals("修改设置", text(phone, "txt_psd"));

        // The forgot link opens a web page at the forgot-password URL from SystemInfo.
        phone.tap("lay_password").tap("txt_forget");
        assertEquals("忘记密码", text(phone, "txt_top_title"));
        WebView page = phone.current().findViewById(R.id.web_view);
        assertEquals(SystemInfo.getInstance().getForgotpwd(), shadowOf(page).getLastLoadedUrl());
        // A wrong old password is refused by the server even though the new pair matches.
        phone.back().type("edt_oldpsd", "wrong").type("edt_psd1", "xyz789").type("edt_psd2", "xyz789").tap("保存");
        assertEquals("原密码错误", toast());
        phone.type("edt_oldpsd", "abc123").tap("保存");
        assertEquals("修改成功", toast());

        // Log off from settings, then open the name login from the bottom row of Mine.
        phone.tap("btn_top_left").tap("lay_setting").tap("btn_logoff").tap("我的").tap("lay_bottom").tap("btn_login");
        // Empty username and empty password are each refused in turn before any request.
        assertEquals(string(R.string.error_empty_username), toast());
        phone.type("edt_username", "13811000020").tap("btn_login");
        assertEquals(string(R.string.error_empty_psd), toast());
        // abc123 was replaced, so it now fails and only xyz789 logs in.
        phone.type("edt_psd", "abc123").tap("btn_login");
        assertEquals("用户名或密码错误", toast());
        phone.type("edt_psd", "xyz789").tap("btn_login");
        assertTrue(phone.current() instanceof MainActivity);

        phone.close(); // a new process, the same storage
        // The application's onCreate runs again and Phone.start() opens a new phone, so a login
        // seen afterwards can only come from stored data.
        new Phone.NewProcess().onSetupApplicationState();
        RuntimeEnvironment.getApplication().onCreate();
        phone = Phone.start().tap("我的");
        assertTrue(phone.current() instanceof MainActivity);
        // Mine shows the main screen, not the login, with the stored user's BlahNo as the ID.
        assertEquals("ID:" + TribeApplication.loginer.getBlahNo(), text(phone, "txt_balaid"));
    }
}
