/*
 * Base for paged lists filled from JSON. A response for method 10000 carries a data array, which
 * Gson turns into T items of the type getJsonType names, and these are appended to the adapter.
 * page is the next page to ask for, starting at 1. reloadData resets it and sets afterFresh, so
 * the next response replaces the rows instead of adding to them. The class also has a progress
 * dialog and error toasts like BaseTribeFragment, and a no-data view whose text a subclass sets
 * through noDataStr.
 */
package com.calderix.tribe.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.calderix.frame.exception.ExceptionConstant;
import com.calderix.frame.model.Node;
import com.calderix.frame.view.BaseListFragment;
import com.calderix.tribe.R;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public abstract class BaseTribeListFragment<T extends Node> extends BaseListFragment<T> {
	/**
	 * Rows per page; a response with fewer rows than this marks the list as having no more.
	 */
	protected final int pagesize=10;
	protected Gson gson=new Gson();

	protected ThemeProgressDialog dialog;
	protected int page = 1;//页码
	/**
	 * reloadData sets this flag. The next list response clears the old rows and then resets it.
	 */
	private volatile boolean afterFresh;//刷新之后
	protected String freshtime;//在有刷新模式下用来过滤数据的标志
	/**
	 * Taken from the nowtime field of every response, whatever its method, and is an empty string
	 * when the field is absent.
	 */
	protected String nowtime;//提供服务端下一页过滤数据的标志
	protected TextView txNodata;
	public String getFreshtime() {
		return freshtime;
	}

	public void setFreshtime(String freshtime) {
		this.freshtime = freshtime;
	}
	protected void showProgressDialog(){
		dialogHandler.sendEmptyMessage(1);
	}
	protected void dismissProgressDialog(){
		dialogHandler.sendEmptyMessage(2);
	}
	private Handler dialogHandler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==1){
				if(dialog==null){
					dialog = new ThemeProgressDialog(mActivity);
					dialog.setCancelable(false);
				}
				dialog.show();
			}else if(msg.what==2){
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
				}
			}
		};
	};
	@Override
	public int handleErrorMessage(int method, Object json) {
		dismissProgressDialog();
		// The pull ends as in BaseListFragment's handler, which this one replaces (else the list stayed refreshing).
		onLoadMoreComplete();
		if (json != null) {
			JSONObject result = (JSONObject) json;
			String toastStr = result.optString("error");
			if (!TextUtils.isEmpty(toastStr)) {
				Toast toast = Toast.makeText(mActivity, toastStr, Toast.LENGTH_SHORT);
				toast.show();
			}
		}
		return ExceptionConstant.SUCCESS;
	}
	
	@Override
	public int handleSuccessMessage(int method, Object json) {
		switch (method) {
		case 10000:
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		return super.handleSuccessMessage(method, json);
	}

	@Override
	public void notifyDataChanged(int method, JSONObject result) {
		super.notifyDataChanged(method, result);
		nowtime=result.optString("nowtime");
		switch (method) {
		case 10000:
			// The old rows stay on screen until this response arrives, and are cleared just before
			// the new ones are added.
			if(afterFresh){
				afterRefreshSuccess();
			}
			JSONArray data = result.optJSONArray("data");
			parseJsonForList(data);
			afterLoadedNewData();
			break;
		default:
			break;
		}
	}
	protected void afterLoadedNewData(){}
	private void parseJsonForList(JSONArray data) {
		List<T> topicList = gson.fromJson(data.toString(), getJsonType());
		if (topicList != null && !topicList.isEmpty()) {
			int size = topicList.size();
			for (int i = 0; i < size; i++) {
				T topic = topicList.get(i);
				adapter.add(topic);
			}
			// This is the no-argument hook, called only when page 1 brought rows;
			// setFreshtime(String) is a separate setter.
			if (page == 1) {
				setFreshtime();
			}
			// page advances only on a non-empty page. Example: 10 rows on page 1 make page 2 and
			// leave more possible; 7 rows make page 2 and set no more; an empty or unparsed array
			// keeps page and sets no more.
			page++;
		}
		settingNoMore(topicList == null || topicList.size() < pagesize);
	}
	protected void setFreshtime(){}
	protected void afterRefreshSuccess(){
		adapter.clear();
		afterFresh=false;
	}
	/**
	  * json数据类型
	 */
	protected abstract Type getJsonType();
	
	@Override
	protected View createNoDataView() {
		View nodata=super.createNoDataView();
		txNodata=(TextView) nodata.findViewById(R.id.txt_no_data);
		if(!TextUtils.isEmpty(noDataStr())){
			txNodata.setText(noDataStr());
		}
		return nodata;
	}
	protected String noDataStr(){
		return null;
	}

	@Override
	protected void setupListView() {
		super.setupListView();
		// Starts with no freshtime filter, as after a reload.
		setFreshtime(null);
	}
	@Override
	protected void reloadData() {
		// freshtime, the flag and page must be reset before super.reloadData sends the request.
		setFreshtime(null);
		afterFresh=true;
		page = 1;
		super.reloadData();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mActivity);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(mActivity);
	}
}
