/*
 * Shows one tribe's feed of posts in an inherited paged list, under a header built from the Tribe
 * passed in the intent, with a slide-out bar for creating voice, photo or event posts. Requests go
 * out through client.postRequest with integer request ids; for each response notifyDataChanged
 * parses the payload into fields such as tribe, shareUrl, iscreate and createMsg, and
 * handleSuccessMessage then acts on those fields. initView sets width and tribe before calling
 * super.initView, and setupListView and getAdapter read both. A receiver registered in onCreate
 * and removed in onDestroy re-fetches the tribe when a notification for it arrives.
 */
package com.calderix.tribe.ui.tribe;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.calderix.frame.adapter.BaseListAdapter;
import com.calderix.frame.view.RectImageView;
import com.calderix.tribe.R;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.adapter.AdapterDongTai;
import com.calderix.tribe.model.AdvancedUser;
import com.calderix.tribe.model.DynamicItem;
import com.calderix.tribe.model.Tribe;
import com.calderix.tribe.model.systeminfo.TribeSaylevel;
import com.calderix.tribe.model.systeminfo.UserInterest;
import com.calderix.tribe.service.NotificationReceiver;
import com.calderix.tribe.service.UMService;
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.BaseTribeListActivity;
import com.calderix.tribe.ui.tribe.eventbus.ExecTribeEventBus;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemContact;
import com.calderix.tribe.util.ToastUtils;
import com.calderix.tribe.view.CtrlDialog;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 部落内部
 */
