/*
 * Adds a pull-to-refresh list to BaseFragment: pulling down calls reloadData, pulling up calls
 * loadMore, and both end in the subclass's loadData. The response handlers stop the refresh
 * animation, stamp the update time, pick the pull mode from canLoadMore, show a no-data footer
 * when the adapter is empty and unlock views before calling the base handlers. Subclasses supply
 * the adapter and call settingNoMore after each page, so pull-up is offered only while more data
 * exists.
 */
package com.calderix.frame.view;

import android.view.View;
import android.widget.ListView;

import com.example.baseframe3.R;
import com.calderix.frame.adapter.BaseListAdapter;
import com.calderix.frame.model.Node;
import com.calderix.frame.view.library.PullToRefreshBase;
import com.calderix.frame.view.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseListFragment<T extends Node> extends BaseFragment {

    protected PullToRefreshListView listView;
    protected BaseListAdapter<T> adapter;
    protected int listview_id;
    protected boolean canLoadMore = false;

    /**
     * Call after each page loads; noMore true keeps pull-up off from the next onLoadMoreComplete
     * onward.
     */
    protected void settingNoMore(boolean noMore) {
        canLoadMore = !noMore;
    }

    @Override
    protected void initView() {
        super.initView();
        listView = (PullToRefreshListView) mParent.findViewById(R.id.base_list);
        // List setup runs only when the layout contains an R.id.base_list view.
        if (listView != null) {
            setHeadView();
            // The footer is added before setAdapter and removed right after it. Older ListView
            // versions accept footers only before an adapter is set, and this step makes the list
            // wrap the adapter so showNoDataView can add the footer later.
            showNoDataView();
            setupListView();
            adapter = getAdapter();
            listView.setAdapter(adapter);
            removeNoDataView();
        }
    }

    protected void setupListView() {
        listView.setMode(initPullRefreshEnable() ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
        listView.setShowIndicator(false);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                reloadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });
    }

    protected boolean initPullRefreshEnable() {
        return true;
    }

    protected void setHeadView() {
    }

    private View noDataView;

    /**
     * 创建“没有数据”view,子类需要重写
     */
    protected View createNoDataView() {
        return inflater.inflate(R.layout.no_data, null);
    }

    protected void showNoDataView() {
        if (noDataView == null) {
            noDataView = createNoDataView();
        }
        // Taken out first, so a second empty response does not add the same footer twice.
        listView.getRefreshableView().removeFooterView(noDataView);
        listView.getRefreshableView().addFooterView(noDataView);
    }

    protected void removeNoDataView() {
        listView.getRefreshableView().removeFooterView(noDataView);
    }

    /**
     * At this level it is the same as a reload; the subclass's loadData must tell a next page from
     * a first page by its own state.
     */
    protected void loadMore() {
        loadData();
    }


    /**
     * Resets the mode to pull-down only, so pull-up stays off until onLoadMoreComplete finds
     * canLoadMore true again.
     */
    protected void reloadData() {
        listView.setMode(initPullRefreshEnable() ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
        removeNoDataView();
        loadData();
    }

    @Override
    public int handleSuccessMessage(int method, Object json) {
        onLoadMoreComplete();
        if (adapter.isEmpty()) {
            showNoDataView();
        } else {
            removeNoDataView();
        }
        unLockView();
        return super.handleSuccessMessage(method, json);
    }

    @Override
    public int handleErrorMessage(int method, Object json) {
        onLoadMoreComplete();
        unLockView();
        return super.handleErrorMessage(method, json);
    }

    /**
     * Mode choice: refresh disabled gives DISABLED; otherwise canLoadMore true gives BOTH
     * (pull-down and pull-up), and false gives PULL_FROM_START. Example: settingNoMore(false)
     * followed by a response gives BOTH.
     */
    protected void onLoadMoreComplete() {
        onLoaded();
        listView.setMode(!initPullRefreshEnable() ? PullToRefreshBase.Mode.DISABLED
                : canLoadMore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
    }

    protected abstract BaseListAdapter<T> getAdapter();

    /**
     * 获取AdapterView(ListView)时间文本
     */
    private String getTime() {
        // Month-day and hour:minute of the current time, shown as the last-update label.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * 结束刷新并更新刷新时间
     */
    private void onLoaded() {
        listView.onRefreshComplete();
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(getTime());
    }
}
