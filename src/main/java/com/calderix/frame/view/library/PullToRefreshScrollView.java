/*
 * PullToRefreshBase backed by a ScrollView, which judges readiness to pull from the scroll offset.
 */
package com.calderix.frame.view.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.example.baseframe3.R;

/**
 * 可下拉刷新的 ScrollView; 布局里写在本控件下的内容放进里面的 ScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context, attrs);
        // Gives the inner ScrollView a fixed id so it can be found by id.
        scrollView.setId(R.id.scrollview);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView scrollView = getRefreshableView();
        View content = scrollView.getChildAt(0);
        // The view is at the bottom when scrolled by at least the content height minus the view
        // height. For example, 1500px of content in a 1000px view is ready from scrollY 500.
        // Content shorter than the view is always ready, and no child at all also counts as ready.
        return content == null || scrollView.getScrollY() >= content.getHeight() - scrollView.getHeight();
    }
}
