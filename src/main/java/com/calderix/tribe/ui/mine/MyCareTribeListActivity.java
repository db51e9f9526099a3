/*
 * Lists the tribes the user follows, one page at a time, and lets them open or unfollow a tribe
 * from a swipe row. loadData asks MY_ATTTRIBE for the current page, and the 10000 callback hides
 * the top-right button when the list is empty. That button opens MyCareTribeRemoteListActivity,
 * and a RESULT_OK from it triggers a reload. Unfollowing asks for confirmation, posts the tribe id
 * and reloads once the server replies.
 */
package com.calderix.tribe.ui.mine;

import android.content.Intent;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.calderix.frame.adapter.BaseListAdapter;
import com.calderix.tribe.R;
import com.calderix.tribe.adapter.AdapterCare;
import com.calderix.tribe.model.Tribe;
import com.calderix.tribe.ui.BaseTribeListActivity;
import com.calderix.tribe.ui.tribe.ProgressTribeDetailActivity;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemContact;
import com.calderix.tribe.view.ThemeMsgDialog;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * 我关注的部落列表
 */
public class MyCareTribeListActivity extends
		BaseTribeListActivity<Tribe> implements AdapterCare.OnSwipeLayClickListener {

	public MyCareTribeListActivity() {
		activity_LayoutId = R.layout.aty_lay_mine_care;
	}
	@Override
	protected Type getJsonType() {
		return new TypeToken<List<Tribe>>() {
		}.getType();
	}

	@Override
	protected String noDataStr() {
		return "您暂时未关注任何部落";
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		RequestParams rp = Urls.putSaveParam(null);
		// page and pagesize are inherited from BaseTribeListActivity, which decides which page
		// this call fetches.
		rp.put("page", page);
		rp.put("pagesize", pagesize);
		client.postRequest(10000, Urls.MY_ATTTRIBE, rp,
				this);
	}

	@Override
	protected void rightButton(View btn) {
		super.rightButton(btn);
		Intent intent = new Intent(this, MyCareTribeRemoteListActivity.class);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, including the cancel result from a back press, leaves the list
		// untouched.
		if (resultCode == RESULT_OK) {
			showProgressDialog();
			reloadData();
		}
	}

	@Override
	protected BaseListAdapter<Tribe> getAdapter() {
		return new AdapterCare(this, this);
	}

	@Override
	public void onLeftClick(int position) {
		// The left action opens the tribe detail by its id, and the right action starts the
		// unfollow flow.
		Tribe tribeItem = adapter.getItem(position);
		ProgressTribeDetailActivity.showDetail(this, tribeItem.getId(), null);
	}

	@Override
	public void onRightClick(final int position) {

		ThemeMsgDialog msgDialog = new ThemeMsgDialog(this, "提示",
				"您确定取消对此部落的关注吗？", new ThemeMsgDialog.OnConfirmListener() {

					@Override
					public void onConfirm() {
						showProgressDialog();
						// The item is looked up when the user confirms, using the position that
						// was captured when the dialog opened.
						Tribe tribeItem = adapter.getItem(position);
						RequestParams rp = Urls.putSaveParam(null);
						rp.put("tribeid", tribeItem.getId());
						client.postRequest(
								SystemContact.REQ_POST_UNCARE,
								Urls.USER_ATTTRIBE_CANCEL, rp,
								MyCareTribeListActivity.this);
					}
				}, new ThemeMsgDialog.OnCancelListener() {

					@Override
					public void onCancel() {
					}
				});
		msgDialog.show();
	}

	@Override
	public void notifyDataChanged(int method, JSONObject object) {
		super.notifyDataChanged(method, object);
		switch (method) {
		case SystemContact.REQ_POST_UNCARE:
			// Reloads after the unfollow response so that the removed tribe drops out of the list
			// and the empty-list check for the top-right button runs again.
			reloadData();
			break;
		}
	}

	@Override
	public int handleSuccessMessage(int method, Object json) {
		switch (method) {
		case 10000:
			// The top-right button, which opens the other care list, is shown only while at least
			// one followed tribe is listed.
			if (adapter.isEmpty()) {
				findViewById(R.id.btn_top_right).setVisibility(View.GONE);
			} else {
				findViewById(R.id.btn_top_right).setVisibility(View.VISIBLE);

			}
			dismissProgressDialog();
			break;

		}
		return super.handleSuccessMessage(method, json);
	}

}
