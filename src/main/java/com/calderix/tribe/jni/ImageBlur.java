/*
 * Declares native blur calls for a Bitmap or for an int pixel array; the library loads when the
 * class is initialized.
 */
package com.calderix.tribe.jni;

import android.graphics.Bitmap;

/**
 * @文件名称：ImageBlur.java
 * @类描述：图片模糊处理
 */
public class ImageBlur {

	static {
		System.loadLibrary("JNI_ImageBlur");
	}
	
	public static native void blurBitMap(Bitmap bitmap,int blurradius);
	
	public static native void blurIntArray(int[] buf, int w, int h, int radius);
}
