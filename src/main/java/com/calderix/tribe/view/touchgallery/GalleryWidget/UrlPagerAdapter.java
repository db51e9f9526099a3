package com.calderix.tribe.view.touchgallery.GalleryWidget;

import android.content.Context;
import android.view.ViewGroup;

import com.calderix.tribe.view.touchgallery.TouchView.UrlTouchImageView;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 按地址（http 或 file://）显示图片，图片在给定的线程池里加载
 */
public class UrlPagerAdapter extends BasePagerAdapter {
	private final ExecutorService executor;

	public UrlPagerAdapter(Context context, List<String> resources, ExecutorService executor) {
		super(context, resources);
		this.executor = executor;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		UrlTouchImageView view = new UrlTouchImageView(mContext);
		view.setOnPicClick(onPicClick);
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		view.setUrl(mResources.get(position), executor);
		return view;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		((GalleryViewPager) container).mCurrentView = ((UrlTouchImageView) object).getImageView();
	}
}
