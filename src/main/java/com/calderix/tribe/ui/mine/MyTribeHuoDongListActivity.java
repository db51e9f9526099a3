/*
 * Lists the user's tribe activities in two tabs, loaded page by page from MY_ACTDYNC: ones they
 * started (isjoin "0") and ones they joined ("1"). Changing tabs reloads the list. Tapping an item
 * opens the shared detail page with the adapter's reference time copied onto it, the time the
 * adapter receives after every load.
 */
package com.calderix.tribe.ui.mine;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.calderix.frame.adapter.BaseListAdapter;
import com.calderix.tribe.R;
import com.calderix.tribe.adapter.AdapterHuoDong;
import com.calderix.tribe.model.DynamicItem;
import com.calderix.tribe.ui.BaseTribeListActivity;
import com.calderix.tribe.ui.tribe.AbstractTribeDongTaiDetailActivity;
import com.calderix.tribe.url.Urls;

import java.lang.reflect.Type;
import java.util.List;

/**我的  部落活动*/
public class MyTribeHuoDongListActivity extends BaseTribeListActivity<DynamicItem> {
	/**是否参加   0我发起的   1我参加的*/
	private String isjoin="0";
	private RadioGroup rgp;
	
	public MyTribeHuoDongListActivity(){
		activity_LayoutId=R.layout.aty_tab_my_dynamic;
	}
	
	@Override
	protected String noDataStr() {
		return "暂无活动内容";
	}
	
	@Override
	protected Type getJsonType() {
		return new TypeToken<List<DynamicItem>>(){}.getType();
	}
	
	@Override
	protected void initView() {
		super.initView();
		rgp=(RadioGroup) findViewById(R.id.radio);
		rgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any button other than rdo_left selects joined activities.
				if(checkedId==R.id.rdo_left){
					isjoin="0";
				}else {
					isjoin="1";
				}
				reloadData();
			}
		});
		
		listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DynamicItem item=(DynamicItem)parent.getItemAtPosition(position);
				if(item!=null){
					item.setTimeNow(((AdapterHuoDong)adapter).getTimeNow());
					AbstractTribeDongTaiDetailActivity.showDongTaiDetail(MyTribeHuoDongListActivity.this,item,1,false);
				}
			}
		});
		
	}

	
	@Override
	protected void loadData() {
		// The current isjoin is sent with each page, so a tab switch changes which list the next
		// reload fetches.
		RequestParams rp=Urls.putSaveParam(null);
		rp.put("isjoin", isjoin);
		rp.put("page", page);
		rp.put("pagesize", pagesize);
		//得到我的活动列表
		client.postRequest(10000, Urls.MY_ACTDYNC, rp, this);
	}
	
	@Override
	protected BaseListAdapter<DynamicItem> getAdapter() {
		return new AdapterHuoDong(this);
	}

	@Override
	protected void afterLoadedNewData() {
		// The adapter gets the fresh nowtime after each load, so item clicks pass the latest
		// reference time to the detail page.
		super.afterLoadedNewData();
		((AdapterHuoDong)adapter).setTimeNow(nowtime);
	}
	
	
}
