package com.calderix.tribe.ui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.calderix.frame.adapter.BaseListAdapter;
import com.calderix.tribe.R;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.adapter.AdapterDynamicItem;
import com.calderix.tribe.model.DynamicItem;
import com.calderix.tribe.service.MediaPlayerService;
import com.calderix.tribe.ui.login.RegAActivity;
import com.calderix.tribe.ui.main.eventbus.LoginStateChangedBus;
import com.calderix.tribe.ui.tribe.AbstractTribeDongTaiDetailActivity;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemContact;
import com.calderix.tribe.view.BaseTribeListFragment;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 秀
 * 
 */
public class ShowFragment extends BaseTribeListFragment<DynamicItem> implements
		AdapterDynamicItem.OnZanListener {
	private RadioGroup rgp;
	private boolean isLoading;
	/** A reload asked for while a list request was out (tab or login changed): sent when it answers. */
	private boolean reloadAgain;
	private String myatt = "0";
	private DynamicItem tempZanItem;
	
	public ShowFragment() {
		activity_LayoutId = R.layout.frame_show;
	}

	@Override
	protected Type getJsonType() {
		return new TypeToken<List<DynamicItem>>() {
		}.getType();
	}

	@Override
	protected void initView() {
		super.initView();
		rgp = (RadioGroup) mParent.findViewById(R.id.radio);
		rgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any tab change stops audio playback, as onPause does.
				MediaPlayerService.getInstance().stop();
				if (checkedId == R.id.rdo_left) {
					// Tapping the already active "0" tab does nothing. Every real switch falls
					// through to reloadData() with the new myatt.
					if (TextUtils.equals(myatt, "0"))
						return;
					myatt = "0";
				} else {
					if (TribeApplication.loginer == null) {
						// Only a logged-in user may pick the "1" tab. Re-checking rdo_left fires
						// this listener again, which returns early or switches back to "0".
						rgp.check(R.id.rdo_left);
						Intent intent = new Intent(mActivity, RegAActivity.class);
						startActivity(intent);
						return;
						
					} else {
						myatt = "1";
						txNodata.setText("您暂未关注任何部落");
					}
				}
				reloadData();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MobclickAgent.onEvent(mActivity, "Show_Details");
				if (TribeApplication.loginer == null) {
					Intent intent = new Intent(mActivity, RegAActivity.class);
					startActivity(intent);
				} else {
					DynamicItem item = (DynamicItem) parent
							.getItemAtPosition(position);
					if (item != null) {
						AbstractTribeDongTaiDetailActivity.showDongTaiDetail(
								mActivity, item, item.getJ_Tribe_ID()
										.getIsmytribe(), true);
					}
				}
			}
		});
	}

	@Override
	protected void loadData() {
		// isLoading stops a second list request while one is pending; a reload then waits for its
		// answer (reloadAgain). Both the success and the error handler for request 10000 clear it;
		// if either path skipped that, no further pages would load.
		if (!isLoading) {
			isLoading = true;
			RequestParams rp = Urls.putSaveParam(null);
			rp.put("page", page);
			rp.put("pagesize", pagesize);
			rp.put("myatt", myatt);
			client.postRequest(10000, Urls.SHOWLIST, rp, this);
		}
	}

	@Override
	public int handleErrorMessage(int method, Object json) {
		switch (method) {
		case 10000:
			isLoading = false;
			if (reloadAgain) {
				reloadData();
			}
			break;
		}
		return super.handleErrorMessage(method, json);
	}

	@Override
	protected void reloadData() {
		reloadAgain = isLoading;
		super.reloadData();
	}

	@Override
	protected BaseListAdapter<DynamicItem> getAdapter() {
		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Width handed to the adapter is the screen width minus the cut dimension, e.g. 1080 px
		// minus 60 px gives 1020.
		int tablewidth = (int) (metrics.widthPixels - getResources()
				.getDimension(R.dimen.table_nine_photo_cut_width));
		return new AdapterDynamicItem(mActivity, tablewidth, this);
	}

	@Override
	protected void afterLoadedNewData() {
		super.afterLoadedNewData();
		((AdapterDynamicItem) adapter).setTimeNow(nowtime);
	}

	@Override
	public void zanItem(DynamicItem item) {
		if (TribeApplication.loginer == null) {
			Intent intent = new Intent(mActivity, RegAActivity.class);
			startActivity(intent);
		} else {
			showProgressDialog();
			// Only one like is tracked at a time. A second tap before request 10807 answers
			// replaces the remembered item.
			tempZanItem = item;
			RequestParams rp = Urls.putSaveParam(null);
			rp.put("dynid", item.getId());
			client.postRequest(SystemContact.REQ_POST_ZAN, Urls.DYNAMIC_ISGOOD, rp, this);
		}
	}

	@Override
	public int handleSuccessMessage(int method, Object json) {
		// The base handler runs first and its result is returned unchanged.
		int result = super.handleSuccessMessage(method, json);
		switch (method) {
		case 10000:
			isLoading = false;
			if (reloadAgain) {
				reloadData();
			}
			break;
		case SystemContact.REQ_POST_ZAN:
			dismissProgressDialog();
			// A successful like is applied locally instead of refetching: the item is marked liked
			// and its count goes up by one, e.g. 4 becomes 5.
			if (tempZanItem != null) {
				tempZanItem.setIsmyGood(1);
				tempZanItem.setGoodNum(tempZanItem.getGoodNum() + 1);
				tempZanItem = null;
				adapter.notifyDataSetChanged();
			}
			break;
		}
		return result;
	}

	@Override
	public void onStart() {
		super.onStart();
		// A user who logged out while on the "1" tab is moved back to "0" on return.
		if (TribeApplication.loginer == null) {
			rgp.check(R.id.rdo_left);
		}
	}

	@Override
	public void onPause() {
		MediaPlayerService.getInstance().stop();
		super.onPause();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * Login or logout refetches the list under the current myatt.
	 */
	public void onEventMainThread(LoginStateChangedBus optionEvent) {
		reloadData();
	}
}
