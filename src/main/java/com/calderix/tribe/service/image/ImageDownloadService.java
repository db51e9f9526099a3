/*
 * Wraps the global ImageLoader with preset display styles: plain, circular, circular with a white
 * border, rounded corners, rounded corners with centered text, and size-bounded or width-fitted
 * variants. One instance is created lazily or through initialize. Its constructor builds every
 * option set from one base set with memory and disk caching and EXIF rotation, and initializes the
 * loader with that base set as the default. The display methods load asynchronously through the
 * loader, while loadImageSync blocks.
 */
package com.calderix.tribe.service.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calderix.frame.context.application.WxjApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片下载与显示 (Universal-Image-Loader), 地址可以是 http 也可以是 file://
 */
public class ImageDownloadService {

	private static ImageDownloadService instance;

	private final ImageLoader imageLoader;
	private final DisplayImageOptions options;
	private final DisplayImageOptions headOptions;
	private final DisplayImageOptions headFrameOptions;
	private final DisplayImageOptions roundRectOptions;
	/** 圆角半径, 像素 */
	private final int radius;

	/**
	 * 应用启动时在后台线程调用; 在它之前调用的 getInstance 会自己完成初始化
	 */
	public static synchronized void initialize(Context context) {
		// Both entry points are synchronized on the class, so concurrent first calls create only
		// one instance and initialize the loader once.
		if (instance == null) {
			instance = new ImageDownloadService(context.getApplicationContext());
		}
	}

	public static synchronized ImageDownloadService getInstance() {
		if (instance == null) {
			// Falls back to the application context when initialize has not been called yet.
			initialize(WxjApplication.getApplication());
		}
		return instance;
	}

	private ImageDownloadService(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// 6dp in pixels, for example 18 at density 3.0.
		radius = (int) (6 * density);
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		headOptions = new DisplayImageOptions.Builder().cloneFrom(options)
				.displayer(new CircleBitmapDisplayer()).build();
		headFrameOptions = new DisplayImageOptions.Builder().cloneFrom(options)
				.displayer(new CircleBitmapDisplayer(Color.WHITE, 2 * density)).build();
		roundRectOptions = new DisplayImageOptions.Builder().cloneFrom(options)
				.displayer(new RoundedBitmapDisplayer(radius)).build();
		// ImageLoader is a process-wide singleton. It is initialized here, and this constructor
		// runs only for the single instance.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(options).build());
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * 圆形头像
	 */
	public void downLoadHead(ImageView imageView, String url) {
		imageLoader.displayImage(url, imageView, headOptions);
	}

	/**
	 * 带白色边框的圆形头像
	 */
	public void downLoadHeadFrame(ImageView imageView, String url) {
		imageLoader.displayImage(url, imageView, headFrameOptions);
	}

	public void downLoadImage(ImageView imageView, String url) {
		imageLoader.displayImage(url, imageView, options);
	}

	/**
	 * 把图片缩放到 width x height 以内显示 (按比例), 给自适应大小的 ImageView 用
	 */
	public void downLoadImage(ImageView imageView, String url, final int width, final int height) {
		// Builds a new option set on each call, one that stretches the decoded image to the target
		// size.
		DisplayImageOptions sized = new DisplayImageOptions.Builder().cloneFrom(options)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		// Reporting the given width and height instead of the view's own makes the loader size the
		// image for them. This matters when the view is not laid out yet or wraps its content.
		imageLoader.displayImage(url, new ImageViewAware(imageView) {
			@Override
			public int getWidth() {
				return width;
			}

			@Override
			public int getHeight() {
				return height;
			}
		}, sized);
	}

	/**
	 * 按 ImageView 的宽度显示整张图, 高度按图片比例调整
	 */
	public void downLoadImageFix(ImageView imageView, String url) {
		imageLoader.displayImage(url, imageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				// Skipped when the view has no width yet, which would otherwise give a height of
				// 0.
				if (bitmap != null && view.getWidth() > 0) {
					ViewGroup.LayoutParams lp = view.getLayoutParams();
					// Keeps the image's aspect ratio at the view's width. For example, a 1080px
					// wide view and an 800x600 image give a height of 810px.
					lp.height = view.getWidth() * bitmap.getHeight() / bitmap.getWidth();
					view.setLayoutParams(lp);
				}
			}
		});
	}

	public void downloadImageRoundRect(ImageView imageView, String url) {
		imageLoader.displayImage(url, imageView, roundRectOptions);
	}

	/**
	 * 圆角图片, 中间写上 text
	 */
	public void downloadImageRoundRectText(ImageView imageView, String url, final String text) {
		// Built on each call because the displayer captures this call's text.
		DisplayImageOptions textOptions = new DisplayImageOptions.Builder().cloneFrom(options)
				.displayer(new RoundedBitmapDisplayer(radius) {
					@Override
					public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
						// cornerRadius and margin are the displayer's own fields, set from radius.
						// The subclass draws the rounded image first, then the text over it.
						imageAware.setImageDrawable(new RoundedDrawable(bitmap, cornerRadius, margin) {
							final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

							@Override
							public void draw(Canvas canvas) {
								super.draw(canvas);
								// Null text shows only the rounded image.
								if (text == null) {
									return;
								}
								Rect bounds = getBounds();
								textPaint.setColor(Color.WHITE);
								textPaint.setTextAlign(Paint.Align.CENTER);
								textPaint.setFakeBoldText(true);
								// The text height scales with the image, for example 40px text for
								// a 200px tall drawable.
								textPaint.setTextSize(bounds.height() / 5f);
								textPaint.setShadowLayer(2, 1, 1, Color.BLACK);
								// Subtracting half of ascent plus descent moves the baseline so
								// the glyphs sit vertically centered on the center point.
								canvas.drawText(text, bounds.exactCenterX(), bounds.exactCenterY()
										- (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
							}
						});
					}
				}).build();
		imageLoader.displayImage(url, imageView, textOptions);
	}

	/**
	 * 在调用线程上同步下载, 失败返回 null
	 */
	public Bitmap loadImageSync(String url) {
		return imageLoader.loadImageSync(url);
	}
}
