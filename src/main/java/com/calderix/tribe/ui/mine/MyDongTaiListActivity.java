/*
 * Shows the user's posts in two tabs, loaded page by page: posts they published (iscomment "0")
 * and posts they commented on ("1"). Switching tabs reloads the list. Tapping a post opens its
 * detail page, and onActivityResult either patches that post's counts in place or reloads. Liking
 * goes through zanItem, which keeps the post in tempZanItem until the reply arrives and then
 * raises its count locally. After each load the adapter receives nowtime as the list's reference
 * time.
 */
package com.calderix.tribe.ui.mine;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.calderix.frame.adapter.BaseListAdapter;
import com.calderix.tribe.R;
import com.calderix.tribe.adapter.AdapterDongTai;
import com.calderix.tribe.model.DynamicItem;
import com.calderix.tribe.ui.BaseTribeListActivity;
import com.calderix.tribe.ui.tribe.AbstractTribeDongTaiDetailActivity;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemContact;

import java.lang.reflect.Type;
import java.util.List;

/**我的  相关动态列表*/
public class MyDongTaiListActivity extends BaseTribeListActivity<DynamicItem> implements AdapterDongTai.OnZanListener{
	
	/**是否是 对自己发表的动态的评论列表
	 * <br>0=自己发表的
	 * <br>1=自己评论的动态*/
	private String iscomment="0";
	
	/**获取手机的宽度*/
	private int width;

	
	public MyDongTaiListActivity(){
		activity_LayoutId=R.layout.aty_lay_mine_dongtai;
	}
	
	
	@Override
	protected void loadData() {
		super.loadData();
		RequestParams rp=Urls.putSaveParam(null);
		rp.put("iscomment", iscomment);
		rp.put("page", page);
		rp.put("pagesize", pagesize);
		client.postRequest(10000, Urls.MY_DYNAMIC, rp, this);
	}
	
	@Override
	protected String noDataStr() {
		return iscomment.equals("0")?"您暂未发表过动态":"您暂未评论过动态";
	}
	
	@Override
	protected void initView() {
		DisplayMetrics outMetrics = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics); 
		// Measured first because getAdapter() derives the photo grid width from it.
		width=outMetrics.widthPixels;
		super.initView();
		
		rgp=(RadioGroup) findViewById(R.id.radio);
		rgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any button other than rdo_left selects the commented tab.
				if(checkedId==R.id.rdo_left){
					iscomment="0";
				}else {
					iscomment="1";
				}
				reloadData();
			}
		});
		
		listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DynamicItem item=(DynamicItem)parent.getItemAtPosition(position);
				if(item!=null){
					// The list's reference time is copied onto the item so the detail page
					// receives the same reference time the list uses.
					item.setTimeNow(((AdapterDongTai)adapter).getTimeNow());
					AbstractTribeDongTaiDetailActivity.showDongTaiDetail(MyDongTaiListActivity.this,item,1,false);
				}
			}
		});
		
	}
	
	/**
	 * Holds the single post whose like is pending, so a second like sent before the reply replaces
	 * it.
	 */
	private DynamicItem tempZanItem;
	private RadioGroup rgp;
	
	@Override
	public void zanItem(DynamicItem item) {
		showProgressDialog();
		tempZanItem=item;
		//点赞此动态  10807
		RequestParams rp=Urls.putSaveParam(null);
		rp.put("dynid", item.getId());
		client.postRequest(SystemContact.REQ_POST_ZAN, Urls.DYNAMIC_ISGOOD, rp, this);
	}
	
	@Override
	public int handleSuccessMessage(int method, Object json) {
		switch (method) {
		case 10000:
			// The reload after coming back from the detail page shows the dialog.
			dismissProgressDialog();
			break;
		case SystemContact.REQ_POST_ZAN:
			dismissProgressDialog();
			// The field is cleared after use, so a reply with no pending post changes nothing.
			if(tempZanItem!=null){
				tempZanItem.setIsmyGood(1);
				// The count is raised locally without reloading, so 4 likes become 5.
				tempZanItem.setGoodNum(tempZanItem.getGoodNum()+1);
				tempZanItem=null;
				adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
		return super.handleSuccessMessage(method, json);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			if(requestCode==SystemContact.RESULT_DYNAMIC_DETAIL){
				// With no extras the whole list reloads. With extras, the post is found by dynid,
				// and its like count, comment count and own-like flag are overwritten, each
				// defaulting to 0 if absent.
				if(data==null){
					//没有传递过来数据  刷新列表
					showProgressDialog();
					reloadData();
				}else {
					String dynid=data.getStringExtra("dynid");
					int zanNum=data.getIntExtra("zan", 0);
					int commentnum=data.getIntExtra("comment", 0);
					int ismygood=data.getIntExtra("ismygood", 0);
					DynamicItem item=adapter.getItemById(dynid);
					item.setGoodNum(zanNum);
					item.setCommentNum(commentnum);
					item.setIsmyGood(ismygood);
					adapter.notifyDataSetChanged();
				}
			}else if(requestCode==SystemContact.RESULT_ACTDYNAMIC_DETAIL){
				//刷新列表
				showProgressDialog();
				reloadData();
			}
		}
	}
	
	@Override
	protected Type getJsonType() {
		return new TypeToken<List<DynamicItem>>(){}.getType();
	}

	@Override
	protected BaseListAdapter<DynamicItem> getAdapter() {
		//九宫格的宽度
		int tableWidth=(int) (width-getResources().getDimension(R.dimen.table_nine_photo_cut_width));
		return new AdapterDongTai(this,tableWidth,this);
	}
	
	@Override
	protected void afterLoadedNewData() {
		// Each load hands the adapter the latest nowtime, which item clicks then copy into the
		// detail page.
		super.afterLoadedNewData();
		((AdapterDongTai)adapter).setTimeNow(nowtime);
	}
	
}
