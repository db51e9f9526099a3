/*
 * Shows one tribe activity: its banner, schedule, fee, place, sign-up counts, a grid of
 * participants, and a single action button. `initView` turns the serialized `item` extra into a
 * `HuoDongItem`. `loadData` sends request 10002, `notifyDataChanged` replaces `item` with the
 * response, and `handleSuccessMessage` redraws it through `setData`. The button becomes delete,
 * expired, cancel or sign-up, based on ownership, deadline and sign-up state. Each apply, cancel
 * or delete uses request code `REQ_APPLY_HUODONG`. After it, the owner's screen closes, while
 * anyone else's reloads the details.
 */
package com.calderix.tribe.ui.tribe;

import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calderix.tribe.R;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.model.AdvancedUser;
import com.calderix.tribe.model.DynamicDetail;
import com.calderix.tribe.model.DynamicFile;
import com.calderix.tribe.model.DynamicItem;
import com.calderix.tribe.model.HuoDongItem;
import com.calderix.tribe.model.HuoDongJoiner;
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.ui.member.ProgressMemberDetailActivity;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemContact;
import com.calderix.tribe.util.TimerUtils;
import com.calderix.tribe.util.ToastUtils;
import com.calderix.tribe.view.ThemeMsgDialog;

import org.json.JSONObject;

/**
 * 活动详情
 * 
 */
public class TribeHuoDongDetailActivity extends BaseTribeActivity {
	private ImageView imgBg;
	private TextView txtName;
	private TextView txtTimeBegin;
	private TextView txtPay;
	private TextView txtSite;
	private TextView txtMemberJoined;
	private TextView txtMember;
	private TextView txtDetail;
	private TextView txtTimeStop;
	private GridView gridView;
	/**
	 * The grid adapter reads the `item` field live, so it picks up a replaced `item` after
	 * `notifyDataSetChanged`.
	 */
	private MemberAdapter adapter;
	private Button btnJoin;

	private HuoDongItem item = new HuoDongItem();

	{
		// This runs before any constructor body and gives the base class its layout resource.
		activity_LayoutId = R.layout.aty_detail_huodong;
	}

	@Override
	protected void initView() {
		super.initView();
		DynamicItem tempItem = (DynamicItem) getIntent().getSerializableExtra(
				"item");
		// Data is copied out of the passed `DynamicItem`; its id is what `loadData` sends as
		// `dynid`.
		item.copy(tempItem);
		imgBg = (ImageView) findViewById(R.id.img_bg);
		txtName = (TextView) findViewById(R.id.txt_name);
		txtTimeBegin = (TextView) findViewById(R.id.txt_time_begin);
		txtPay = (TextView) findViewById(R.id.txt_pay);
		txtSite = (TextView) findViewById(R.id.txt_site);
		txtMemberJoined = (TextView) findViewById(R.id.txt_member_joined);
		txtMember = (TextView) findViewById(R.id.txt_member);
		txtDetail = (TextView) findViewById(R.id.txt_detail);
		txtTimeStop = (TextView) findViewById(R.id.txt_time_stopjoin);
		btnJoin = (Button) findViewById(R.id.btn_tojoin);
		gridView = (GridView) findViewById(R.id.base_list);
		adapter = new MemberAdapter();
		gridView.setAdapter(adapter);


		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int displaywidth = dm.widthPixels;
		// 图片的比例缩放
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				displaywidth, getResources().getInteger(
						R.integer.dongtai_image_height)
						* displaywidth / 320);
		imgBg.setLayoutParams(llp);

