/*
 * Cuts a band from the vertical middle of a bitmap to match the view's aspect ratio and draws it
 * into a bitmap the size of the view's measured bounds. It then blurs that bitmap with
 * FastBlur.doBlur at radius 20 and sets the result as the view's background. The view must already
 * be measured, because Bitmap.createBitmap throws on a zero width or height.
 */
package com.calderix.tribe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.calderix.tribe.jni.FastBlur;

/**
 * 模糊实用类
 */
public class BlurUtils {
    /**
     * 对imageView设置模糊背景
     *
     * @param act       上下文
     * @param bkg       原始的Bitmap对象
     * @param imageView 需要设置的imageView
     */
    public static void blur(Context act, Bitmap bkg, View imageView) {

        // With a factor of 1 the overlay matches the view size and the canvas scale has no effect.
        float scaleFactor = 1;
        int radius = 20;

        Bitmap overlay = Bitmap.createBitmap((int) (imageView.getMeasuredWidth() / scaleFactor),
                (int) (imageView.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        RectF dst = new RectF();
        dst.left = 0;
        dst.top = 0;
        dst.right = imageView.getMeasuredWidth();
        dst.bottom = imageView.getMeasuredHeight();
        Rect rst = new Rect();

        // 按目标宽高比从原图垂直居中截取
        int t = overlay.getHeight() * bkg.getWidth()
                / overlay.getWidth();

        // For a 1080x540 view and a 720x1280 bitmap, t is 540*720/1080 = 360, so the source rows
        // run from 460 to 820.
        rst.left = 0;
        rst.right = bkg.getWidth();
        rst.top = bkg.getHeight() / 2 - t / 2;
        rst.bottom = bkg.getHeight() / 2 + t / 2;
        canvas.drawBitmap(bkg, rst, dst, paint);

        overlay = FastBlur.doBlur(overlay, radius, true);

        imageView.setBackground(new BitmapDrawable(act.getResources(),overlay));
    }
}