public class TribeDetailInsideActivity extends
		BaseTribeListActivity<DynamicItem> implements CtrlDialog.OnPopuItemClickListener,
		AdapterDongTai.OnZanListener {
	/**
	 * The current tribe. It starts as the ITEM_KEY extra and parseJsonForObj replaces it on each
	 * 10001 response. Listeners read this field when they fire, so they always see the latest
	 * object.
	 */
	private Tribe tribe;
	/**
	 * Intent extra key. Callers must put a Serializable Tribe under it, because initView casts it
	 * directly.
	 */
	public static final String ITEM_KEY = "item_key";

	/**
	 * Screen width in pixels. It sets the header height (width * 207 / 320), the create bar's x
	 * positions and the adapter's photo grid width.
	 */
	private int width;
	private View topBg;
	private TextView topTitle;
	private ImageView imgBg;
	private Button cbxCreate;
	private View vCreate, viewHead;
	/**
	 * Top of the window's visible display frame, read in initView and passed to CtrlDialog for
	 * positioning.
	 */
	private int stateHeight;
	private PopupWindow mPopupWindow;

	private TextView txtNewMsgToast, txtNewMember;

	private View layNewMember;

	public TribeDetailInsideActivity() {
		// Sets the inherited layout id in the constructor so it is in place before onCreate runs.
		activity_LayoutId = R.layout.aty_tribe_detail_inside;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "new" extra decides whether the guide popup over the share button is shown.
		boolean isNew = getIntent().getBooleanExtra("new", false);
		if (isNew) {
			// The one-second delay lets the header lay out first, since initPopupWindow reads
			// img_add's height and screen position. A screen left within that second shows nothing.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The check inside skips the popup if the activity is already finishing when
					// the delay runs out.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!isFinishing()) {
								initPopupWindow(findViewById(R.id.img_add));
							}
						}
					});
				}
			}, 1000);
		}
		IntentFilter iFilter = new IntentFilter(NotificationReceiver.NOTIFICATION_ACTION);
		// The priority places this receiver ahead of lower-priority receivers of the ordered
		// broadcast, so abortBroadcast can stop the broadcast before it reaches them.
		iFilter.setPriority(2);
		registerReceiver(myBroadcastReceiver, iFilter);
	}

	/**
	 * Empty data is swallowed. A payload whose tribeid matches this tribe, e.g. {"tribeid":"42"}
	 * while tribe id is "42", triggers a re-fetch and stops the broadcast. Other tribes' data and
	 * unparseable JSON pass on to later receivers.
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String data = intent.getStringExtra("data");
			if (TextUtils.isEmpty(data)) {
				abortBroadcast();// 中断广播继续传递
			} else {
				try {
					JSONObject object = new JSONObject(data);
					String tId = object.optString("tribeid");
					if (TextUtils.equals(tId, tribe.getId())) {
						getNewTribe();
						abortBroadcast();// 中断广播继续传递
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate. Unregistering here keeps the receiver from
		// outliving the activity.
		unregisterReceiver(myBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected String noDataStr() {
		return "暂无动态";
	}

	@Override
	protected void initView() {
		Rect frame = new Rect();
		// Measured first because rightButton hands stateHeight to CtrlDialog.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		stateHeight = frame.top;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		tribe = (Tribe) getIntent().getSerializableExtra(ITEM_KEY);
		super.initView();
		topBg = findViewById(R.id.lay_top_title);
		topTitle = (TextView) findViewById(R.id.txt_top_title);
		vCreate = findViewById(R.id.lay_create);
		cbxCreate = (Button) findViewById(R.id.cbx_add);
		// The voice and photo buttons work the same way: log an event, open the creator with the
		// tribe id, and collapse the bar. They use RESULT_CREATE_TRIBE_DONGTAI so that a RESULT_OK
		// return reloads the feed.
		findViewById(R.id.img_add_radio).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(TribeDetailInsideActivity.this,
								"Create_Show_Voice");
						Intent intent = new Intent(
								TribeDetailInsideActivity.this,
								CreateRadioActivity.class);
						intent.putExtra("tribeid", tribe.getId());
						startActivityForResult(intent, SystemContact.RESULT_CREATE_TRIBE_DONGTAI);
						moveButton(false);
					}
				});
		findViewById(R.id.img_add_pic).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(TribeDetailInsideActivity.this,
						"Create_Show_image");
				Intent intent = new Intent(TribeDetailInsideActivity.this,
						CreatePhotoActivity.class);
				intent.putExtra("tribeid", tribe.getId());
				startActivityForResult(intent, SystemContact.RESULT_CREATE_TRIBE_DONGTAI);
				moveButton(false);
			}
		});
		// An event creator is not opened directly. Request 10902 asks the server first, and
		// handleSuccessMessage then opens CreateHuoDongActivity or shows the returned message.
		findViewById(R.id.img_add_event).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(TribeDetailInsideActivity.this,
						"Create_Show_Activity");
				moveButton(false);
				showProgressDialog();
				RequestParams rp = Urls.putSaveParam(null);
				rp.put("tribeid", tribe.getId());
				client.postRequest(10902,
						Urls.ACTDYN_IS_CREATE, rp, TribeDetailInsideActivity.this);
			}
		});
		cbxCreate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected state means expanded, so passing the opposite toggles the bar.
				moveButton(!v.isSelected());
			}
		});
		// Any scroll first collapses the bar. The title bar is transparent while the header row is
		// at the top and opaque otherwise. Comparing firstVisibleItem with its last value hides or
		// shows the button: 3→4 hides it, 4→2 shows it, and 4→4 changes nothing. isHide keeps an
		// animation from restarting on every callback in the same direction.
		listView.getRefreshableView().setOnScrollListener(
				new AbsListView.OnScrollListener() {
					volatile int tempVisible = 0;
					volatile boolean isHide = false;

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						moveButton(false);
						if (firstVisibleItem == 0) {
							// Drawable alpha runs from 0 to 255, while view alpha runs from 0 to
							// 1.
							topBg.getBackground().setAlpha(0);
							topTitle.setAlpha(0);
						} else {
							topBg.getBackground().setAlpha(255);
							topTitle.setAlpha(1);
						}
						if (firstVisibleItem > tempVisible) {
							// 向下
							if (!isHide) {
								isHide = true;
								hideButton(true);
							}
						} else if (firstVisibleItem < tempVisible) {
							if (isHide) {
								isHide = false;
								hideButton(false);
							}
						}
						tempVisible = firstVisibleItem;
					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition accounts for the added header view, whose position yields no
				// item, so header taps are ignored.
				DynamicItem item = (DynamicItem) parent
						.getItemAtPosition(position);
				if (item != null) {
					// Hands the detail screen the same time base the adapter uses, so relative
					// times match.
					item.setTimeNow(((AdapterDongTai) adapter).getTimeNow());
					AbstractTribeDongTaiDetailActivity.showDongTaiDetail(
							TribeDetailInsideActivity.this, item, 1, false);
				}
			}
		});
		setData();
	}

	@Override
	protected void rightButton(View btn) {
		super.rightButton(btn);
		// The dialog is anchored to the button and limited by the tribe's power info. The user's
		// choice comes back through onPopuClick.
		CtrlDialog ctrlDialog = new CtrlDialog(this, btn, stateHeight,
				tribe.getTb_TribePower_Info(), this);
		ctrlDialog.show();
	}

	private void setData() {
		topTitle.setText(tribe.getTribeName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; any other result leaves the screen unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == SystemContact.RESULT_CREATE_TRIBE_DONGTAI) {// 发动态
				showProgressDialog();
				reloadData();
			} else if (requestCode == SystemContact.RESULT_DYNAMIC_DETAIL) {
				// Without data the whole feed reloads. With data, only the item matching dynid
				// gets its like count, comment count and liked flag patched, and the list is
				// redrawn without a request.
				if (data == null) {
					showProgressDialog();
					reloadData();
				} else {
					String dynid = data.getStringExtra("dynid");
					int zanNum = data.getIntExtra("zan", 0);
					int commentnum = data.getIntExtra("comment", 0);
					int ismygood = data.getIntExtra("ismygood", 0);
					DynamicItem item = adapter.getItemById(dynid);
					item.setGoodNum(zanNum);
					item.setCommentNum(commentnum);
					item.setIsmyGood(ismygood);
					adapter.notifyDataSetChanged();
				}
			} else if (requestCode == SystemContact.RESULT_ACTDYNAMIC_DETAIL) {
				showProgressDialog();
				reloadData();
			} else if (requestCode == 10019) {
				if (data != null
						&& TextUtils.equals("3",
								data.getStringExtra("powerid"))) {// 解散成功后关闭当前界面
					finish();
				} else {
					getNewTribe();
				}
			} else if (requestCode == 10025) {
				getNewTribe();
			}
		}
	}

	/**
	 * Sends request 10001 with encoded params. notifyDataChanged replaces tribe from the reply,
	 * then handleSuccessMessage rebuilds the header and title.
	 */
	protected void getNewTribe() {
		RequestParams rp = Urls.putSaveParam(null);
		rp.put("tribeid", tribe.getId());
		client.postRequest(10001, Urls.TRIBE_INFO,
				Urls.encodeRP(rp), this);
	}

	/**
	 * Set when a moveButton animation starts and cleared in its onAnimationEnd. Calls made in
	 * between, such as the collapse sent from every onScroll, are dropped.
	 */
	boolean isInAnim;

	private void moveButton(boolean isChecked) {
		if (isInAnim) {
		} else {
			// Returns without action when the bar is already in the requested state.
			if (isChecked != cbxCreate.isSelected()) {
				isInAnim = true;
				cbxCreate.setClickable(false);
				ValueAnimator moveX;
				if (!isChecked) {
					// Collapse slides from fully shown to showing only the toggle button. With
					// width 1080, vCreate 600 and the button 120, x goes from 480 to 960, and the
					// strip is hidden at the end.
					moveX = ObjectAnimator.ofFloat(vCreate, "x", width
							- vCreate.getWidth(), width
							- cbxCreate.getWidth());
					moveX.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							vCreate.findViewById(R.id.hsv).setVisibility(
									View.GONE);
							cbxCreate.setSelected(false);
							cbxCreate.setClickable(true);
							isInAnim = false;
						}

						@Override
						public void onAnimationCancel(Animator animation) {
						}
					});
				} else {
					// Expand runs the reverse slide. The strip is made visible at the start so it
					// is drawn while sliding in.
					moveX = ObjectAnimator.ofFloat(vCreate, "x", width
							- cbxCreate.getWidth(), width - vCreate.getWidth());
					moveX.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
							vCreate.findViewById(R.id.hsv).setVisibility(
									View.VISIBLE);
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							cbxCreate.setSelected(true);
							cbxCreate.setClickable(true);
							isInAnim = false;
						}

						@Override
						public void onAnimationCancel(Animator animation) {
						}
					});
				}
				AnimatorSet animSet = new AnimatorSet();
				animSet.play(moveX);
				animSet.start();
			}
		}
	}

	/**
	 * Not guarded by isInAnim and leaves the selected state alone. Hiding slides from the current
	 * x to width, just off the right edge. Showing slides back to the collapsed position, width
	 * minus the button width.
	 */
	private void hideButton(boolean toHide) {
		ValueAnimator moveX;
		if (toHide) {
			moveX = ObjectAnimator
					.ofFloat(vCreate, "x", new float[] { vCreate.getX(), width });
		} else {
			moveX = ObjectAnimator
					.ofFloat(vCreate, "x", new float[] { width,
							width - cbxCreate.getWidth() });
		}
		AnimatorSet animSet = new AnimatorSet();
		animSet.play(moveX);
		animSet.start();
	}

	@Override
	protected void setupListView() {
		super.setupListView();
		// Inflated without a parent; the top area's size is set explicitly below.
		viewHead = inflater.inflate(R.layout.lay_tribe_detail_inside_head, null);
		listView.getRefreshableView().addHeaderView(viewHead);
		// The header's top area keeps a 320:207 ratio to the screen width. For width 1080 that is
		// 1080 * 207 / 320 = 698 after integer division.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(width,
				width * 207 / 320);
		viewHead.findViewById(R.id.lay_top).setLayoutParams(llp);
		layNewMember = viewHead.findViewById(R.id.lay_add_member);
		txtNewMember = (TextView) layNewMember.findViewById(R.id.txt_member_new);
		txtNewMsgToast = (TextView) viewHead.findViewById(R.id.txt_new_toast);
		setupHeadData();
	}

	/**
	 * Called from setupListView and after each tribe refresh. Labels are removed and member slots
	 * reset before refilling, so repeated calls don't stack views; click listeners are reassigned
	 * each time.
	 */
	public void setupHeadData() {
		// The applicant banner appears only when the apply count is positive and ApplyView is 1.
		if (tribe.getApplyNum() > 0 && tribe.getApplyView() == 1) {
			layNewMember.setVisibility(View.VISIBLE);
			txtNewMember.setText(String.format("已有%d位申请加入部落",
					tribe.getApplyNum()));
		} else {
			layNewMember.setVisibility(View.GONE);
		}
		imgBg = (ImageView) viewHead.findViewById(R.id.img_bg);
		ImageDownloadService.getInstance().downLoadImage(imgBg,
				tribe.getBackgroundImg());
		TextView txtName = (TextView) viewHead.findViewById(R.id.txt_name);
		txtName.setText(tribe.getTribeName());
		TextView txtLabel1 = (TextView) viewHead.findViewById(R.id.txt_lab_1), txtLabel2 = (TextView) viewHead
				.findViewById(R.id.txt_lab_2), txtLabel3 = (TextView) viewHead
				.findViewById(R.id.txt_lab_3), txtLabel4 = (TextView) viewHead
				.findViewById(R.id.txt_lab_4);
		txtLabel1.setText(tribe.getJ_MotherTongue_ID().getTongueName());
		// Up to three say levels fill fixed label slots; any further levels are not shown.
		ArrayList<TribeSaylevel> sayLevels = tribe.getSaylevel();
		if (sayLevels.size() > 0) {
			txtLabel2.setVisibility(View.VISIBLE);
			txtLabel2.setText(sayLevels.get(0).getSaylevelName());
		} else {
			txtLabel2.setVisibility(View.GONE);
		}
		if (sayLevels.size() > 1) {
			txtLabel3.setVisibility(View.VISIBLE);
			txtLabel3.setText(sayLevels.get(1).getSaylevelName());
		} else {
			txtLabel3.setVisibility(View.GONE);
		}
		if (sayLevels.size() > 2) {
			txtLabel4.setVisibility(View.VISIBLE);
			txtLabel4.setText(sayLevels.get(2).getSaylevelName());
		} else {
			txtLabel4.setVisibility(View.GONE);
		}

		LinearLayout layLabel = (LinearLayout) viewHead
				.findViewById(R.id.lay_label);
		layLabel.removeAllViews();
		ArrayList<UserInterest> interestLabel = tribe.getJ_UserInterest_ID();
		for (UserInterest userInterest : interestLabel) {
			View layInterest = inflater.inflate(R.layout.lay_label_black, null);
			TextView txtLabel = (TextView) layInterest
					.findViewById(R.id.txt_label);
			txtLabel.setText(userInterest.getInterestName());
			layLabel.addView(layInterest);
		}
		final LinearLayout layMember = (LinearLayout) viewHead
				.findViewById(R.id.lay_member);
		// lay_member must have at least six children. All six are hidden first, keeping their
		// space, and then the first min(6, member count) are shown. With 4 members, slots 0–3 show
		// and slots 4–5 stay invisible.
		for (int i = 0; i < 6; i++) {
			layMember.getChildAt(i).setVisibility(View.INVISIBLE);
		}
		int size = Math.min(6, tribe.getTribeMembers().size());
		for (int i = 0; i < size; i++) {
			View vMember = layMember.getChildAt(i);
			vMember.setVisibility(View.VISIBLE);
			final AdvancedUser member = tribe.getTribeMembers().get(i);
			final RectImageView imgHead = (RectImageView) vMember
					.findViewById(R.id.img_head);
			// 头像在绘制前才开始加载，只加载一次
			imgHead.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							imgHead.getViewTreeObserver()
									.removeOnPreDrawListener(this);
							ImageDownloadService.getInstance().downLoadHead(
									imgHead, member.getTb_User_Info().getHead());
							return true;
						}
					});
			ImageView imgLevel = (ImageView) vMember
					.findViewById(R.id.img_level);
			// The member's level selects the level of the badge image's drawable.
			imgLevel.setImageLevel(member.getUserLevel());
		}
		layNewMember.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The banner forwards to the member row, so both open the member list with the
				// same extras.
				layMember.performClick();
			}
		});
		layMember.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(TribeDetailInsideActivity.this,
						"Check_UserList");
				Intent intent = new Intent(TribeDetailInsideActivity.this,
						TribeMemberActivity.class);
				intent.putExtra("tribeid", tribe.getId());
				intent.putExtra("max", tribe.getTribeTotalNum());
				intent.putExtra("tribeName", tribe.getTribeName());
				intent.putExtra("shareUrl", shareUrl);
				intent.putExtra("ApplyView", tribe.getApplyView());
				startActivityForResult(intent, 10025);
			}
		});
		viewHead.findViewById(R.id.img_add).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// shareUrl is fetched lazily. The first tap sends REQ_GET_SHAREURL, and
						// handleSuccessMessage shares once the URL is stored. Later taps share at
						// once.
						if (TextUtils.isEmpty(shareUrl)) {
							RequestParams rp = Urls.putSaveParam(null);
							rp.put("tribeid", tribe.getId());
							client.postRequest(SystemContact.REQ_GET_SHAREURL,
									Urls.USER_GET_TINY_URL, rp,
									TribeDetailInsideActivity.this);
						} else {
							showShare();
						}
					}
				});
		// The unread badge and its click listener are set only when the push count is non-zero.
		if (tribe.getPushNum() == 0)
			txtNewMsgToast.setVisibility(View.GONE);
		else {
			txtNewMsgToast.setVisibility(View.VISIBLE);
			txtNewMsgToast.setText(String.format("%d条未读消息",tribe.getPushNum()));
			txtNewMsgToast.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TribeDetailInsideActivity.this,
							TribeNewDynamicListActivity.class);
					intent.putExtra("dyncommentarry", tribe.getDyncommentarry());
					startActivityForResult(intent, 10025);
				}
			});
		}
	}

	@Override
	protected BaseListAdapter<DynamicItem> getAdapter() {
		// The photo grid gets the screen width minus a fixed dimen.
		int tableWidth = (int) (width - getResources().getDimension(
				R.dimen.table_nine_photo_cut_width));
		return new AdapterDongTai(this, tableWidth, this);
	}

	@Override
	protected void afterLoadedNewData() {
		// Gives the adapter the nowtime that came with the latest load, so post times are shown
		// relative to it.
		super.afterLoadedNewData();
		((AdapterDongTai) adapter).setTimeNow(nowtime);
	}

	@Override
	protected void loadData() {
		// page and pagesize are inherited paging state. The reply to request 10000 is parsed with
		// getJsonType.
		RequestParams rp = Urls.putSaveParam(null);
		rp.put("tribeid", tribe.getId());
		rp.put("page", page);
		rp.put("pagesize", pagesize);
		client.postRequest(10000, Urls.TRIBE_DYNAMIC, rp,
				this);
	}

	@Override
	protected Type getJsonType() {
		// The anonymous TypeToken subclass keeps the List<DynamicItem> generic type that Gson
		// needs.
		return new TypeToken<List<DynamicItem>>() {
		}.getType();
	}

	@Override
	public void notifyDataChanged(int method, JSONObject object) {
		// Runs super first, then stores the parsed fields per request id for handleSuccessMessage
		// to use.
		super.notifyDataChanged(method, object);
		switch (method) {
		case 10001:
			JSONObject tribeJson = object.optJSONObject("data");
			parseJsonForObj(tribeJson);
			break;
		case SystemContact.REQ_GET_SHAREURL:
			JSONObject data = object.optJSONObject("data");
			if (data != null)
				shareUrl = data.optString("tinyurl");
			break;
		case SystemContact.REQ_EXEC_TRIBE:
			// Posts ExecTribeEventBus so other subscribers can react to leaving the tribe;
			// handleSuccessMessage then closes this screen.
			EventBus.getDefault().post(new ExecTribeEventBus());
			break;
		case 10902:
			JSONObject jsonData = object.optJSONObject("data");
			iscreate = jsonData.optInt("iscreate");
			createMsg = jsonData.optString("message");
			break;
		}
	}

	private void parseJsonForObj(JSONObject jsonObject) {
		// Replaces the whole object, so earlier references to the old tribe become stale.
		tribe = 
			gson.fromJson(jsonObject.toString(),
					Tribe.class);
	}

	private String shareUrl;

	private void showShare() {
		// The share text is the logged-in user's nickname, an invitation phrase and the tribe
		// name, with shareUrl as the link, offered for four platforms.
		UMService.getInstance().share(
				this,
				getString(R.string.app_name),
				new StringBuilder(String.valueOf(TribeApplication.loginer.getNickName()))
						.append("邀请您加入部落:").append(tribe.getTribeName())
						.toString(),
				shareUrl,
				null,
				SHARE_MEDIA.QZONE,
				SHARE_MEDIA.QQ,
				SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE
				);
	}

	@Override
	public int handleSuccessMessage(int method, Object json) {
		// Dismisses the progress dialog on every success, whatever request started it.
		dismissProgressDialog();
		switch (method) {
		case 10001:
			// Rebuilds the header and the title from the tribe that notifyDataChanged replaced for
			// this same response.
			setupHeadData();
			setData();
			break;
		case SystemContact.REQ_EXEC_TRIBE:
			finish();
			break;
		case SystemContact.REQ_GET_SHAREURL:
			showShare();
			break;
		case SystemContact.REQ_POST_ZAN:
			dismissProgressDialog();
			// tempZanItem is set by zanItem. On success the item is marked as liked and its count
			// goes up by one, e.g. 5 to 6. The field is then cleared so a repeated callback can't
			// count twice.
			if (tempZanItem != null) {
				tempZanItem.setIsmyGood(1);
				tempZanItem.setGoodNum(tempZanItem.getGoodNum() + 1);
				tempZanItem = null;
				adapter.notifyDataSetChanged();
			}
			break;
		case 10902:
			// iscreate was stored by notifyDataChanged for this same response. The creator uses
			// the feed reload request code so a new event refreshes the list.
			if(iscreate == 1){
				Intent intent = new Intent(this,
						CreateHuoDongActivity.class);
				intent.putExtra("tribeid", tribe.getId());
				startActivityForResult(intent, SystemContact.RESULT_CREATE_TRIBE_DONGTAI);
			}else{
				ToastUtils.showToast(this, createMsg);
			}
			break;
		}
		// Always falls through to the base handler after the cases above.
		return super.handleSuccessMessage(method, json);
	}

	private int iscreate;
	private String createMsg;
	private DynamicItem tempZanItem;

	@Override
	public int handleErrorMessage(int method, Object json) {
		return super.handleErrorMessage(method, json);
	}

	/**
	 * Shows a full-screen transparent overlay holding a guide image. Its top margin places it
	 * below the header: width * 207 / 320 plus 1.25 times the anchor's height. With width 1080 and
	 * height 96 that is 698 + 96 / 4 * 5 = 698 + 120 = 818.
	 */
	private void initPopupWindow(View parentView) {
		LinearLayout imageView = (LinearLayout) inflater.inflate(
				R.layout.img_new_tribe, null);
		View img = imageView.getChildAt(0);
		LinearLayout.LayoutParams rp = (LinearLayout.LayoutParams) img
				.getLayoutParams();
		int[] locat = new int[2];
		parentView.getLocationOnScreen(locat);

		rp.topMargin = width * 207 / 320 + parentView.getHeight() / 4 * 5;

		img.setLayoutParams(rp);
		mPopupWindow = new PopupWindow(imageView,
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Color 0 is fully transparent, so only the guide image is visible over the screen.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAtLocation(parentView, Gravity.TOP | Gravity.RIGHT, 0,
				0);
		mPopupWindow.update();
		// A tap anywhere on the overlay dismisses it.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}

	@Override
	public void onPopuClick(String powerId, String execName) {
		if (TextUtils.equals(execName, "set")
				|| TextUtils.equals(execName, "del")) {
			Intent intent = new Intent(this, EditTribeActivity.class);
			intent.putExtra("power", tribe.getTb_TribePower_Info());
			intent.putExtra("tribe", tribe);
			startActivityForResult(intent, 10019);
		} else if (TextUtils.equals(execName, "out")) {
			showProgressDialog();
			RequestParams rp = Urls.putSaveParam(null);
			rp.put("tribeid", tribe.getId());
			rp.put("powerid", powerId);
			client.postRequest(SystemContact.REQ_EXEC_TRIBE, Urls.TRIBE_EXEC, rp,
					this);
		}
	}

	@Override
	public void zanItem(DynamicItem item) {
		showProgressDialog();
		tempZanItem = item;
		RequestParams rp = Urls.putSaveParam(null);
		rp.put("dynid", item.getId());
		client.postRequest(SystemContact.REQ_POST_ZAN, Urls.DYNAMIC_ISGOOD, rp,
				this);
	}
}
