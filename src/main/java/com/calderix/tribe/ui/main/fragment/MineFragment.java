package com.calderix.tribe.ui.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.calderix.tribe.R;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.model.AdvancedUser;
import com.calderix.tribe.service.ISynchronizeService;
import com.calderix.tribe.service.UpdateMsgTask;
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.curriculum.CurriculumActivity;
import com.calderix.tribe.ui.main.eventbus.LoginStateChangedBus;
import com.calderix.tribe.ui.mine.EditMyInfoActivity;
import com.calderix.tribe.ui.mine.FeedbackActivity;
import com.calderix.tribe.ui.mine.MessageListActivty;
import com.calderix.tribe.ui.mine.MyCareTribeListActivity;
import com.calderix.tribe.ui.mine.MyDongTaiListActivity;
import com.calderix.tribe.ui.mine.MyTribeHuoDongListActivity;
import com.calderix.tribe.ui.mine.SettingActivity;
import com.calderix.tribe.ui.mine.eventbus.NewMessageNumBus;
import com.calderix.tribe.util.BlurUtils;
import com.calderix.tribe.util.SystemContact;
import com.calderix.tribe.view.BaseTribeFragment;

import de.greenrobot.event.EventBus;

/**
 * The "mine" tab. It shows TribeApplication.loginer's profile, blurs the avatar into the header
 * background, and reacts to message-count and login-state events.
 */
public class MineFragment extends BaseTribeFragment {

	private ImageView imgBg;
	private ImageView imgHead;
	private TextView txtNick;
	private TextView txtBalaid;
	private TextView txtConstellation;
	private TextView txtLanguage;
	private ImageView imgGender;
	private TextView txtSite;
	private ImageView imgCountry;
	private View layNews;
	private View layFollows;
	private View layMessage;
	private View layFeedback;
	private View laySetting;
	private View layMyHuoDong;
	private View layCurriculum;
	private AdvancedUser user;
	private TextView txtMessage;
	private ImageView imgNewDot;
	private TextView txtUnRead;
	private ImageView imgUnRead;
	private TextView txtCountry;
	/**
	 * Becomes true after imgBg's first pre-draw pass. Until then, blurring waits for layout.
	 */
	private boolean hasDraw;

	public MineFragment() {
		this.activity_LayoutId = R.layout.frame_mine;
	}

