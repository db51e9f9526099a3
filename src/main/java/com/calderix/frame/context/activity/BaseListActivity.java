/*
 * List screen built on BaseActivity that connects a pull-to-refresh list with id base_list to an
 * adapter the subclass supplies. It keeps the list's refresh mode and its no-data footer in step
 * with responses. Pulling down calls reloadData and pulling up calls loadMore, and both end in
 * loadData. When a reply arrives, either handler ends the refresh, stamps the update time, sets
 * the mode from initPullRefreshEnable and canLoadMore, and unlocks views. The subclass calls
 * settingNoMore to say whether more pages remain.
 */
package com.calderix.frame.context.activity;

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

/**
 * baseListView的基类Activity 此类实现了如下功能 基本的 listview 的展示 上下刷新的功能 头部视图和尾部的无数据显示
 * 
 * 
 * * @param <T> 泛型的类型
 */
public abstract class BaseListActivity<T extends Node> extends BaseActivity {

    protected PullToRefreshListView listView;
    protected BaseListAdapter<T> adapter;
    protected View noDataView;
    protected int listview_id;
    /**
     * Stays false until settingNoMore(false) is called; only onLoadMoreComplete reads it.
     */
    private boolean canLoadMore = false;

    protected void settingNoMore(boolean noMore) {
        // Example: settingNoMore(true) stores false, so the next reply leaves only pull-down
        // enabled; settingNoMore(false) allows pull-up as well.
        this.canLoadMore = !noMore;
    }

    @Override
    protected void initView() {
        // Runs first so the background and the title-bar buttons are set up before the list.
        super.initView();

        listView = (PullToRefreshListView) findViewById(R.id.base_list);
        // Without base_list, all list setup is skipped and adapter stays null.
        if (listView == null) {
            return;
        }

        setHeadView();
        // The header and footer are added before setAdapter. Adding the footer now and removing it
        // afterwards means the footer can still be shown or hidden later, including on older
        // ListView versions that reject footers added after setAdapter.
        showNoDataView();

        setupListView();
        // 初始化adapter
        adapter = getAdapter();
        listView.setAdapter(adapter);

        removeNoDataView();

    }

    /**
     * 初始化listview
     */
    protected void setupListView() {
        // 初始化上下啦刷新
        openPull();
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

    /**
     * 设置 pullrefreshenable 子类可以覆盖此方法设置
     * 
     * @return
     */
    protected boolean initPullRefreshEnable() {
        return true;
    }

    /**
     * 关闭刷新功能
     */
    protected final void closePull() {
        // Unlike openPull this ignores initPullRefreshEnable, and the next onLoadMoreComplete sets
        // the mode again.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * 打开下啦刷新 功能
     */
    protected final void openPull() {
        listView.setMode(initPullRefreshEnable() ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * 初始化headview
     */
    protected void setHeadView() {

    }

    /**
     * 初始化底部无数据显示
     * 
     * @return
     */
    protected View createNoDataView() {
        return inflater.inflate(R.layout.no_data, null);
    }

    /**
     * 显示无数据
     */
    protected void showNoDataView() {

        if (noDataView == null) {
            noDataView = createNoDataView();
        }

        // Taken out first, so a second empty response does not add the same footer twice.
        listView.getRefreshableView().removeFooterView(noDataView);
        listView.getRefreshableView().addFooterView(noDataView);

    }

    /**
     * 移除 无数据显示
     */
    protected void removeNoDataView() {
        // removeFooterView does nothing when the footer is not attached, so this can be called at
        // any time.
        listView.getRefreshableView().removeFooterView(noDataView);
    }

    /**
     * 加载更多的处理
     * 
     */
    protected void loadMore() {
        // Makes the same call as a reload, so the subclass's loadData has to tell a first page
        // from a next page by its own paging state.
        loadData();
    }

    /**
     * 加载子类的适配器（adapter中包含数据源）
     * 
     * @return
     */
    protected abstract BaseListAdapter<T> getAdapter();

    /**
     * 从网络重新加载数据
     */
    protected void reloadData() {
        // A reload limits pulling to the start (or keeps it off), so load-more stays off until the
        // response arrives.
        openPull();
        removeNoDataView();
        loadData();
    }

    @Override
    public int handleSuccessMessage(int m, Object t) {

        onLoadMoreComplete();

        // The check reads the adapter as it is at this moment, so an override that fills the
        // adapter must do that before calling this method.
        if (adapter.isEmpty()) {
            showNoDataView();
        } else {
            removeNoDataView();
        }

        unLockView();

        return super.handleSuccessMessage(m, t);

    }

    @Override
    public int handleErrorMessage(int m, Object t) {

        onLoadMoreComplete();
        unLockView();

        return super.handleErrorMessage(m, t);
    }

    /**
     * 加载完成后的处理
     * 根据是否还能加载更多设置刷新模式
     */
    protected void onLoadMoreComplete() {

        onLoaded();
        // 网络返回数据之后的逻辑
        listView.setMode(!initPullRefreshEnable() ? PullToRefreshBase.Mode.DISABLED
                : canLoadMore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);

    }

    private String getTime() {
        // Formats the current time as month-day and 24-hour hour:minute for the pull header's
        // last-updated label.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    private void onLoaded() {
        // Ends the refresh state shown on the list before the label is updated.
        listView.onRefreshComplete();
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(getTime());

    }

}
