/*
 * Static helpers that turn a date or a timestamp in seconds into a short day label, check
 * connectivity, and store strings in SharedPreferences. They also serialize an object to an
 * app-private file and back, and write a bitmap as PNG to external storage. getTime formats the
 * timestamp and passes its year, month and day strings to getDate. The two-argument
 * SharedPreferences methods fix the file to "system_config" and delegate to the private versions.
 * Most failures are printed and turned into a null or status-text return.
 */
package com.calderix.tribe.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemUtils {
    public static String getDate(String year, String month, String day) {

        // Today's year, month and day are read as fixed-position substrings of the formatted
        // current time.
        final SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date d = new Date();
        String str = formatter.format(d);
        String str_year = str.substring(0, 4);
        String str_month = str.substring(5, 7);
        String str_day = str.substring(8, 10);

        String text = "";
        // 今天、昨天、前天只用于本年本月的日期, 其余显示月日
        switch (Integer.parseInt(str_year) == Integer.parseInt(year)
                && Integer.parseInt(str_month) == Integer.parseInt(month)
                ? Integer.parseInt(str_day) - Integer.parseInt(day) : -1) {
            // The switch key is today's day minus the given day when the year and month match, and
            // -1 otherwise. For example, today being the 15th with day "13" gives 2. A later day
            // in the same month gives a negative key, and the previous month's last day gives -1,
            // so both fall to the default label.
            case 0:
                text = "今天";
                break;
            case 1:
                text = "昨天";
                break;
            case 2:
                text = "前天";
                break;
            default:
                // parseInt drops leading zeros, so month "03" and day "07" become "3月7日".
                // Non-numeric input throws NumberFormatException.
                text = Integer.parseInt(month) + "月"
                        + Integer.parseInt(day) + "日";
                break;
        }
        return text;
    }

    /**
     * 由时间戳和当前日期获取显示时间
     *
     * @param timestamp 时间戳（单位秒）
     * @return
     */
    public static String getTime(long timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String time = null;

        try {
            Date currentdate = new Date();
            long i = (((currentdate.getTime() / 1000) - timestamp) / 60);// 得到分钟数
            System.out.println(currentdate.getTime());
            System.out.println(i);
            Timestamp now = new Timestamp(System.currentTimeMillis());// 获取系统当前时间
            System.out.println("now-->" + now);
            // The seconds are multiplied by 1000 because Timestamp takes milliseconds. The date is
            // then formatted in the default time zone.
            Date d = new Timestamp(timestamp * 1000);

            String str = formatter.format(d);
            time = str.substring(11, 16);
            String str_year = str.substring(0, 4);
            String str_month = str.substring(5, 7);
            String str_day = str.substring(8, 10);
            System.out.println("getDate(month, day)------" + getDate(str_year, str_month, str_day));
            // Replaces the HH:mm text just taken, so the result is getDate's day label. An
            // exception after that step leaves the HH:mm text; one before it leaves null.
            time = getDate(str_year, str_month, str_day);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Widens to long before multiplying so large inputs don't overflow int: 3,000,000 seconds
     * gives 3,000,000,000, which is above Integer.MAX_VALUE.
     */
    public static long secondsToMillis(int i) {
        long result = i;
        result *= 1000;
        return result;
    }

    /**
     * 判断当前网络是否可用时,true表示网络可用,false表示不可用
     */
    public static boolean isNetworkAvailable(Context mContext) {
        boolean isAvailable = false;
        // A null context gives false. Otherwise a single network in the CONNECTED state is enough
        // to make the result true.
        if (mContext == null)
            return isAvailable;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        isAvailable = true;
                        break;
                    }
                }
            }
        }
        return isAvailable;
    }

    /**
     * 删除配置文件
     *
     * @param ctx
     * @param title
     */
    public static void deleteToSP(Context ctx, String title) {
        SharedPreferences.Editor se = ctx.getSharedPreferences(title,
                Context.MODE_PRIVATE).edit();
        // Removes every key in the named preferences file, and commit writes synchronously before
        // returning.
        se.clear().commit();
    }

    private static void saveToSP(Context ctx, String title, String key,
                                 String value) {
        SharedPreferences.Editor se = ctx.getSharedPreferences(title,
                Context.MODE_PRIVATE).edit();
        se.putString(key, value);
        se.commit();
    }

    private static String getFromSP(Context ctx, String title, String key) {
        SharedPreferences se = ctx.getSharedPreferences(title,
                Context.MODE_PRIVATE);
        // Returns an empty string, not null, when the key is absent.
        return se == null ? ""
                : se.getString(key, "");
    }

    public static String getFromSP(Context ctx, String key) {
        return getFromSP(ctx, "system_config", key);
    }

    public static void saveToSP(Context ctx, String key, String value) {
        saveToSP(ctx, "system_config", key, value);
    }

    /**
     * 加载到本地
     *
     * @param context
     */
    public static Object loadDataFromLocal(Context context, String path) {

        Object o = null;

        FileInputStream fis = null;
        ObjectInputStream ois = null;

        // Any failure, including a missing file or an unknown class, is printed and leaves the
        // result null, so callers must handle null.
        try {
            // 打开文件输入流
            fis = context.openFileInput(path);

            // 将流封装成对象流
            ois = new ObjectInputStream(fis);

            try {
                // 读取对象，返回Object
                o = ois.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // 关闭流
                if (ois != null) ois.close();
                if (fis != null) fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return o;
    }

    /**
     * 保存到本地
     *
     * @param context
     */
    public static String saveDataToLocal(Context context, String path,
                                          Object o) {

        String res = "没有数据";

        FileOutputStream fos = null;
        ObjectOutputStream oos = null;

        // MODE_PRIVATE replaces any existing file of that name. writeObject throws
        // NotSerializableException, an IOException, when the object graph holds a non-serializable
        // value, and then the failure text is returned.
        try {
            // 打开文件输出流
            fos = context.openFileOutput(path, Context.MODE_PRIVATE);

            // 将流封装成对象流
            oos = new ObjectOutputStream(fos);

            oos.writeObject(o);
            res = "保存成功";
            System.out.println(fos + "fos");
            System.out.println(oos + "oos");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // 关闭流
                if (oos != null) oos.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                // A failure while closing also reports failure, even after a completed write.
                res = "没有数据";
                e.printStackTrace();
            }
        }
        return res;
    }

    public static String saveBitmapToSdCard(String name, Bitmap bmp) {
        String res;
        // Writes to a fixed external directory as name.png, replacing any existing file of that
        // name because FileOutputStream truncates.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                File p = new File("/sdcard/DirImages/");
                File f = new File("/sdcard/DirImages/" + name + ".png");
                if (!p.exists()) {
                    // If the directory can't be made, createNewFile throws an IOException, which
                    // the generic catch turns into the "SD卡未安装" text.
                    p.mkdir();
                }
                if (!f.exists()) {
                    f.createNewFile();
                }

                FileOutputStream fos = new FileOutputStream(f);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();

                res = "保存成功!";

            } catch (FileNotFoundException e) {
                res = "没有找到文件";
                e.printStackTrace();
            } catch (Exception e) {
                // Any other exception, including a null bitmap, returns this text.
                res = "SD卡未安装";
                e.printStackTrace();
            }
        } else {
            res = "无SD卡";
        }
        return res;
    }

}
