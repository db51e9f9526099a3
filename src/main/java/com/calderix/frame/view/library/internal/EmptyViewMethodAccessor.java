package com.calderix.frame.view.library.internal;

import android.view.View;

/**
 * Used internally for adapter views. Allows third party classes to call the
 * protected setEmptyView, as an AdapterView should have the functionality of
 * setEmptyView.
 */

public interface EmptyViewMethodAccessor {

	/**
	 * Takes the view AdapterView shows in place of the list while the adapter has no items.
	 */
	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);

}
