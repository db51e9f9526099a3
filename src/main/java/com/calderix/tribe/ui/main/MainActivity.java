package com.calderix.tribe.ui.main;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.calderix.frame.service.SystemConfigService;
import com.calderix.tribe.R;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.jni.FastBlur;
import com.calderix.tribe.service.ISynchronizeService;
import com.calderix.tribe.service.NotificationReceiver;
import com.calderix.tribe.service.SystemInfoTask;
import com.calderix.tribe.ui.login.RegAActivity;
import com.calderix.tribe.ui.main.eventbus.LoginStateChangedBus;
import com.calderix.tribe.ui.main.fragment.MineFragment;
import com.calderix.tribe.ui.main.fragment.ShowFragment;
import com.calderix.tribe.ui.main.fragment.TribeFragment;
import com.calderix.tribe.ui.mine.eventbus.NewMessageNumBus;

import de.greenrobot.event.EventBus;

/**
 * Main screen with three tabs, added in the order A, B, C. Tabs A and C send logged-out users to
 * RegAActivity. Tab B has no login check. The static mainActivity field points at the live
 * instance.
 */
public class MainActivity extends FragmentActivity {

	private FragmentTabHost mTabHost = null;
	private final String TAG_A = "tab_a";
	private final String TAG_B = "tab_b";
	private final String TAG_C = "tab_c";
	private LayoutInflater inflater;
	// “我的”标签上的新消息提示点
	private View newPoint;
	public static boolean isForeground = false;
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null once the activity is destroyed.
	 */
	public static MainActivity mainActivity;
	/**
	 * Holds the time of the last back press that showed the exit toast. It starts at 0, so the
	 * first press always shows the toast.
	 */
	private long mExitTime; // 用来判断退出
	private ViewGroup contentLay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		mainActivity = this;
		setContentView(R.layout.activity_main);
		contentLay = (ViewGroup) findViewById(R.id.lay_content);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		inflater = LayoutInflater.from(this);
		initTabSpace();
		// The tab switch inside is posted, so it runs after onCreate returns, when all three tabs
		// exist.
		checklogOff();
		syndb();
		UmengUpdateAgent.update(this);
		JPushInterface.init(getApplicationContext());
		NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the push notification if it is showing.
		mNotificationManager.cancel(NotificationReceiver.Notification_ID);
	}

	/**
	 * 检查用户是否退出
	 */
	private void checklogOff() {
		if (TribeApplication.loginer == null) {
			// Posted to the main looper so the switch happens after the current lifecycle call
			// finishes. Index 1 is tab B, the only tab without a login check.
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (mTabHost != null) {
						mTabHost.setCurrentTab(1);
					}
				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so a logout made elsewhere sends the user back to tab B.
		checklogOff();
		int newMsgCount = SystemConfigService.getInstance().getIntValue(
				"new_msg_count");
		// Any nonzero count, including a negative one, shows the dot.
		if (newMsgCount == 0) {
			newPoint.setVisibility(View.GONE);
		} else {
			newPoint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 约定每次启动的时候同步数据库
	 */
	public static void syndb() {
		// Static so it can run without an instance. It does nothing while the service reference is
		// null.
		ISynchronizeService synchronizeService = TribeApplication.synchronizeService;
		if (synchronizeService != null) {
			try {
				synchronizeService.submit(SystemInfoTask.class.getName());
			} catch (RemoteException e) {
				// A RemoteException is only logged, and the sync request is dropped.
				e.printStackTrace();
			}
		}
	}

	//初始化三个Tab
	private void initTabSpace() {
		TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		TabHost.TabSpec specA = mTabHost.newTabSpec(TAG_A);
		View aView = initTabSpec(R.drawable.tab_1_selector,
				R.string.title_buluo, tabWidget);
		specA.setIndicator(aView);
		// 在未登录时拦截触摸事件，进入登陆页面
		mTabHost.addTab(specA, TribeFragment.class, null);
		aView.setOnTouchListener(new View.OnTouchListener() {
			/*
			 * 登录拦截
			 */
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MobclickAgent.onEvent(MainActivity.this, "Click_ClanButton");
				// The analytics event fires for every touch event, not once per tap. Only
				// ACTION_UP is consumed when logged out, so the tap never selects this tab.
				if (TribeApplication.loginer == null
						&& event.getAction() == MotionEvent.ACTION_UP) {
					final Intent intent = new Intent(MainActivity.this,
							RegAActivity.class);
					startActivity(intent);
					return true;
				}
				return false;
			}
		});
		TabHost.TabSpec specB = mTabHost.newTabSpec(TAG_B);
		View bView = initTabSpec(R.drawable.tab_2_selector, R.string.title_show,
				tabWidget);
		specB.setIndicator(bView);
		mTabHost.addTab(specB, ShowFragment.class, null);
		bView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MobclickAgent.onEvent(MainActivity.this, "Click_ShowButton");
				// Returns false so normal tab switching still happens.
				return false;
			}
		});
		TabHost.TabSpec specC = mTabHost.newTabSpec(TAG_C);
		View cView = initTabSpec(R.drawable.tab_3_selector, R.string.title_mine,
				tabWidget);
		newPoint = cView.findViewById(R.id.img_new_point);
		specC.setIndicator(cView);
		cView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MobclickAgent.onEvent(MainActivity.this, "Click_MyButton");
				// 登录拦截
				if (TribeApplication.loginer == null
						&& event.getAction() == MotionEvent.ACTION_UP) {
					final Intent intent = new Intent(MainActivity.this,
							RegAActivity.class);
					startActivity(intent);
					return true;
				}
				return false;
			}
		});
		// Added last, which fixes the indices at A=0, B=1, C=2. checklogOff relies on index 1.
		mTabHost.addTab(specC, MineFragment.class, null);
	}

	//初始化单个Tab的配置
	private View initTabSpec(int imageId, int titleId, TabWidget tabWidget) {
		// Inflated with the tab widget's layout params but not attached; setIndicator adds it to
		// the widget.
		View tabView = inflater.inflate(R.layout.tabspce_main, tabWidget,
				false);
		ImageView imageview = (ImageView) tabView
				.findViewById(R.id.tab_image);
		imageview.setImageResource(imageId);
		TextView txtName = (TextView) tabView.findViewById(R.id.tab_txt);
		txtName.setText(titleId);
		return tabView;
	}

	@Override
	protected void onDestroy() {
		mainActivity = null;
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_slide_remain);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_remain);
	}

	/**
	 * 顶部主页事件
	 * 
	 * @param view
	 */
	public void headCleck(View view) {
	}

	// android物理返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second press within 2000 ms finishes the activity; otherwise the toast shows and
			// the window restarts. Back is always consumed here.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 模糊背景
	 */
	public void blur(View view) {
		// Snapshots contentLay, blurs the copy with radius 20 and sets it as the view's
		// background. contentLay must already be measured. A scaleFactor of 4 would draw a
		// 1080x1920 layout into 270x480, but 1 keeps full size.
		this.contentLay.setDrawingCacheEnabled(true);
		this.contentLay.buildDrawingCache();
		Bitmap bkg = this.contentLay.getDrawingCache();
		float scaleFactor = 1;
		float radius = 20;
		Bitmap overlay = Bitmap.createBitmap(
				(int) (contentLay.getMeasuredWidth() / scaleFactor),
				(int) (contentLay.getMeasuredHeight() / scaleFactor),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);
		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		view.setBackground(new BitmapDrawable(getResources(), overlay));
		// drawBitmap has already copied the pixels into overlay, so releasing the cache does not
		// affect the background.
		contentLay.setDrawingCacheEnabled(false);
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void onEventMainThread(NewMessageNumBus optionEvent) {
		if (optionEvent.getNewsnum() == 0) {
			newPoint.setVisibility(View.GONE);
		} else {
			newPoint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 退出登录时隐藏新消息提示点
	 */
	public void onEventMainThread(LoginStateChangedBus optionEvent) {
		// This only hides the dot. It reappears on the next onStart or NewMessageNumBus event.
		if(TribeApplication.loginer == null){
			newPoint.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
