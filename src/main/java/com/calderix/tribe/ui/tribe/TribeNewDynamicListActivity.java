/*
 * Shows a paged list of new comments on dynamics, selected by the dyncommentarry string from the
 * intent. Tapping a comment fetches its dynamic and opens the detail screen. loadData posts page,
 * pagesize and that string under code 10000, and the base list class builds items using
 * getJsonType and the adapter from getAdapter. Any data notification sets RESULT_OK, and each new
 * load hands nowtime to the adapter.
 */
package com.calderix.tribe.ui.tribe;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.calderix.frame.adapter.BaseListAdapter;
import com.calderix.frame.net.MyJsonHttpResponseHandler;
import com.calderix.tribe.R;
import com.calderix.tribe.adapter.AdapterNewDynamic;
import com.calderix.tribe.model.DynamicItem;
import com.calderix.tribe.model.NewDynamicComment;
import com.calderix.tribe.ui.BaseTribeListActivity;
import com.calderix.tribe.url.Urls;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/*** 动态新评论列表 
 */
public class TribeNewDynamicListActivity extends BaseTribeListActivity<NewDynamicComment> {

	private String dyncommentarry;

	public TribeNewDynamicListActivity() {
		activity_LayoutId = R.layout.aty_lay_new_comment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initView() {
		super.initView();
		dyncommentarry = getIntent().getStringExtra("dyncommentarry");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewDynamicComment item = (NewDynamicComment) parent.getItemAtPosition(position);
				if (item != null) {
					RequestParams rp = Urls.putSaveParam(null);
					rp.put("dynid", item.getJ_Dynamic_Info_ID());
					// Uses its own response handler rather than this activity, so the detail fetch
					// goes around the list callbacks; a failure is ignored.
					client.postRequest(10002, Urls.DYNAMIC_INFO, rp, new MyJsonHttpResponseHandler(){
						@Override
						public void onSuccess(int method, JSONObject response) {
							DynamicItem item = TribeNewDynamicListActivity.this.gson.fromJson(response.optString("data"), DynamicItem.class);
							AbstractTribeDongTaiDetailActivity.showDongTaiDetail(
									TribeNewDynamicListActivity.this, item,
									1, false);
						}
						@Override
						public void onFailure(int method, JSONObject response){
						}
					});
				}
			}
		});
	}
	
	@Override
	protected Type getJsonType() {
		return new TypeToken<List<NewDynamicComment>>() {}.getType();
	}
	@Override
	protected void loadData() {
		RequestParams rp = Urls.putSaveParam(null);
		rp.put("page", page);
		rp.put("pagesize", pagesize);
		rp.put("dyncommentarry", dyncommentarry);
		client.postRequest(10000, Urls.NEW_COMMENT_LIST, rp, this);
	}
	
	@Override
	protected BaseListAdapter<NewDynamicComment> getAdapter() {
		return new AdapterNewDynamic(this);
	}
	
	@Override
	public void notifyDataChanged(int method, JSONObject object) {
		super.notifyDataChanged(method, object);
		// Reports RESULT_OK once any response arrives, whatever the method.
		setResult(RESULT_OK);
	}
	
	@Override
	protected void afterLoadedNewData() {
		super.afterLoadedNewData();
		((AdapterNewDynamic)adapter).setTimeNow(nowtime);
	}
}
