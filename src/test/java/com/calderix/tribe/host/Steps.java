package com.calderix.tribe.host;

import android.view.View;
import android.widget.TextView;

import com.calderix.frame.service.SystemConfigService;

import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The user's steps on this phone that the job tests share: start, register or log in, make a tribe, log off, read. */
public final class Steps {
    private Steps() {
    }

    /** Starts the app as on a later run (past the help pages), on the main screen. */
    public static Phone start() {
        SystemConfigService.getInstance().setValue("isFirst", "1");
        return Phone.start();
    }

    /** From the main screen logged out (or registration): enters the mobile and the SMS code sent; the profile follows. */
    public static Phone register(Phone phone, String mobile) {
        if (phone.find("edt_phone") == null) {
            phone.tap("我的");
        }
        phone.type("edt_phone", mobile).tap("btn_send_code");
        return phone.type("edt_code", StubServer.lastSmsCode(mobile)).tap("btn_next");
    }

    /** Registers or logs in by SMS code; a new user gets the nickname (null: none); back on the main screen. */
    public static Phone login(Phone phone, String mobile, String nick) {
        register(phone, mobile);
        if (nick != null) {
            phone.tap("edt_nickname").type("edt", nick).tap("保存");
        }
        return phone.tap("完成");
    }

    /** From the main screen: creates a tribe (上海, 英语, 中级, 旅行), tapping the switches given; its screen under the invitation hint. */
    public static Phone createTribe(Phone phone, String name, String... switches) {
        phone.tap("部落").tap("btn_create").type("edt_name", name).tap("edt_city").tap("上海").tap("英语").tap("中级").tap("旅行")
                .tap("btn_next");
        for (String s : switches) {
            phone.tap(s);
        }
        return phone.tap("btn_complete");
    }

    /** From the main screen: logs off in the settings. */
    public static Phone logoff(Phone phone) {
        return phone.tap("我的").tap("lay_setting").tap("btn_logoff");
    }

    /** The text of a shown TextView; fails with the screen when none is shown. */
    public static String text(Phone phone, String id) {
        View v = phone.find(id);
        if (v == null) {
            throw new AssertionError(id + "\n" + phone.screen());
        }
        return ((TextView) v).getText().toString();
    }

    /** The latest toast's text. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