		// The default is true; with false the top-right button, which opens this tribe's activity
		// list, is hidden.
		boolean showAll = getIntent().getBooleanExtra("showAll", true);
		if (!showAll) {
			findViewById(R.id.btn_top_right).setVisibility(View.GONE);
		}
	}

	private void setData() {
		// 背景
		if (!item.getTb_DynamicFile_Detl().isEmpty())
			ImageDownloadService
					.getInstance()
					.downLoadImage(
							imgBg,
							item.getTb_DynamicFile_Detl().get(0).getFilePath());
		DynamicDetail itemInfo = item.getTb_Dynamic_Dtel();
		txtName.setText(itemInfo.getDynamicTitle());
		txtTimeBegin.setText(itemInfo.getBeginDT());
		txtPay.setText(String.format("%s元/人", itemInfo.getEventsFees()));
		txtSite.setText(itemInfo.getEventsAddress());
		// 参加情况
		txtMemberJoined.setText(String.format("%d", itemInfo.getCurrentNum()));
		txtMember.setText(String.format("成员%d | 访客%d", item.getMembersNum(),
				item.getVisitorNum()));
		txtDetail.setText(itemInfo.getDynamicContent());
		txtTimeStop.setText(itemInfo.getDeadlineDT());
		// Makes the grid recount and rebind participants from the freshly loaded item.
		adapter.notifyDataSetChanged();
		// The button is rebuilt on each refresh because ownership, deadline and sign-up state can
		// change between loads.
		setupJoinBtn();
	}

	@Override
	public int handleSuccessMessage(int method, Object json) {
		switch (method) {
		// 刷新详情
		case 10002:
			dismissProgressDialog();
			setData();
			break;
		// 报名、取消或删除之后, 来处的列表重新加载; 删除了的活动关闭
		case SystemContact.REQ_APPLY_HUODONG:
			// `RESULT_OK` tells the opening list to reload.
			setResult(RESULT_OK);
			// For the owner this request was a delete, so the screen closes. For anyone else the
			// progress dialog stays open until the 10002 reload that `notifyDataChanged` starts
			// finishes and dismisses it.
			if (isMine()) {
				dismissProgressDialog();
				finish();
			}
			break;
		}
		// The base handler runs for every code, including ones handled above.
		return super.handleSuccessMessage(method, json);
	}

	/**
	 * The branch order matters: owners get delete even after the deadline, and past the deadline a
	 * signed-up user can no longer cancel.
	 */
	private void setupJoinBtn() {
		// 删除的逻辑
		if (isMine()) {
			btnJoin.setText("删除活动");
			btnJoin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletion is refused when more than one sign-up exists; with zero or one, a
					// confirmation dialog is offered.
					if (item.getTb_DynamicSignUp_Detl().size() > 1) {
						ThemeMsgDialog tmd = new ThemeMsgDialog(
								TribeHuoDongDetailActivity.this, "提示",
								"本场活动已有人报名，无法删除。",
								new ThemeMsgDialog.OnConfirmListener() {

									@Override
									public void onConfirm() {
									}
								}, null);
						tmd.show();
					} else {
						ThemeMsgDialog tmd = new ThemeMsgDialog(
								TribeHuoDongDetailActivity.this, "提示",
								"您是否确认删除此活动？",
								new ThemeMsgDialog.OnConfirmListener() {

									@Override
									public void onConfirm() {
										showProgressDialog();
										RequestParams rp = Urls
												.putSaveParam(null);
										rp.put("dynid", item.getId());
										// Delete uses the same endpoint and request code as
										// cancelling a sign-up; the response handlers tell the two
										// apart with `isMine()`.
										client.postRequest(
												SystemContact.REQ_APPLY_HUODONG,
												Urls.ACTDYNAMIC_APPLY_NO, rp,
												TribeHuoDongDetailActivity.this);
									}
								}, new ThemeMsgDialog.OnCancelListener() {

									@Override
									public void onCancel() {
									}
								});
						tmd.show();
					}
				}
			});
		}
		// 活动已过期 无法参加
		else if (TimerUtils.isAfterTime(item.getTb_Dynamic_Dtel()
				.getDeadlineDT(), nowtime)) {
			// A disabled button ignores taps, so no listener is needed in this branch.
			btnJoin.setEnabled(false);
			btnJoin.setText("已过期");
		}
		// 取消报名
		else if (item.getIsApply() == 1) {
			btnJoin.setText("取消报名");
			btnJoin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ThemeMsgDialog tmd = new ThemeMsgDialog(
							TribeHuoDongDetailActivity.this, "提示",
							"您是否确定要取消报名？",
							new ThemeMsgDialog.OnConfirmListener() {

								@Override
								public void onConfirm() {
									showProgressDialog();
									RequestParams rp = Urls.putSaveParam(null);
									rp.put("dynid", item.getId());
									client.postRequest(
											SystemContact.REQ_APPLY_HUODONG,
											Urls.ACTDYNAMIC_APPLY_NO, rp,
											TribeHuoDongDetailActivity.this);
								}
							}, new ThemeMsgDialog.OnCancelListener() {

								@Override
								public void onCancel() {
								}
							});
					tmd.show();
				}
			});
		}
		// 报名
		else {
			btnJoin.setText("报名");
			btnJoin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// When `isCanApply` is 0, only a toast is shown and no request is sent.
					if (item.getIsCanApply() == 0) {
						ToastUtils.showToast(
								TribeHuoDongDetailActivity.this,
								"此活动仅允许部落内成员报名参加，请加入部落后再尝试报名。");
					} else {
						showProgressDialog();
						RequestParams rp = Urls.putSaveParam(null);
						rp.put("dynid", item.getId());
						client.postRequest(
								SystemContact.REQ_APPLY_HUODONG,
								Urls.ACTDYNAMIC_APPLY, rp,
								TribeHuoDongDetailActivity.this);
					}
				}
			});
		}
	}

	@Override
	public void notifyDataChanged(int method, JSONObject object) {
		super.notifyDataChanged(method, object);
		switch (method) {
		case 10002:
			// The whole item is replaced from the response's `data` field; `setData` then reads
			// this new object.
			item = gson.fromJson(object.optString("data"), HuoDongItem.class);
			break;
		// After a sign-up or cancel, reload the details so the counts, members and button state are
		// rebuilt; a deleted activity has nothing to reload.
		case SystemContact.REQ_APPLY_HUODONG:
			// Owners skip the reload because the activity has been deleted and the screen is
			// closing.
			if (!isMine()) {
				loadData();
			}
			break;
		}
	}

	private boolean isMine() {
		// A null-tolerant comparison of the logged-in uid with the creator's id.
		return TextUtils.equals(TribeApplication.uid, item.getJ_User_ID().getId());
	}

	private class MemberAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return item.getTb_DynamicSignUp_Detl().size();
		}

		@Override
		public HuoDongJoiner getItem(int position) {
			return item.getTb_DynamicSignUp_Detl().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is; only a null `convertView` inflates a new one, and
			// the click listener is reset on each bind so it targets the current joiner.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lay_head_small, null);
			}
			HuoDongJoiner signUp = getItem(position);
			final AdvancedUser joiner = signUp.getJ_User_ID();
			ImageView imgHead = (ImageView) convertView
					.findViewById(R.id.img_head);
			ImageDownloadService.getInstance().downLoadHead(imgHead,
					joiner.getTb_User_Info().getHead());
			imgHead.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// No source view is passed for participant avatars, unlike the header taps.
					ProgressMemberDetailActivity.showDetail(
							TribeHuoDongDetailActivity.this, joiner.getId(),
							null);
				}
			});

			ImageView imgGuest = (ImageView) convertView
					.findViewById(R.id.img_guest);
			// 是否为成员
			imgGuest.setVisibility(signUp.getIsMembers() == 0 ? View.VISIBLE
					: View.GONE);

			return convertView;
		}
	}

	@Override
	protected void rightButton(View btn) {
		super.rightButton(btn);
		// Opens the activity list for this activity's tribe; the list reads the `tribeid` extra.
		Intent intent = new Intent(this, TribeHuoDongListActivity.class);
		intent.putExtra("tribeid", item.getJ_Tribe_ID().getId());
		startActivity(intent);
	}

	@Override
	protected void loadData() {
		super.loadData();
		RequestParams rp = Urls.putSaveParam(null);
		rp.put("dynid", item.getId());
		// Request code 10002 links this call to the detail cases in both response handlers.
		client.postRequest(10002,
				Urls.ACTDYNAMIC_INFO, rp, this);
	}
}
