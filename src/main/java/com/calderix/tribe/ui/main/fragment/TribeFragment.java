package com.calderix.tribe.ui.main.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.calderix.frame.view.library.PullToRefreshBase;
import com.calderix.frame.view.library.PullToRefreshScrollView;
import com.calderix.tribe.R;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.model.Tribe;
import com.calderix.tribe.model.systeminfo.TribeSaylevel;
import com.calderix.tribe.service.NotificationReceiver;
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.main.eventbus.LoginStateChangedBus;
import com.calderix.tribe.ui.tribe.CreateTribeAActivity;
import com.calderix.tribe.ui.tribe.ProgressTribeDetailActivity;
import com.calderix.tribe.ui.tribe.SearchTribeListActivity;
import com.calderix.tribe.ui.tribe.eventbus.ExecTribeEventBus;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemContact;
import com.calderix.tribe.view.BaseTribeFragment;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 部落
 * 
 */
public class TribeFragment extends BaseTribeFragment {
	/**
	 * Static, so every instance and getMyTribe() share one list. It is refilled only by the
	 * request 10000 response.
	 */
	private static final ArrayList<Tribe> data = new ArrayList<Tribe>();
	private final ArrayList<Tribe> tuijiandata = new ArrayList<Tribe>();
	/**
	 * This instance's cards, each tagged with its tribe's id, by which the broadcast receiver
	 * finds it (data may have been refilled since by another instance).
	 */
	private final ArrayList<View> myTribeView = new ArrayList<View>();

	private LinearLayout.LayoutParams rlp;
	private LinearLayout layTribeContent;

	private LinearLayout laySearchTribe;
	private ImageView imgSearch1, imgSearch2, imgSearch3;
	private TextView txtSearch1, txtSearch2, txtSearch3;
	private View vChange;
	private Button btnSearch;

	private LinearLayout layCreateTribe;
	private Button btnCreate;

	private LinearLayout layCodeTribe;
	private EditText edtCode;
	private Button btnConfirm;
	PullToRefreshScrollView mPullRefreshScrollView;

	private boolean isLoading;

	public TribeFragment() {
		activity_LayoutId = R.layout.frame_buluo;
	}

	public static ArrayList<Tribe> getMyTribe() {
		return data;
	}

