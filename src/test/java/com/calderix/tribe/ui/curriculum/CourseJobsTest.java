/*
 * These tests drive the course timetable as the Classroom teacher and students. The timetable is
 * read by drawing the week view into a Drawing canvas, which records each text label with its x
 * and each filled rectangle with its colour as a Block. Each block is named by the ranged text
 * drawn after it. shown finds a course's block, scrolling the view to bring it into sight, and
 * open taps the block's centre. The colours MINE, OTHERS and PAST tell the teacher's own courses,
 * other people's courses and past courses apart.
 */
package com.calderix.tribe.ui.curriculum;

import static com.calderix.tribe.host.Steps.login;
import static com.calderix.tribe.host.Steps.logoff;
import static com.calderix.tribe.host.Steps.text;
import static com.calderix.tribe.host.Steps.toast;
import static com.calderix.tribe.ui.curriculum.Classroom.STUDENT2;
import static com.calderix.tribe.ui.curriculum.Classroom.TEACHER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.ListView;

import com.calderix.tribe.host.Phone;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {
    /**
     * These are compared with the paint colour of each drawn rectangle.
     */
    static final int MINE = Color.rgb(241, 206, 117), OTHERS = Color.rgb(230, 109, 71), PAST = Color.rgb(191, 188, 187);

    @Test
    public void aCourseIsRefusedUntilEachFieldIsFilledThenOpensItsStudentsAndShowsInTheTimetable() {
        Phone p = Classroom.as(TEACHER).tap("我的").tap("我的课程").tap("添加");
        String[][] steps = { { "edt_title", "口语一" }, { "edt_area", "图书馆" }, { "edt_len", "1.5小时" },
                { "edt_beginday", "确定" }, { "edt_begintime", "确定" }, { "edt_desc", "练习口语" } };
        // The refusals pair with the steps by index: before step i is filled, tapping done gives
        // refusals[i], so the form checks its fields in this order; with only the title filled, it
        // refuses the missing place.
        String[] refusals = { "课程名称未填写", "授课地点未填写", "课时未选择", "上课日期未选择", "开始时间未选择", "课程介绍未填写" };
        for (int i = 0; i < steps.length; i++) {
            p.tap("完成");
            assertEquals(refusals[i], toast());
            p.tap(steps[i][0]);
            // Steps 0, 1 and 5 are text fields edited in a dialog and saved; the others are
            // pickers whose second value is tapped.
            if (i == 0 || i == 1 || i == 5) {
                p.type("edt", steps[i][1]).tap("保存");
            } else {
                p.tap(steps[i][1]);
            }
        }
        p.tap("面对面").tap("完成");
        assertEquals("口语一", text(p, "txt_title"));
        assertEquals("已添加成员:0", text(p, "txt_count"));

        Block course = shown(p.back(), "口语一");
        assertEquals(MINE, course.color);
        // Today's label is written as M/d, as in 3/7 for March 7, and the course block must span
        // its x.
        float today = new Drawing(p.find("weekView")).x(new SimpleDateFormat("M/d").format(new Date()));
        assertTrue(course.rect.left < today && today < course.rect.right);
        open(p, course);
        assertEquals("口语一", text(p, "txt_name"));
        // The begin time is today at the current hour with zero minutes, followed by the length.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:00").format(new Date()) + " 1.5小时", text(p, "txt_time_len"));
        assertEquals("老师甲", text(p, "txt_teacher"));
        assertEquals("图书馆", text(p, "txt_site"));
        assertEquals("练习口语", text(p, "txt_detail"));
        p.tap("更多").tap("修改课程");
        assertEquals("面对面", text(p, "txt_type"));
    }

    @Test
    public void studentsComeFromATribeSeveralAtOnceGoOneByOneAndSeeTheCourseAsOthers() {
        Phone p = Classroom.as(TEACHER).tap("部落").tap("我的").tap("我的课程");
        newCourse(p, "口语二").tap("btn_add").tap(Classroom.TRIBE);
        assertEquals(Classroom.TRIBE, text(p, "txt_title"));
        // Positions 1 and 2 are ticked and position 0 is left unticked before confirming.
        p.item("base_list", 1).item("base_list", 2);
        ListView members = (ListView) p.find("base_list");
        assertTrue(members.isItemChecked(1) && members.isItemChecked(2) && !members.isItemChecked(0));
        p.tap("确定");
        assertEquals("已添加成员:2", text(p, "txt_count"));
        // One delete takes the count from 2 to 1, removing 学生乙 and leaving 学生丙.
        p.tap("img_delete");
        assertEquals("已添加成员:1", text(p, "txt_count"));
        assertNull(p.find("学生乙"));
        assertNotNull(p.find("学生丙"));

        open(p.back(), shown(p, "口语二"));
        assertEquals("1", text(p, "txt_member_joined"));
        assertEquals(1, ((android.widget.GridView) p.find("base_list")).getCount());
        assertNotNull(p.find("更多"));

        logoff(p.back().back());
        // The remaining student sees the course in the OTHERS colour, with no More menu in its
        // detail.
        login(p, STUDENT2, null).tap("我的").tap("我的课程");
        Block course = shown(p, "口语二");
        assertEquals(OTHERS, course.color);
        open(p, course);
        assertEquals("老师甲", text(p, "txt_teacher"));
        assertNull(p.find("更多"));
    }

    @Test
    public void anEditedCourseMovesInItsDetailAndInTheTimetableWhichLoadsEachMonthUnderItsOwnLabel() {
        Phone p = Classroom.as(TEACHER).tap("我的").tap("我的课程");
        open(newCourse(p, "口语三").back(), shown(p, "口语三"));
        p.tap("更多").tap("修改课程").tap("lay_title").type("edt", "口语三改").tap("保存").tap("lay_site").type("edt", "教室")
                .tap("保存").tap("lay_time_len").tap("2小时").tap("lay_detail").type("edt", "新的介绍").tap("保存");
        // The month wheel is scrolled forward and the hour wheel back; the values chosen are read
        // back from the labels instead of being computed.
        p.tap("lay_begin_day").scroll("android:month", true).tap("OK").tap("lay_begin_time").scroll("android:hour", false).tap("OK");
        // The label uses dots, so yyyy.MM.dd becomes yyyy-MM-dd to match the detail line.
        String day = text(p, "txt_begin_day").replace('.', '-'), time = text(p, "txt_begin_time");
        p.tap("保存");
        assertEquals("口语三改", text(p, "txt_name"));
        assertEquals(day + " " + time + " 2小时", text(p, "txt_time_len"));
        assertEquals("教室", text(p, "txt_site"));
        assertEquals("新的介绍", text(p, "txt_detail"));

        Drawing thisWeek = new Drawing(p.back().find("weekView"));
        assertNull(thisWeek.block("口语三"));
        assertNull(thisWeek.block("口语三改"));
        // The month at positions 5 to 7 and the day from position 8 are parsed to drop leading
        // zeros, so month 09 and day 05 give 9/5.
        String moved = Integer.parseInt(day.substring(5, 7)) + "/" + Integer.parseInt(day.substring(8));
        boolean seen = false;
        // The test checks 26 weeks forward; in each week, the label at index 24 must be the first
        // day's month followed by 月, and seen is taken from the week that contains the moved day.
        for (int week = 0; week < 26; week++) {
            Drawing d = new Drawing(p.swipe("weekView", true).find("weekView"));
            assertEquals(d.firstDay().split("/")[0] + "月", d.month());
            if (d.labels.contains(moved)) {
                seen = d.block("口语三改") != null;
            }
        }
        assertTrue(seen);
    }

    @Test
    public void aPastCourseIsGreyItsDetailOffersOnlyACopyAndTheCopyIsANewCourse() {
        Phone p = Classroom.as(TEACHER).tap("我的").tap("我的课程");
        open(newCourse(p, "口语四").back(), shown(p, "口语四"));
        p.tap("更多").tap("修改课程").tap("lay_begin_day").scroll("android:day", false).tap("OK");
        String day = text(p, "txt_begin_day");
        p.tap("保存").back();
        Calendar past = Calendar.getInstance();
        // Calendar months start at zero, hence the minus one; the label holds yyyy.MM.dd.
        past.set(Integer.parseInt(day.substring(0, 4)), Integer.parseInt(day.substring(5, 7)) - 1, Integer.parseInt(day.substring(8)));
        // The view is swiped back until a week shows the past day's label.
        while (!new Drawing(p.find("weekView")).labels.contains(new SimpleDateFormat("M/d").format(past.getTime()))) {
            p.swipe("weekView", false);
        }
        Block course = shown(p, "口语四");
        assertEquals(PAST, course.color);
        open(p, course);
        assertNull(p.find("btn_member"));
        p.tap("更多");
        assertNull(p.find("修改课程"));
        assertNull(p.find("学员管理"));
        p.tap("复制创建");
        assertEquals("口语四", text(p, "edt_title"));
        assertEquals("图书馆", text(p, "edt_area"));
        assertEquals("1.5小时", text(p, "edt_len"));
        assertEquals("练习口语", text(p, "edt_desc"));
        // The copy keeps every field except the begin day, which is empty, so done refuses until a
        // date is picked.
        assertEquals("", text(p, "edt_beginday"));
        p.tap("完成");
        assertEquals("上课日期未选择", toast());
        p.tap("edt_beginday").tap("确定").tap("edt_begintime").tap("确定").tap("完成");
        assertEquals("课程成员", text(p, "txt_top_title"));
        assertEquals("口语四", text(p, "txt_title"));
    }

    @Test
    public void theDayWheelsGiveTheLastDayOfAShorterMonthTheyMoveTo() {
        Phone p = Classroom.as(TEACHER).tap("我的").tap("我的课程").tap("添加").tap("edt_beginday");
        for (int i = 0; i < 4; i++) {
            p.scroll("month", true); // December (a swipe moves a wheel three rows)
        }
        for (int i = 0; i < 11; i++) {
            p.scroll("day", true); // the 31st
        }
        // The year wheel moves three rows, giving the current year plus 3, and the month wheel
        // moves back from December to September. September has 30 days, so the chosen 31st becomes
        // the 30th.
        p.scroll("year", true).scroll("month", false).tap("确定");
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + 3 + ".09.30", text(p, "edt_beginday"));
    }

    /** From the timetable: a course of 1.5 hours today at this hour; its students screen opens. */
    static Phone newCourse(Phone p, String title) {
        // The date and time pickers are confirmed at their defaults, giving today at this hour.
        return p.tap("添加").tap("edt_title").type("edt", title).tap("保存").tap("edt_area").type("edt", "图书馆").tap("保存")
                .tap("edt_len").tap("1.5小时").tap("edt_beginday").tap("确定").tap("edt_begintime").tap("确定")
                .tap("edt_desc").type("edt", "练习口语").tap("保存").tap("完成");
    }

    /** The course's block in the week shown, the week view scrolled up or down to its hours. */
    static Block shown(Phone p, String name) {
        View week = p.find("weekView");
        Block b = new Drawing(week).block(name);
        // The loop makes at most five scrolls while the block's centre is within 60 px of the top
        // or 20 px of the bottom. It scrolls one way when the centre is below 60, as with a centre
        // of 30, and the other way otherwise; if the block disappears, the loop stops and the
        // assertion fails with the course name.
        for (int i = 0; b != null && i < 5 && (b.rect.centerY() < 60 || b.rect.centerY() > week.getHeight() - 20); i++) {
            b = new Drawing(p.scroll("weekView", b.rect.centerY() > 60).find("weekView")).block(name);
        }
        assertNotNull(name, b);
        return b;
    }

    static void open(Phone p, Block course) {
        // The rectangle was recorded before the canvas transform, in the view's own coordinates,
        // so its centre can be tapped directly.
        p.tap("weekView", (int) course.rect.centerX(), (int) course.rect.centerY());
    }

    /** A course as the week view draws it: a block in its colour with its name in it. */
    static final class Block {
        final RectF rect;
        final int color;
        /**
         * The name starts empty and is extended by each ranged text drawn after this block.
         */
        String name = "";

        Block(RectF rect, int color) {
            this.rect = rect;
            this.color = color;
        }
    }

    /** What a week view draws, the hours scrolled out of sight too: its labels (where across) and blocks. */
    static final class Drawing extends Canvas {
        final List<String> labels = new ArrayList<>();
        final List<Float> xs = new ArrayList<>();
        final List<Block> blocks = new ArrayList<>();

        Drawing(View v) {
            // The bitmap is 3000 px high and the drawing is moved down by 1500, so hours scrolled
            // above or below the view still land on it.
            super(Bitmap.createBitmap(v.getWidth(), 3000, Bitmap.Config.ARGB_8888));
            translate(0, 1500);
            v.draw(this);
        }

        @Override
        public boolean clipRect(float left, float top, float right, float bottom) {
            // No clip is applied, so content outside the view's visible area is still drawn and
            // recorded.
            return true;
        }

        @Override
        public boolean clipRect(RectF rect) {
            return true;
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            labels.add(text);
            xs.add(x);
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            // The text is added to the latest rectangle, so a ranged text drawn before any
            // rectangle throws.
            blocks.get(blocks.size() - 1).name += text.subSequence(start, end);
            super.drawText(text, start, end, x, y, paint);
        }

        @Override
        public void drawRect(RectF rect, Paint paint) {
            // The rectangle is copied, so later changes to the passed object cannot alter the
            // record.
            blocks.add(new Block(new RectF(rect), paint.getColor()));
            super.drawRect(rect, paint);
        }

        float x(String label) {
            // This uses the first label with that text; a missing label gives index -1 and throws.
            return xs.get(labels.indexOf(label));
        }

        String month() {
            // The month and first-day labels rely on a fixed drawing order, at indexes 24 and 25.
            return labels.get(24);
        }

        String firstDay() {
            return labels.get(25);
        }

        Block block(String name) {
            Block found = null;
            for (Block b : blocks) {
                // The last block with a matching name wins; null is returned when none matches.
                found = b.name.equals(name) ? b : found;
            }
            return found;
        }
    }
}
