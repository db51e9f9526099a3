/*
 * Shows a paged list of dynamic items from the SHOWLIST endpoint and leads the viewer on to
 * RegAActivity. The base list activity drives paging: loadData posts page and pagesize,
 * getJsonType tells it how to parse the reply, and afterLoadedNewData hands nowtime to the
 * adapter. The next button and a zan tap on any item both open RegAActivity, and this screen
 * closes when that activity returns RESULT_OK.
 */
package com.calderix.tribe.ui.login;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.calderix.frame.adapter.BaseListAdapter;
import com.calderix.tribe.R;
import com.calderix.tribe.adapter.AdapterDynamicItem;
import com.calderix.tribe.model.DynamicItem;
import com.calderix.tribe.ui.BaseTribeListActivity;
import com.calderix.tribe.url.Urls;

import java.lang.reflect.Type;
import java.util.List;

public class ShowListActivity extends BaseTribeListActivity<DynamicItem> implements AdapterDynamicItem.OnZanListener{

    {
        activity_LayoutId = R.layout.aty_show;
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShowListActivity.this,RegAActivity.class);
                // The request code is not checked on return; any RESULT_OK result closes this
                // list.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            finish();
        }
    }

    @Override
    protected BaseListAdapter<DynamicItem> getAdapter() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Item width is the screen width minus a fixed dimension: a 1080 px screen minus 60 px
        // gives 1020.
        int tableWidth = (int) (displayMetrics.widthPixels - getResources().getDimension(R.dimen.table_nine_photo_cut_width));
        return new AdapterDynamicItem(this, tableWidth,this);
    }

    @Override
    protected void afterLoadedNewData() {
        super.afterLoadedNewData();
        ((AdapterDynamicItem) adapter).setTimeNow(nowtime);
    }

    @Override
    protected void loadData() {
        RequestParams rp = Urls.putSaveParam(null);
        rp.put("page", page);
        rp.put("pagesize", pagesize);
        rp.put("myatt","0");
        client.postRequest(10000, Urls.SHOWLIST, rp, this);
    }

    @Override
    protected Type getJsonType() {
        // The anonymous TypeToken subclass keeps the generic List<DynamicItem> type, which erasure
        // would otherwise lose, so the base class can parse the page.
        return new TypeToken<List<DynamicItem>>() {
        }.getType();
    }

    @Override
    public void zanItem(DynamicItem item) {
        // A zan tap reuses the next button's click handler, so it opens RegAActivity instead of
        // recording a like.
        findViewById(R.id.btn_next).performClick();
    }
}
