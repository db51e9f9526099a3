package com.calderix.tribe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class FileUtils {

    /**
     * 缓存目录: 有外部存储时用外部缓存目录, 否则用内部缓存目录
     */
    public static String getDiskCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    /**
     * 目录下所有文件的大小, 如 "0B", "12.5KB", "3.20MB"
     */
    public static String getDirectorySize(File dir) {
        double size = sizeOf(dir);
        if (size < 1024) {
            return (long) size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024);
        }
        return String.format(Locale.US, "%.2fMB", size / 1024 / 1024);
    }

    private static long sizeOf(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /**
     * 把图片以 JPEG 存到缓存目录下的 fileName
     */
    public static File saveFile(Context context, Bitmap bitmap, String fileName) throws IOException {
        if (bitmap == null) {
            throw new IOException("no bitmap to save as " + fileName);
        }
        File file = new File(getDiskCacheDir(context), fileName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file;
    }
}
