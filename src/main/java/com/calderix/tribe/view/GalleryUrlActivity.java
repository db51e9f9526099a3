/*
 * Full-screen viewer for images given as URL strings, with an indicator row of dots when there is
 * more than one image. A single tap closes it, and a long press on a loaded image offers a save
 * sheet. Choosing save starts a thread that fetches the bitmap, writes it as a JPEG in the
 * external storage root and registers it with the media store. dialogHandler shows progress and
 * toasts the outcome on its own thread. show launches the viewer with a scale-up transition.
 */
package com.calderix.tribe.view;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calderix.tribe.R;
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.view.touchgallery.TouchView.UrlTouchImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class GalleryUrlActivity extends BaseGalleryActivity implements
		SheetButtonsDialog.SheetDialogListener {
	public GalleryUrlActivity() {
		this.activity_LayoutId = R.layout.gally_lay_notitle;
	}

	private LinearLayout layPageIndex;
	private GroupChooseView pageChooseView;

	@Override
	protected void initView() {
		super.initView();
		layPageIndex = (LinearLayout) findViewById(R.id.linaer_index);
		// Dots are built only for two or more images; otherwise pageChooseView stays null, which
		// onPageChanged checks.
		if (items.size() > 1) {
			pageChooseView = new GroupChooseView(this, layPageIndex, GroupChooseView.TYPE_IMAGE);
			pageChooseView.setCount(items.size());
			pageChooseView.setImageResource(R.drawable.help_point_selected,
					R.drawable.help_point_unselect);
			pageChooseView.initView();
			pageChooseView.selectedViewIndex(mViewPager.getCurrentItem());
		}
	}

	@Override
	protected void onCurrentClick() {
		super.onCurrentClick();
		finish();
	}

	@Override
	protected void onCurrentLongClick() {
		// The current page's view sits inside a UrlTouchImageView that knows whether its load
		// failed; a failed image gets no save sheet.
		UrlTouchImageView view = (UrlTouchImageView) mViewPager.mCurrentView
				.getParent();
		if (!view.isLoadFailed()) {
			SheetButtonsDialog sheetDialog = new SheetButtonsDialog(this,
					GalleryUrlActivity.this, mViewPager.mCurrentView, new String[] {"保存"});
			sheetDialog.show();
		}
	}

	@Override
	protected void onPageChanged(int currentIndex) {
		if (pageChooseView != null)
			pageChooseView.selectedViewIndex(currentIndex);
	}

	@Override
	public void onClick(SheetButtonsDialog dialog, int index, View targetView) {
		downloadImage();

	}

	private void downloadImage() {
		// Message 0 shows the progress dialog before the thread starts; the thread later sends 1
		// on success or -1 on failure.
		dialogHandler.sendEmptyMessage(0);
		new Thread() {
			@Override
			public void run() {
				try {
					String nameString = items.get(mViewPager.getCurrentItem());
					Bitmap bitmap = ImageDownloadService.getInstance()
							.loadImageSync(nameString);
					if (bitmap == null) {
						dialogHandler.sendEmptyMessage(-1);
					} else {
						Uri u = Uri.parse(nameString);
						// The name is the last path segment cut at its first dot: photo.v2.png
						// gives photo, saved as photo.jpg. A segment with no dot is kept whole,
						// and an image with the same name overwrites the earlier file.
						nameString = u.getLastPathSegment();
						// 去掉扩展名，没有扩展名时保留原名
						int dotIndex = nameString.indexOf(".");
						if (dotIndex >= 0) {
							nameString = nameString.substring(0, dotIndex);
						}
						File dirFile = new File(ALBUM_PATH);
						if (!dirFile.exists()) {
							dirFile.mkdir();
						}
						File myCaptureFile = new File(ALBUM_PATH + nameString
								+ ".jpg");
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(myCaptureFile));
						// JPEG at quality 80; the file is closed even when writing fails.
						try {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
							bos.flush();
						} finally {
							bos.close();
						}
						// Success is reported before the media-store insert runs.
						dialogHandler.sendEmptyMessage(1);
						saveToPhoto(bitmap, myCaptureFile);
					}
				} catch (IOException e) {
					e.printStackTrace();
					dialogHandler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/";

	private static final String IMAGE_MIME_TYPE = "image/jpeg";

	private static final Uri STORAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	private void saveToPhoto(Bitmap bitmap, File file) {
		// Registers the already written file with the media store, putting its path in the DATA
		// column and reading its size from the file.
		ContentValues values = new ContentValues(7);
		values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
		values.put(MediaStore.Images.ImageColumns.DATE_TAKEN,
				System.currentTimeMillis());
		values.put(MediaStore.Images.Media.MIME_TYPE, IMAGE_MIME_TYPE);
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.SIZE, file.length());
		getContentResolver().insert(STORAGE_URI, values);
	}

	protected ProgressDialog dialog;

	private Handler dialogHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 0 shows the dialog; 1 dismisses it with a success toast, and any other value
			// dismisses it with a failure toast.
			if (msg.what == 0)
				showProgressDialog();
			else {
				dismissProgressDialog();
				if (msg.what == 1) {
					Toast.makeText(GalleryUrlActivity.this, "保存成功",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(GalleryUrlActivity.this, "保存失败",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	protected void showProgressDialog() {
		// A new non-cancelable dialog is created only when none is showing, so repeated 0 messages
		// do not stack dialogs.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new ProgressDialog(this);
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	protected void dismissProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 展示
	 * 
	 * @param activity
	 * @param targetView
	 * @param data
	 * @param current
	 */
	public static void show(Activity activity, View targetView,
			ArrayList<String> data, int current) {
		Intent intent = new Intent(activity, GalleryUrlActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(INDEX_KEY, current);
		intent.putExtra(DATA_KEY, data);
		// On API 16 and later the viewer grows from the centre of targetView, starting at zero
		// size; older versions start without the animation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			ActivityOptions opts = ActivityOptions.makeScaleUpAnimation(
					targetView,
					targetView.getWidth() / 2,
					targetView.getHeight() / 2,
					0, 0);
			activity.startActivity(intent, opts.toBundle());
			targetView.setDrawingCacheEnabled(false);
		} else {
			activity.startActivity(intent);
		}
	}
}
