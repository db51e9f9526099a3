/*
 * PullToRefreshBase backed by a ListView. It builds the inner list, tells the base when the list
 * is scrolled fully to its top or bottom, and forwards the adapter and item click listener to the
 * list.
 */
package com.calderix.frame.view.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calderix.frame.view.library.internal.EmptyViewMethodAccessor;

/**
 * 可下拉刷新、上拉加载的 ListView; 布局里的 ListView 属性 (divider 等) 交给里面的列表
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new InternalListView(context, attrs);
        // Gives the inner list the framework's standard list id.
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        // An empty list can always be pulled. Otherwise the first item must be visible and its top
        // must not be above the list's top padding, meaning it is not partly scrolled off.
        return listView.getChildCount() == 0
                || (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        int count = listView.getChildCount();
        // Mirrors the top check: the last adapter item must be on screen, with its bottom inside
        // the area above the bottom padding.
        return count == 0 || (listView.getLastVisiblePosition() == listView.getCount() - 1
                && listView.getChildAt(count - 1).getBottom() <= listView.getHeight() - listView.getPaddingBottom());
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /**
     * List subclass that also exposes the plain ListView setEmptyView through
     * setEmptyViewInternal.
     */
    private static class InternalListView extends ListView implements EmptyViewMethodAccessor {

        InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
