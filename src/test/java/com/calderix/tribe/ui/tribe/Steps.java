package com.calderix.tribe.ui.tribe;

import static com.calderix.tribe.host.Steps.createTribe;
import static com.calderix.tribe.host.Steps.login;
import static com.calderix.tribe.host.Steps.start;

import android.widget.DatePicker;

import com.calderix.tribe.host.Phone;

import java.util.Calendar;

/** A user's steps that the dynamics tests share: make a tribe, fill in an event. */
final class Steps {
    static final String[] PICTURES = { "tribe_bg.png", "tab_1_on.png", "tab_2_off.png", "tab_3_off.png" };

    /** A new user with a new tribe, on its screen, the pictures in the phone's folder. */
    static Phone tribe(String mobile, String nick, String tribe) {
        Phone phone = start();
        for (String p : PICTURES) {
            phone.photo("src/main/res/drawable/" + p);
        }
        return createTribe(login(phone, mobile, nick), tribe).back(); // the invitation hint
    }

    /** Picks a day so many days from today, then keeps the time the picker offers. */
    static void day(Phone phone, String row, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        phone.tap(row);
        ((DatePicker) phone.find("android:datePicker")).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        phone.tap("OK").tap("OK");
    }

    /** From the tribe screen: an event open to outsiders and shown in the show tab. */
    static void event(Phone phone, String title, int begin, int end, String deadline) {
        phone.tap("cbx_add").tap("img_add_event").tap("img_camera").item("grid_photo_gaid", 1);
        phone.tap("txt_name").type("edt", title).tap("btn_top_right");
        phone.tap("txt_detail").type("edt", "一起练口语").tap("btn_top_right");
        day(phone, "lay_time_begin", begin);
        day(phone, "lay_time_end", end);
        phone.tap("lay_time_stopjoin").tap(deadline);
        phone.tap("lay_site").type("edt", "人民广场").tap("btn_top_right");
        phone.tap("lay_pay").type("edt", "30").tap("btn_top_right");
        phone.tap("lay_member_max").type("edt", "20").tap("btn_top_right");
        phone.tap("cbx_people_out").tap("cbx_show").tap("btn_top_right");
    }

    private Steps() {
    }
}
