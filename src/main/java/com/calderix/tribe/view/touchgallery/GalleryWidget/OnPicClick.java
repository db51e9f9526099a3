package com.calderix.tribe.view.touchgallery.GalleryWidget;

/**
 * 大图的单击和长按
 */
public interface OnPicClick {
	void click();

	/**
	 * @return 是否消费了长按
	 */
	boolean longclick();
}
