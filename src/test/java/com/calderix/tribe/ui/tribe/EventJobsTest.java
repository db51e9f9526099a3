/*
 * Drives an event form through the app UI and checks each required field in turn. Each save with a
 * field missing must raise that field's own toast before the next one is filled. Once the form is
 * complete, a second, already-finished event is added and both are checked in the tribe's event
 * lists. Then the event can be deleted from its detail screen. Dates are offsets from today, so
 * the checked deadline is worked out from the same Calendar arithmetic.
 */
package com.calderix.tribe.ui.tribe;

import static com.calderix.tribe.host.Steps.text;
import static com.calderix.tribe.host.Steps.toast;
import static com.calderix.tribe.ui.tribe.Steps.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;

import com.calderix.tribe.host.Phone;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

    @Test
    public void anEventIsCreatedFieldByFieldListedByItsEndAndDeletedByItsCreator() {
        // A fresh user who owns a fresh tribe and has sample pictures to pick from, starting on
        // the tribe screen.
        Phone phone = Steps.tribe("13813000003", "阿华", "活动部落");
        phone.tap("cbx_add").tap("img_add_event").tap("btn_top_right");
        assertEquals("请添加图片", toast());
        phone.tap("img_camera").item("grid_photo_gaid", 1).tap("btn_top_right");
        assertEquals("活动主题未填写", toast());
        phone.tap("txt_name").type("edt", "周末英语角").tap("btn_top_right").tap("btn_top_right");
        assertEquals("活动简介未填写", toast());
        phone.tap("txt_detail").type("edt", "一起练口语").tap("btn_top_right").tap("btn_top_right");
        assertEquals("开始时间未选择", toast());
        day(phone, "lay_time_begin", 3);
        phone.tap("btn_top_right");
        assertEquals("结束时间未选择", toast());
        // An end two days out against a begin three days out must be refused with the
        // begin-after-end toast.
        day(phone, "lay_time_end", 2);
        phone.tap("btn_top_right");
        assertEquals("开始时间晚于结束时间", toast());
        // The end moves to four days out, after the begin, so the next missing field is the
        // deadline.
        day(phone, "lay_time_end", 4);
        phone.tap("btn_top_right");
        assertEquals("截止时间未选择", toast());
        // One day before a begin three days out puts the sign-up deadline two days from today,
        // which is checked later.
        phone.tap("lay_time_stopjoin").tap("提前1天").tap("btn_top_right");
        assertEquals("活动地址未填写", toast());
        phone.tap("lay_site").type("edt", "人民广场").tap("btn_top_right").tap("btn_top_right");
        assertEquals("活动费用未填写", toast());
        phone.tap("lay_pay").type("edt", "30").tap("btn_top_right").tap("btn_top_right");
        assertEquals("人数上限未填写", toast());
        phone.tap("lay_member_max").type("edt", "20").tap("btn_top_right").tap("btn_top_right");
        assertTrue(phone.current() instanceof TribeDetailInsideActivity);
        // This event begins three days ago and ends two days ago, so it belongs under the ended
        // tab.
        Steps.event(phone, "上周英语角", -3, -2, "活动开始前");

        phone.item("base_list", 2); // 周末英语角, under the newer one
        // The expected deadline is today plus two days, the begin offset of 3 less the one day
        // chosen. Only the first ten characters of the shown time, the yyyy-MM-dd date, are
        // compared.
        Calendar deadline = Calendar.getInstance();
        deadline.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(deadline.getTime()),
                text(phone, "txt_time_stopjoin").substring(0, 10));
        assertEquals("30元/人", text(phone, "txt_pay"));
        assertEquals("成员1 | 访客0", text(phone, "txt_member"));
        phone.tap("全部活动");
        assertEquals("周末英语角", text(phone, "txt_name"));
        phone.tap("已结束");
        assertEquals("上周英语角", text(phone, "txt_name"));

        // Deleting from the detail screen lands back on the tribe screen, whose list keeps only
        // the header and the ended event.
        phone.back().tap("删除活动").tap("btn_confirm");
        assertTrue(phone.current() instanceof TribeDetailInsideActivity);
        assertEquals(2, ((AdapterView<?>) phone.find("android:list")).getCount()); // the header and 上周英语角
        assertTrue(phone.find("上周英语角") != null);
    }
}
