/*
 * Pages through one tribe's activities, filtered between ongoing and other activities by a
 * two-button radio group. Each switch changes `ising` and reloads from the start. `loadData` posts
 * the tribe id, filter, page and page size under request code 10000, and the base list class
 * parses the rows with `getJsonType`. After each load the adapter gets the server time; a tapped
 * row copies that time into its item before the detail screen opens.
 */
package com.calderix.tribe.ui.tribe;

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
import com.calderix.tribe.url.Urls;

import java.lang.reflect.Type;
import java.util.List;

public class TribeHuoDongListActivity extends BaseTribeListActivity<DynamicItem> {
	private String tribeid;
	/**
	 * The value "1" selects ongoing activities and "0" the rest.
	 */
	private String ising = "1"; // 默认进行中
	private RadioGroup rgp;

	{
		activity_LayoutId = R.layout.aty_tab_dynamic;
	}

	@Override
	protected String noDataStr() {
		return "暂无活动发布";
	}

	@Override
	protected Type getJsonType() {
		// The anonymous `TypeToken` subclass keeps the generic `List<DynamicItem>` type so Gson
		// can build the list.
		return new TypeToken<List<DynamicItem>>() {
		}.getType();
	}

	@Override
	protected void initView() {
		super.initView();
		tribeid = getIntent().getStringExtra("tribeid");
		rgp = (RadioGroup) findViewById(R.id.radio);
		rgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the left button selects "1"; any other checked id, including a cleared
				// group (-1), sends "0".
				if (checkedId == R.id.rdo_left) {
					ising = "1";
				} else {
					ising = "0";
				}
				reloadData();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DynamicItem item = (DynamicItem) parent
						.getItemAtPosition(position);
				if (item != null) {
					// The item carries the adapter's now-time, so the detail screen formats times
					// against the same moment as the list.
					item.setTimeNow(((AdapterHuoDong)adapter).getTimeNow());
					AbstractTribeDongTaiDetailActivity
							.showDongTaiDetail(
									TribeHuoDongListActivity.this,
									item,
									1,false);
				}
			}
		});
	}

	@Override
	protected void loadData() {
		RequestParams rp = Urls.putSaveParam(null);
		rp.put("tribeid", tribeid);
		rp.put("ising", ising);
		// `page` and `pagesize` come from the base list class, which moves them forward as more
		// rows load.
		rp.put("page", page);
		rp.put("pagesize", pagesize);
		client.postRequest(10000,
				Urls.ACTDYNAMIC_LIST, rp, this);
	}

	@Override
	protected BaseListAdapter<DynamicItem> getAdapter() {
		return new AdapterHuoDong(this);
	}

	@Override
	protected void afterLoadedNewData() {
		super.afterLoadedNewData();
		((AdapterHuoDong)adapter).setTimeNow(nowtime);
	}
}
