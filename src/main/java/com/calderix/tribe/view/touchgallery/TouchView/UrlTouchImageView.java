package com.calderix.tribe.view.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.view.touchgallery.GalleryWidget.OnPicClick;

import java.util.concurrent.ExecutorService;

/**
 * 一页大图：加载时转圈，加载失败时显示提示，成功后显示可缩放的图片
 */
public class UrlTouchImageView extends RelativeLayout {
	private final TouchImageView imageView;
	private final ProgressBar progressBar;
	private final TextView txtError;
	private boolean loadFailed;

	public UrlTouchImageView(Context context) {
		super(context);
		imageView = new TouchImageView(context);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		progressBar = new ProgressBar(context);
		addView(progressBar, centerParams());
		txtError = new TextView(context);
		txtError.setText("图片加载失败");
		txtError.setTextColor(Color.GRAY);
		txtError.setVisibility(GONE);
		addView(txtError, centerParams());
	}

	private static LayoutParams centerParams() {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		return params;
	}

	public TouchImageView getImageView() {
		return imageView;
	}

	public boolean isLoadFailed() {
		return loadFailed;
	}

	public void setOnPicClick(OnPicClick onPicClick) {
		imageView.setOnPicClick(onPicClick);
	}

	/**
	 * 在线程池里加载 http 或 file:// 图片，完成后回到界面线程显示
	 */
	public void setUrl(final String url, ExecutorService executor) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = ImageDownloadService.getInstance().loadImageSync(url);
				post(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(GONE);
						if (bitmap == null) {
							loadFailed = true;
							txtError.setVisibility(VISIBLE);
						} else {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
