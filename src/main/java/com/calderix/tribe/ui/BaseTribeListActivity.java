/*
 * Base screen for paged lists of Node items. Responses tagged 10000 carry a "data" array that Gson
 * turns into items of getJsonType; these are appended to the adapter while a page counter
 * advances. reloadData starts a pull-down refresh by resetting page to 1, clearing freshtime and
 * setting afterFresh, and the next 10000 response clears the old items before the new ones are
 * added. Subclasses supply getJsonType and may override noDataStr, setFreshtime() and
 * afterLoadedNewData. Like the plain base screen, it manages a lazily created progress dialog,
 * shows "error" toasts and reports pause and resume to analytics.
 */
package com.calderix.tribe.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.calderix.frame.context.activity.BaseListActivity;
import com.calderix.frame.exception.ExceptionConstant;
import com.calderix.frame.model.Node;
import com.calderix.tribe.R;
import com.calderix.tribe.service.MediaPlayerService;
import com.calderix.tribe.view.ThemeProgressDialog;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseTribeListActivity<T extends Node> extends
        BaseListActivity<T> {
    protected ThemeProgressDialog dialog;

    protected Gson gson = new Gson();

    protected String nowtime;
    /**
     * 1-based number of the next page; it grows by one only after a page that returned at least
     * one item.
     */
    protected int page = 1;
    /**
     * A page shorter than this marks the end of the list in parseJsonForList.
     */
    protected final int pagesize = 10;

    protected String freshtime;// 下拉刷新的标记

    /**
     * True from reloadData until the first 10000 response after it, so only that response clears
     * the old items.
     */
    private boolean afterFresh;

    public String getFreshtime() {
        return freshtime;
    }

    public void setFreshtime(String freshtime) {
        this.freshtime = freshtime;
    }

    @Override
    protected View createNoDataView() {
        View nodata = super.createNoDataView();
        TextView txNodata = (TextView) nodata.findViewById(R.id.txt_no_data);
        // noDataStr returns null by default, which keeps the layout's own text; subclasses
        // override it to replace the text.
        if (!TextUtils.isEmpty(noDataStr())) {
            txNodata.setText(noDataStr());
        }
        return nodata;
    };

    @Override
    protected void showNoDataView() {
        super.showNoDataView();
        TextView txNodata = (TextView) noDataView.findViewById(R.id.txt_no_data);
        if (null != txNodata) {
            if (!TextUtils.isEmpty(noDataStr())) {
                txNodata.setText(noDataStr());
            }
        }
    }

    protected String noDataStr() {
        return null;
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void showProgressDialog() {
        // Unlike the plain base screen, the message is posted straight from the caller's thread.
        dialogHandler.sendEmptyMessage(1);
    }

    protected void dismissProgressDialog() {
        dialogHandler.sendEmptyMessage(2);
    }

    private Handler dialogHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (dialog == null) {

                    dialog = new ThemeProgressDialog(BaseTribeListActivity.this);
                    dialog.setCancelable(false);

                }
                dialog.show();

            } else if (msg.what == 2) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public int handleErrorMessage(int method, Object json) {
        dismissProgressDialog();
        // The pull ends as in BaseListActivity's handler, which this one replaces (else the list stayed refreshing).
        onLoadMoreComplete();
        if (json != null) {
            String toastStr = ((JSONObject) json).optString("error");
            if (!TextUtils.isEmpty(toastStr)) {
                Toast.makeText(this, toastStr, Toast.LENGTH_SHORT).show();
            }
        }
        return ExceptionConstant.SUCCESS;
    }

    @Override
    public int handleSuccessMessage(int method, Object json) {
        switch (method) {
        case 10000:
            // For 10000 the adapter is told to redraw before the parent class's shared success
            // handling runs.
            adapter.notifyDataSetChanged();
            break;
        }
        return super.handleSuccessMessage(method, json);
    }

    @Override
    public void notifyDataChanged(int method, JSONObject object) {
        super.notifyDataChanged(method, object);


        nowtime = object.optString("nowtime");
        switch (method) {
        case 10000:
            // Clearing happens here, once the new data has arrived, so the old rows stay visible
            // while the refresh is in flight.
            if (afterFresh) {
                afterRefreshSuccess();
            }
            JSONArray jsonArray = object.optJSONArray("data");
            parseJsonForList(jsonArray);
            // Hook for subclasses, run after every 10000 batch has been handled, including an
            // empty one.
            afterLoadedNewData();
            break;

        }

    }

    protected void afterLoadedNewData() {}

    private void parseJsonForList(JSONArray jsonArray) {
        // Gson decodes the whole array into a List of the type from getJsonType; each item is then
        // added to the adapter in order.
        List<T> data = gson.fromJson(jsonArray.toString(), getJsonType());
        if (data != null && !data.isEmpty()) {
            for (int i = 0, length = data.size(); i < length; i++) {
                adapter.add(data.get(i));
            }
            // Only a non-empty first page, whether on first load or after a reload, calls the
            // setFreshtime hook, so subclasses can record a refresh marker there.
            if (page == 1) {
                setFreshtime();

            }

            page = page + 1;
        }
        // Paging ends when the list is null or shorter than pagesize. With pagesize 10, 7 items
        // end paging and 10 items leave it open. An empty list ends it without moving page.
        settingNoMore(data == null ? true : data.size() < pagesize ? true
                : false);
    }

    protected abstract Type getJsonType();
    

    @Override
    protected void onLoadMoreComplete() {
        super.onLoadMoreComplete();
        // When the first page came back empty, the pull indicator is closed on the UI thread so it
        // does not stay open over an empty list.
        if (page == 1 && adapter.isEmpty()) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    closePull();
                }
            });

        }

    }

    protected void setFreshtime() {


    };

    protected void afterRefreshSuccess() {
        // Resets afterFresh so later pages of the same refresh append instead of clearing again.
        adapter.clear();
        afterFresh = false;
    }

    @Override
    protected void setupListView() {
        super.setupListView();
        // Each list starts without a refresh marker.
        setFreshtime(null);
    }

    @Override
    protected void reloadData() {

        // The reset comes before super.reloadData, so the reload and the 10000 response after it
        // start from page 1 with afterFresh set.
        setFreshtime(null);
        afterFresh = true;
        page = 1;
        super.reloadData();
    }

    @Override
    protected void onPause() {
        // Here playback is stopped when the list leaves the front, whereas the plain base screen
        // stops it on resume.
        MediaPlayerService.getInstance().stop();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
