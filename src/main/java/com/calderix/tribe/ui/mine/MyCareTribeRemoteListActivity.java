/*
 * Lists the tribes the user follows, page by page, and lets the user unfollow several at once. The
 * select-all row and the adapter's checked items decide what is removed. The cancel text and the
 * title's right button both open one confirmation dialog. Confirmed ids are queued in
 * remoteTribeIds and sent one at a time: each unfollow reply in notifyDataChanged sends the next
 * id, and an empty queue reloads the list. finish() reports RESULT_OK if any unfollow request was
 * sent.
 */
package com.calderix.tribe.ui.mine;

import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.calderix.frame.adapter.BaseListAdapter;
import com.calderix.tribe.R;
import com.calderix.tribe.adapter.AdapterCareRemote;
import com.calderix.tribe.model.Tribe;
import com.calderix.tribe.ui.BaseTribeListActivity;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemContact;
import com.calderix.tribe.view.ThemeMsgDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCareTribeRemoteListActivity extends BaseTribeListActivity<Tribe>{

	/**远程要删除的 部落id*/
	private final ArrayList<String> remoteTribeIds=new ArrayList<String>();
	private View laySelectall;
	private View viewUnCare;
	
	
	/**
	 * The layout id is set in the constructor, before any lifecycle callback runs, so the base
	 * class can read it.
	 */
	public MyCareTribeRemoteListActivity(){
		activity_LayoutId=R.layout.aty_lay_mine_care_remote;
	}
	
	
	@Override
	protected Type getJsonType() {
		return new TypeToken<List<Tribe>>(){}.getType();
	}

	@Override
	protected BaseListAdapter<Tribe> getAdapter() {
		return new AdapterCareRemote(this);
	}

	@Override
	protected void loadData() {
		super.loadData();
		RequestParams rp=Urls.putSaveParam(null);
		rp.put("page", page);
		rp.put("pagesize", pagesize);
		// Request code 10000 marks the list load, and handleSuccessMessage uses it to dismiss the
		// progress dialog.
		client.postRequest(10000, Urls.MY_ATTTRIBE, rp, this);
	}
	
	@Override
	protected void initView() {
		super.initView();
		laySelectall=findViewById(R.id.lay_select_all);
		laySelectall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row's selected state flips first and the adapter follows it: selected means
				// select all, otherwise clear all.
				laySelectall.setSelected(!laySelectall.isSelected());
				if(laySelectall.isSelected()){
					((AdapterCareRemote)adapter).selectAll();
				}else {
					((AdapterCareRemote)adapter).removeAllSelected();
				}
			}
		});
		
		viewUnCare=findViewById(R.id.txt_cancel);
		viewUnCare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeSelectedId();
			}
		});
		
	}
	
	@Override
	protected void rightButton(View btn) {
		super.rightButton(btn);
		// The title's right button does the same as the cancel text.
		removeSelectedId();
	}
	
	
	private void removeSelectedId(){
		final ArrayList<String> checkedItems=((AdapterCareRemote)adapter).getCheckedItems();
		// With nothing checked, no dialog opens and no request is sent.
		if(checkedItems.isEmpty()){
			//没有选中部落
		}else {
			ThemeMsgDialog msgDialog=new ThemeMsgDialog(this, "提示", "您确定取消对所选部落的关注吗？", new ThemeMsgDialog.OnConfirmListener() {
				@Override
				public void onConfirm() {
					showProgressDialog();
					// Ids are queued once confirmed. Each 10809 reply takes the next id, so only
					// one unfollow request is in flight at a time.
					remoteTribeIds.addAll(checkedItems);
					//取消关注
					String nextId=remoteTribeIds.remove(0);
					// Only the first id is sent here, and the rest are sent from notifyDataChanged
					// as replies come in.
					removeTribeId(nextId);
				}
			}, new ThemeMsgDialog.OnCancelListener() {
				@Override
				public void onCancel() {
					//取消
				}
			});
			msgDialog.show();
		}
	}
	
	private boolean isChanged=false;
	/**移除远程*/
	private void removeTribeId(String tribeId){
		// Set when a request is sent, whatever its reply, so finish() reports a change once any
		// unfollow has gone out.
		isChanged=true;
		//UnCare  10809
		RequestParams rp=Urls.putSaveParam(null);
		rp.put("tribeid", tribeId);
		client.postRequest(SystemContact.REQ_POST_UNCARE, Urls.USER_ATTTRIBE_CANCEL, rp, this);
	}
	
	/**如果有改变，通知*/
	@Override
	public void finish() {
		if(isChanged){
			setResult(RESULT_OK);
		}
		super.finish();
	}
	
	@Override
	public void notifyDataChanged(int method, JSONObject object) {
		super.notifyDataChanged(method, object);
		switch (method) {
		case SystemContact.REQ_POST_UNCARE:
			// Example: checking A, B and C sends A and leaves [B, C]. The replies send B, then C,
			// and the reply for C finds the queue empty and reloads the list.
			if(remoteTribeIds.isEmpty()){
				//删除完毕啦
				reloadData();
			}else {
				String nextId=remoteTribeIds.remove(0);
				removeTribeId(nextId);
			}
			break;

		default:
			break;
		}
	}
	
	
	@Override
	public int handleSuccessMessage(int method, Object json) {
		switch (method) {
		case 10000:
			dismissProgressDialog();
			break;

		case SystemContact.REQ_POST_UNCARE:
			// Once no ids are left in the queue, the select-all row is cleared to match the
			// reloaded list.
			if(remoteTribeIds.isEmpty()){
				//取消完毕啦
				laySelectall.setSelected(false);
			}
			break;

		default:
			break;
		}
		return super.handleSuccessMessage(method, json);
	}
	
	
}
