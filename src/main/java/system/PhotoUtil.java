package system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class PhotoUtil {

	/**
	 * 把相册返回的 uri 转成文件路径: file uri, 媒体库的 content uri,
	 * 以及 ACTION_OPEN_DOCUMENT 返回的文档 uri
	 */
	public static String getRealPathFromURI(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String selection = null;
		String[] args = null;
		if (DocumentsContract.isDocumentUri(context, uri)) {
			// 文档 id 形如 "image:12", 对应媒体库里 _id 为 12 的图片
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			selection = MediaStore.Images.Media._ID + "=?";
			args = new String[] { split[split.length - 1] };
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, selection, args, null);
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 调用系统裁剪, 把 src 按 w:h 裁剪并缩放到 w x h, 结果写到 dst
	 */
	public static void photoZoom(Activity activity, Uri src, Uri dst, int requestCode, int w, int h) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(src, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", w);
		intent.putExtra("aspectY", h);
		intent.putExtra("outputX", w);
		intent.putExtra("outputY", h);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, dst);
		intent.putExtra("outputFormat", "JPEG");
		activity.startActivityForResult(intent, requestCode);
	}
}
