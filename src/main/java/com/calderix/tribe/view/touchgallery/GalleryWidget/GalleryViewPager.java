package com.calderix.tribe.view.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.calderix.tribe.view.touchgallery.TouchView.TouchImageView;

/**
 * 大图翻页：当前图片放大时不翻页，由图片自己拖动
 */
public class GalleryViewPager extends ViewPager {
	/**
	 * 当前页的图片，它的 parent 是 UrlTouchImageView
	 */
	public TouchImageView mCurrentView;

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getPointerCount() > 1 || (mCurrentView != null && mCurrentView.isZoomed())) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
