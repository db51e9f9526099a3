/*
 * Maps between eight duration labels in 30-minute steps and their minutes. It converts dates to
 * and from the "yyyy-MM-dd HH:mm" text and a display text, and compares times for relative labels
 * and deadlines. Both formatters are static and shared by every call, and SimpleDateFormat is not
 * thread-safe, so calls assume a single thread.
 */
package com.calderix.tribe.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimerUtils {

    private final static String[] SELECT_TIMES = new String[8];

    static {
        SELECT_TIMES[0] = "30分钟";
        SELECT_TIMES[1] = "1小时";
        SELECT_TIMES[2] = "1.5小时";
        SELECT_TIMES[3] = "2小时";
        SELECT_TIMES[4] = "2.5小时";
        SELECT_TIMES[5] = "3小时";
        SELECT_TIMES[6] = "3.5小时";
        SELECT_TIMES[7] = "4小时";
    }

    /**
     * 获取选择数组
     */
    public static final String[] getSelectItems() {
        // Returns the shared array itself, so a caller that writes into it changes the labels for
        // every later caller.
        return SELECT_TIMES;
    }

    /**
     * 根据偏移量返回对应的分钟
     */
    public static final int getSelectItemMinutes(int offset) {
        // Offset 0 gives 30 and offset 7 gives 240, matching the label at that index. Offsets
        // outside 0 to 7 are not checked.
        return (offset + 1) * 30;
    }

    /**
     * 根据分钟获取对应的索引位置
     *
     * @param minutes
     * @return
     */
    public static final int getIndexByMinutes(int minutes) {
        // Inverse of getSelectItemMinutes, clamped to 0..7: 90 gives 2, 45 rounds down to 0, 10
        // gives -1 and is clamped to 0, and 600 gives 19 and is clamped to 7.
        return Math.max(0, Math.min(minutes / 30 - 1, SELECT_TIMES.length - 1));
    }

    private static SimpleDateFormat formatterPost = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * EEE prints the weekday name in the default locale.
     */
    private static SimpleDateFormat formatShow = new SimpleDateFormat("yyyy.MM.dd EEE HH:mm");

    /**
     * 转成传输服务器的格式, yyyy-MM-dd HH:mm
     *
     * @param date
     * @return
     */
    public static String toDatePostString(Date date) {
        return formatterPost.format(date);
    }

    /**
     * 解析时间串
     *
     * @param dateStr
     * @return
     */
    public static Date parseDate(String dateStr) {
        Date date;
        try {
            date = formatterPost.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable text yields the current time instead of null.
            date = new Date();
        }
        return date;
    }

    /**
     * 对时间转换成显示用的字符串
     *
     * @param date
     * @return
     */
    public static String toDateShowString(Date date) {
        return formatShow.format(date);
    }

    /**
     * 获取时间标签名
     *
     * @param timeStr     时间串
     * @param currentTime 当前对比时间
     * @return
     */
    public static String getTimeLabel(String timeStr, String currentTime) {
        String valueStr = null;
        try {
            Date itemDate = formatterPost.parse(timeStr);
            Date date;
            if (TextUtils.isEmpty(currentTime)) {
                date = new Date();
            } else {
                date = formatterPost.parse(currentTime);
            }
            // This is the number of seconds between the two times. A future time gives a negative
            // value, which falls into the first branch.
            int timeInterval = (int) ((date.getTime() - itemDate.getTime()) / 1000);

            if (timeInterval < 60) {
                valueStr = "刚刚";
            } else {
                // Each step divides by whole units, using 30-day months and 360-day years. For
                // example, 7200 seconds gives 120 minutes and then 2 hours, and 40 days gives 1
                // month.
                int temp = timeInterval / 60;
                if (temp < 60) {
                    valueStr = String.format("%d分前", temp);
                } else {
                    temp = temp / 60;
                    if (temp < 24) {
                        valueStr = String.format("%d小时前", temp);
                    } else {
                        temp = temp / 24;
                        if (temp < 30) {
                            valueStr = String.format("%d天前", temp);
                        } else {
                            temp = temp / 30;
                            if (temp < 12) {
                                valueStr = String.format("%d月前", temp);
                            } else {
                                temp = temp / 12;
                                valueStr = String.format("%d年前", temp);
                            }
                        }
                    }
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure the raw input is returned as the label.
            valueStr = timeStr;
        }
        return valueStr;
    }

    /**
     * 当前时间是否已晚于目标时间 (目标时间已过)
     *
     * @param targetTime
     * @param nowTime
     * @return
     */
    public static boolean isAfterTime(String targetTime, String nowTime) {
        Date itemDate;
        try {
            itemDate = formatterPost.parse(targetTime);
            Date date = formatterPost.parse(nowTime);
            // The check is strictly later: equal times give false, and a parse failure gives true.
            return date.after(itemDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }
    }

    public static boolean isOlderToday(Calendar calendar) {
        Calendar currCal = Calendar.getInstance();
        int year = currCal.get(Calendar.YEAR);
        int cYear = calendar.get(Calendar.YEAR);
        if (cYear > year)
            return false;
        if (cYear < year)
            return true;

        int doy = currCal.get(Calendar.DAY_OF_YEAR);
        int cDoy = calendar.get(Calendar.DAY_OF_YEAR);

        // Compares the year and then the day of the year, ignoring the time of day, so the same
        // calendar day gives false.
        return cDoy < doy;
    }

    public static boolean isLongerThreeMonth(Calendar calendar) {
        Calendar currCal = Calendar.getInstance();
        currCal.add(Calendar.MONTH, 3);
        // Calendar.add clamps the day of the month when the month three ahead is shorter, and the
        // comparison is strictly after.
        return calendar.after(currCal);
    }
}
