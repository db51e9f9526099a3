package com.calderix.frame.view.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * This allows you to customize either the attributes of the Loading View (such
 * as text display), or the animation of the Drawable. But only if you know what
 * you're doing! <br>
 */
public interface ILoadingLayout {

	/**
	 * Set the Typeface that is used by this LoadingView's TextViews.
	 * 
	 * @param tf
	 *            - Typeface to use.
	 */
	public void setTextTypeface(Typeface tf);

	/**
	 * Change the label which is displayed when you're pulling the Loading View
	 * but not enough to trigger a refresh.
	 * 
	 * @param pullLabel
	 *            - Label to display
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Change the label which is displayed when the Loading View is in Refresh
	 * state.
	 * 
	 * @param refreshingLabel
	 *            - Label to display
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Change the label which is displayed when you're pulling the Loading View
	 * but have pulled it far enough for it to trigger a refresh.
	 * 
	 * @param releaseLabel
	 *            - Label to display
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Set the drawable used in the loading layout.
	 * 
	 * @param imageDrawable
	 *            - Drawable to display
	 */
	public void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * Set's the label that is shown when View is in the Refreshing state
	 * 
	 * @param label
	 *            - Label to be shown
	 */
	void setLastUpdatedLabel(CharSequence label);

}
