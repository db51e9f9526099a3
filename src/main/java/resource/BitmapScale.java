package resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缩放与压缩
 */
public class BitmapScale {

	/** 读图时长边不超过的像素 */
	private static final int MAX_SIDE = 800;
	/** 压缩后文件不超过的字节数 */
	private static final int MAX_BYTES = 200 * 1024;

	/**
	 * 按采样率读取图片, 长边缩到 MAX_SIDE 左右; 路径可以带 "file://" 前缀
	 */
	public static Bitmap getimage(String path) {
		if (path.startsWith("file://")) {
			path = path.substring("file://".length());
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 以 JPEG 写入文件, 降低质量直到不超过 MAX_BYTES; 写入失败返回 false
	 */
	public static boolean compressBmpToFile(Bitmap bmp, File file) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 90;
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() > MAX_BYTES && quality > 10) {
			baos.reset();
			quality -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				baos.writeTo(fos);
			} finally {
				fos.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