	@Override
	protected void initView() {
		super.initView();
		imgBg = (ImageView) mParent.findViewById(R.id.img_bg);
		imgHead = (ImageView) mParent.findViewById(R.id.img_head);
		txtNick = (TextView) mParent.findViewById(R.id.txt_nick);
		txtBalaid = (TextView) mParent.findViewById(R.id.txt_balaid);
		txtConstellation = (TextView) mParent.findViewById(R.id.txt_constellation);
		txtLanguage = (TextView) mParent.findViewById(R.id.txt_language);
		imgGender = (ImageView) mParent.findViewById(R.id.img_gender);
		txtSite = (TextView) mParent.findViewById(R.id.txt_site);
		txtCountry = (TextView) mParent.findViewById(R.id.txt_country);
		imgCountry = (ImageView) mParent.findViewById(R.id.img_country);
		layNews = mParent.findViewById(R.id.lay_news);
		layFollows = mParent.findViewById(R.id.lay_follow);
		layMessage = mParent.findViewById(R.id.lay_message);
		layFeedback = mParent.findViewById(R.id.lay_feedback);
		laySetting = mParent.findViewById(R.id.lay_setting);
		layMyHuoDong = mParent.findViewById(R.id.lay_events);
		layCurriculum = mParent.findViewById(R.id.lay_curriclium);
		txtMessage = (TextView) mParent.findViewById(R.id.txt_message);
		imgNewDot = (ImageView) mParent.findViewById(R.id.img_message);
		txtUnRead = (TextView) mParent.findViewById(R.id.txt_unread);
		imgUnRead = (ImageView) mParent.findViewById(R.id.img_unread);
		// 按 320:175 的宽高比设置背景图大小
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int displaywidth = dm.widthPixels;
		// Height is width * 175 / 320, using integer division. For example, 1080 px wide gives
		// 189000 / 320 = 590 px. Multiplying first keeps precision.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(displaywidth, 175 * displaywidth / 320);
		imgBg.setLayoutParams(rlp);
		mParent.findViewById(R.id.lay_top).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mActivity, "Click_MyDetials_UserDetails");
				// Request code 10017 is the only one onActivityResult reloads for.
				startActivityForResult(new Intent(mActivity, EditMyInfoActivity.class), SystemContact.RESULT_UPDATE_INFO);
			}
		});
		layNews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mActivity, "Click_MyDetials_Dynamic");
				Intent intent = new Intent(mActivity, MyDongTaiListActivity.class);
				startActivity(intent);
			}
		});
		layFollows.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mActivity, "Click_MyDetials_Care");
				Intent intent = new Intent(mActivity, MyCareTribeListActivity.class);
				startActivity(intent);
			}
		});
		layMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mActivity, "Click_MyDetials_Message");
				Intent intent = new Intent(mActivity,MessageListActivty.class);
				startActivity(intent);
			}
		});
		layFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mActivity, "Click_MyDetials_Feedback");
				Intent intent = new Intent(mActivity, FeedbackActivity.class);
				startActivity(intent);
			}
		});
		laySetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mActivity, "Click_MyDetials_Setting");
				Intent intent = new Intent(mActivity, SettingActivity.class);
				startActivity(intent);
			}
		});
		layMyHuoDong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mActivity, "Click_MyDetials_Activity");
				Intent intent = new Intent(mActivity,
						MyTribeHuoDongListActivity.class);
				startActivity(intent);
			}
		});
		layCurriculum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mActivity, "Click_MyDetials_Course");
				Intent intent = new Intent(mActivity,
						CurriculumActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit leaves the displayed profile as it is.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SystemContact.RESULT_UPDATE_INFO:
				loadData();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 模糊我的头像背景
	 */
	public void blurBg() {
		// Loads in the background and blurs on the main thread when the head arrives. If the
		// bitmap is null, the background stays unchanged.
		ImageDownloadService.getInstance().getImageLoader().loadImage(
				user.getTb_User_Info().getHead(), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
						if (bmp != null) {
							BlurUtils.blur(mActivity, bmp, imgBg);
						}
					}
				});
	}

	@Override
	protected void loadData() {
		super.loadData();
		cancelDialog();
		// Precondition: loginer and every nested info object read below are non-null. None of them
		// are checked.
		user = TribeApplication.loginer;
		ImageDownloadService.getInstance().downLoadHeadFrame(imgHead, user.getTb_User_Info().getHead());
		txtNick.setText(user.getNickName());
		txtBalaid.setText("ID:" + user.getBlahNo());
		// Sex "1" shows the male icon and "2" the female icon. Any other value, including null,
		// hides the icon; TextUtils.equals accepts null.
		if (TextUtils.equals("1", user.getTb_User_Info().getSex())) {
			imgGender.setVisibility(View.VISIBLE);
			imgGender.setImageResource(R.drawable.ic_man_w);
		} else if (TextUtils.equals("2", user.getTb_User_Info().getSex())) {
			imgGender.setVisibility(View.VISIBLE);
			imgGender.setImageResource(R.drawable.ic_women_w);
		} else {
			imgGender.setVisibility(View.GONE);
		}
		// 设置星座
		if (user.getTb_User_Info().getJ_Constellation_ID().getId() != null) {
			txtConstellation.setText(user.getTb_User_Info().getJ_Constellation_ID().getConstellationName());
		} else {
			txtConstellation.setText("星座未设置");
		}
		if (user.getTb_User_Info().getJ_MotherTongue_Info_Id().getId() != null) {
			txtLanguage.setText(user.getTb_User_Info()
					.getJ_MotherTongue_Info_Id().getTongueName());
		} else {
			txtLanguage.setText("语言未设置");
		}
		if (user.getTb_User_Info().getJ_currentAddress_tbCI_ID().getId() != null) {
			txtSite.setText(user.getTb_User_Info()
					.getJ_currentAddress_tbCI_ID().getCity());
		} else {
			txtSite.setText("所在地未设置");
		}
		// The country has no placeholder text, unlike the fields above.
		txtCountry.setText(user.getTb_User_Info().getJ_country_info_ID()
				.getCountryNameCN());
		ImageDownloadService.getInstance().downLoadImage(imgCountry, user
				.getTb_User_Info().getJ_country_info_ID().getNationalFlag());
		// On the first load, blurring waits until imgBg has its size from initView. The listener
		// removes itself so it fires once, and returning true lets that frame draw.
		if (!hasDraw) {
			imgBg.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							imgBg.getViewTreeObserver()
									.removeOnPreDrawListener(this);
							hasDraw = true;
							blurBg();
							return true;
						}
					});
		} else {
			// Later loads blur at once because imgBg is already laid out.
			blurBg();
		}
	}

	/**
	 * 在 onCreate 和 onDestroy 中注册和解注册事件
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lasts from onCreate to onDestroy, so events can arrive while the fragment
		// is in the background.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 新消息更新
	 * @param optionEvent
	 */
	public void onEventMainThread(NewMessageNumBus optionEvent) {
		// Zero hides the badge and clears the text. Any other value shows "未读" followed by the
		// count.
		if (optionEvent.getNewsnum() == 0) {
			imgUnRead.setVisibility(View.GONE);
			txtUnRead.setText("");
		} else {
			imgUnRead.setVisibility(View.VISIBLE);
			txtUnRead.setText("未读" + optionEvent.getNewsnum());
		}
	}

	/**
	 * 登录状态发生变化时重新加载个人信息
	 * @param optionEvent
	 */
	public void onEventMainThread(LoginStateChangedBus optionEvent) {
		// A login or a profile change reloads the profile; after a log off there is none to show.
		if (TribeApplication.loginer != null)
			loadData();
	}
	/**
	 * 用户显示的时候需要刷新是否有未读的消息
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Every start asks the sync service to run UpdateMsgTask. This is skipped while the
		// service reference is null.
		ISynchronizeService synchronizeService = TribeApplication.synchronizeService;
		if (synchronizeService != null) {
			try {
				synchronizeService.submit(UpdateMsgTask.class.getName());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};
}