	@Override
	protected void initView() {
		super.initView();
		layTribeContent = (LinearLayout) mParent
				.findViewById(R.id.lay_tribe_content);

		laySearchTribe = (LinearLayout) inflater.inflate(
				R.layout.lay_buluo_search, null, true);
		imgSearch1 = (ImageView) laySearchTribe.findViewById(R.id.img_buluo_1);
		imgSearch2 = (ImageView) laySearchTribe.findViewById(R.id.img_buluo_2);
		imgSearch3 = (ImageView) laySearchTribe.findViewById(R.id.img_buluo_3);

		txtSearch1 = (TextView) laySearchTribe.findViewById(R.id.txt_buluo_1);
		txtSearch2 = (TextView) laySearchTribe.findViewById(R.id.txt_buluo_2);
		txtSearch3 = (TextView) laySearchTribe.findViewById(R.id.txt_buluo_3);

		vChange = laySearchTribe.findViewById(R.id.v_change);

		btnSearch = (Button) laySearchTribe.findViewById(R.id.btn_search);

		vChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads everything, which can bring a different set of recommendations.
				loadData();
			}
		});

		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});

		layCreateTribe = (LinearLayout) inflater.inflate(
				R.layout.lay_buluo_create, null, true);
		btnCreate = (Button) layCreateTribe.findViewById(R.id.btn_create);

		btnCreate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CreateTribeAActivity.createTribe(mActivity, TribeFragment.this);
			}
		});

		layCodeTribe = (LinearLayout) inflater.inflate(
				R.layout.lay_buluo_code, null, true);
		edtCode = (EditText) layCodeTribe.findViewById(R.id.edt_code);
		btnConfirm = (Button) layCodeTribe.findViewById(R.id.btn_confirm);

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String codeStr = edtCode.getText().toString();
				// An empty code sends no request.
				if (!TextUtils.isEmpty(codeStr)) {
					showProgressDialog();
					RequestParams rp = Urls.putSaveParam(null);
					rp.put("invitationcode", codeStr);
					client.postRequest(SystemContact.REQ_JOIN_TRIBE, Urls.INVITECODE_JOIN_TRIBE, rp,
							TribeFragment.this);
				}
			}
		});

		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int displaywidth = metrics.widthPixels;
		// The header height keeps a 307:162 ratio with the screen width, e.g. 1080 px wide gives
		// 1080 * 162 / 307 = 569 px with integer division.
		rlp = new LinearLayout.LayoutParams(displaywidth, displaywidth * 162 / 307);

		mPullRefreshScrollView = (PullToRefreshScrollView) mParent
				.findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				loadData();
			}

		});
		IntentFilter iFilter = new IntentFilter(NotificationReceiver.NOTIFICATION_ACTION);
		// Priority 1 on an ordered broadcast. This receiver sees it before lower-priority
		// receivers, and aborts it when it carries no data.
		iFilter.setPriority(1);
		mActivity.registerReceiver(myBroadcastReceiver, iFilter);
	}

	@Override
	protected void rightButton(View btn) {
		super.rightButton(btn);
		search();
	}

	private void search() {
		Intent intent = new Intent(mActivity, SearchTribeListActivity.class);
		startActivityForResult(intent, SystemContact.RESULT_SEARCH_TRIBE);
	}

	@Override
	protected void loadData() {
		super.loadData();
		cancelDialog();
		// Same guard as a pull-to-refresh. Both handlers for request 10000 clear isLoading and end
		// the refresh animation.
		if (!isLoading) {
			isLoading = true;
			RequestParams rp = Urls.putSaveParam(null);
			client.postRequest(10000, Urls.MY_TRIBE, rp, this);
		}
	}

	@Override
	public void notifyDataChanged(int method, JSONObject object) {
		super.notifyDataChanged(method, object);
		switch (method) {
		case 10000:
			// All three lists are cleared before parsing. A response with my tribes leaves
			// tuijiandata empty, and one without them leaves data and myTribeView empty.
			data.clear();
			tuijiandata.clear();
			myTribeView.clear();
			Type type = new TypeToken<List<Tribe>>() {
			}.getType();
			List<Tribe> myTribes = gson
					.fromJson(object.optString("data"), type);
			// Recommended tribes are read only when the user has no tribes of their own.
			if (myTribes == null || myTribes.isEmpty()) {
				List<Tribe> recommended = gson.fromJson(
						object.optString("tuijiandata"), type);
				if (!(recommended == null || recommended.isEmpty())) {
					tuijiandata.addAll(recommended);
				}

			} else {
				data.addAll(myTribes);
			}

			break;
		}

	}

	@Override
	public int handleSuccessMessage(int method, Object json) {
		switch (method) {
		case 10000:
			cancelDialog();
			// The search, create and code panels are reused across reloads. They are removed first
			// because a view can have only one parent.
			layTribeContent.removeAllViews();
			// With no tribes, the search panel and up to three recommendations are shown.
			if (data.isEmpty()) {
				layTribeContent.addView(laySearchTribe);
				initUITuiJian();
			} else {
				// Built here, on the UI thread, where the image loader can set the backgrounds.
				initMyTribeView();
				for (View view : myTribeView) {
					layTribeContent.addView(view);
				}
			}

			// The create and invite-code panels appear only while the user has fewer than 6
			// tribes. At 6 or more they are left out.
			if (data.size() < 6) {
				layTribeContent.addView(layCreateTribe);
				layTribeContent.addView(layCodeTribe);
			}

			isLoading = false;
			mPullRefreshScrollView.onRefreshComplete();
			break;
		case SystemContact.REQ_JOIN_TRIBE:
			dismissProgressDialog();
			// Joining by code changes my tribes, so the list is fetched again.
			loadData();
			break;
		}

		return super.handleSuccessMessage(method, json);
	}

	@Override
	public int handleErrorMessage(int method, Object json) {
		switch (method) {
		case 10000:
			isLoading = false;
			mPullRefreshScrollView.onRefreshComplete();
			break;
		}
		return super.handleErrorMessage(method, json);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reloads the list, whatever the request code.
		switch (resultCode) {
		case Activity.RESULT_OK:
			loadData();
			break;
		}
	}

	/**
	 * Builds one card per tribe in data, in the same order.
	 */
	private void initMyTribeView() {
		int length = data.size();

		for (int i = 0; i < length; i++) {
			final Tribe tribe = data.get(i);
			final View tribeView = inflater.inflate(R.layout.lay_buluo,
					null);
			tribeView.findViewById(R.id.lay_top).setLayoutParams(rlp);

			TextView txtName = (TextView) tribeView
					.findViewById(R.id.txt_name);
			TextView txtLeader = (TextView) tribeView
					.findViewById(R.id.txt_leader);
			TextView txtLabel1 = (TextView) tribeView
					.findViewById(R.id.txt_lab_1);
			TextView txtLabel2 = (TextView) tribeView
					.findViewById(R.id.txt_lab_2);
			TextView txtLabel3 = (TextView) tribeView
					.findViewById(R.id.txt_lab_3);
			TextView txtLabel4 = (TextView) tribeView
					.findViewById(R.id.txt_lab_4);
			View vFlag = tribeView.findViewById(R.id.lay_flag);
			TextView txtExecday = (TextView) vFlag
					.findViewById(R.id.txt_execday);

			ImageView imgBg = (ImageView) tribeView.findViewById(R.id.img_bg);

			TextView txtMember = (TextView) tribeView
					.findViewById(R.id.txt_member);

			TextView txtEvent = (TextView) tribeView
					.findViewById(R.id.txt_event);
			ImageView imgEventUndo = (ImageView) tribeView.findViewById(R.id.img_event_undo);
			if (tribe.getNewact() == 1) {
				imgEventUndo.setVisibility(View.VISIBLE);
			} else {
				imgEventUndo.setVisibility(View.GONE);
			}
			
			TextView txtTrend = (TextView) tribeView
					.findViewById(R.id.txt_trend);
			ImageView imgTrendUndo = (ImageView) tribeView.findViewById(R.id.img_trend_undo);
			if (tribe.getNewdyn() == 1) {
				imgTrendUndo.setVisibility(View.VISIBLE);
			} else {
				imgTrendUndo.setVisibility(View.GONE);
			}

			txtName.setText(tribe.getTribeName());
			ImageDownloadService.getInstance().downLoadImage(imgBg,tribe.getBackgroundImg());
			txtLeader.setText(tribe.getX_TribeOwner().getNickName());

			txtLabel1.setText((tribe.getJ_MotherTongue_ID().getTongueName()));
			ArrayList<TribeSaylevel> sayLevels = tribe.getSaylevel();
			// Up to three say-level labels are filled in. Labels without a level are hidden.
			if (sayLevels.size() > 0) {
				txtLabel2.setText(sayLevels.get(0).getSaylevelName());
			} else {
				txtLabel2.setVisibility(View.GONE);
			}
			if (sayLevels.size() > 1) {
				txtLabel3.setText(sayLevels.get(1).getSaylevelName());
			} else {
				txtLabel3.setVisibility(View.GONE);
			}
			if (sayLevels.size() > 2) {
				txtLabel4.setText(sayLevels.get(2).getSaylevelName());
			} else {
				txtLabel4.setVisibility(View.GONE);
			}

			txtMember.setText("人数: " + tribe.getTribeNum() + '/'
					+ tribe.getTribeTotalNum());
			txtEvent.setText("活动: " + tribe.getActNum());
			txtTrend.setText("动态: " + tribe.getDynNum());

			// Flag 0 shows how many days ago the user applied. Other flags show the unread count,
			// but only when it is above 0.
			if (tribe.getFlag() == 0) {
				vFlag.setVisibility(View.VISIBLE);
				txtExecday.setText("已申请" + tribe.getExecday() + "天");
			} else {
				vFlag.setVisibility(View.GONE);

				// 处理申请未读条数
				TextView txtUndo = (TextView) tribeView.findViewById(R.id.txt_undo);
				if (tribe.getPushNum() > 0) {
					txtUndo.setVisibility(View.VISIBLE);
					txtUndo.setText(tribe.getPushNum() + "");
				} else {
					txtUndo.setVisibility(View.GONE);
				}
			}

			tribeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDetail(v, tribe.getId());
				}
			});

			tribeView.setTag(tribe.getId());
			myTribeView.add(tribeView);
		}
	}

	/**
	 * Fills the three recommendation slots from tuijiandata; a slot without a tribe is hidden.
	 */
	private void initUITuiJian() {
		ImageView[] imgs = { imgSearch1, imgSearch2, imgSearch3 };
		TextView[] txts = { txtSearch1, txtSearch2, txtSearch3 };
		for (int i = 0; i < imgs.length; i++) {
			((View) imgs[i].getParent()).setVisibility(i < tuijiandata.size() ? View.VISIBLE : View.INVISIBLE);
			if (i >= tuijiandata.size()) {
				continue;
			}
			final Tribe tuijian = tuijiandata.get(i);
			ImageDownloadService.getInstance().downloadImageRoundRectText(imgs[i],
					tuijian.getBackgroundImg(), tuijian.getJ_MotherTongue_ID().getTongueName());
			txts[i].setText(tuijian.getTribeName());
			imgs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDetail(v, tuijian.getId());
				}
			});
		}
	}

	private void showDetail(View v, String id) {
		ProgressTribeDetailActivity.showDetail(mActivity, id, v);
	}

	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 得到广播中得到的数据，并显示出来
			String dataStr = intent.getStringExtra("data");
			// 当推送无数据时
			if (TextUtils.isEmpty(dataStr)) {
				//终止广播
				abortBroadcast();
			} else {
				try {
					JSONObject obj = new JSONObject(dataStr);
					String tId = obj.optString("tribeid");
					// Only the view of the tribe whose id matches gets the pushed count. An id
					// that matches no tribe changes nothing.
					for (View tribeView : myTribeView) {
						if (TextUtils.equals(tId, (String) tribeView.getTag())) {
							TextView txtUndo = (TextView) tribeView.findViewById(R.id.txt_undo);
							txtUndo.setVisibility(View.VISIBLE);
							txtUndo.setText(obj.optString("PushNum"));
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	public void onEventMainThread(LoginStateChangedBus optionEvent) {
		// After a log off there are no tribes of mine to ask for.
		if (TribeApplication.loginer != null)
			loadData();
	}

	@Override
	public void onDestroy() {
		mActivity.unregisterReceiver(myBroadcastReceiver);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(ExecTribeEventBus optionEvent) {
		
	}

	@Override
	public void onStart() {
		// The list is refetched every time the fragment starts.
		super.onStart();
		loadData();
	}
}
