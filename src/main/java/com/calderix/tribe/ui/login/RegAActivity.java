/*
 * Registration screen with three entry paths: a phone number plus SMS code, WeChat sign-in, or a
 * link to the password login screen. Sending a code posts the phone number and starts a 60-second
 * countdown. The countdown runs on a Timer thread and updates the send button through a Handler. A
 * successful code check or WeChat registration stores the returned user, resumes push and opens
 * RegBActivity. Both RegBActivity and LoginActivity are started under RESULT_REG_UPDATEINFO, and a
 * RESULT_OK from either makes this screen finish with RESULT_OK too.
 */
package com.calderix.tribe.ui.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.loopj.android.http.RequestParams;
import com.calderix.tribe.R;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.model.AdvancedUser;
import com.calderix.tribe.model.SystemInfo;
import com.calderix.tribe.service.MyReceiver;
import com.calderix.tribe.service.UMService;
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.ui.main.eventbus.LoginStateChangedBus;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.FileUtils;
import com.calderix.tribe.util.SystemContact;
import com.calderix.tribe.util.ToastUtils;
import com.calderix.tribe.view.WebActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RegAActivity extends BaseTribeActivity {

	private View viewLogin;
	private Button btnWeChat,btnCodeSend,btnNext;
	private EditText edtPhone,edtCode;
	/**
	 * A daemon timer that lives as long as the activity; it is cancelled in onDestroy, after which
	 * it accepts no new tasks.
	 */
	private Timer mTimer = new Timer(true);
	/**
	 * The running countdown task, replaced each time a code is sent.
	 */
	private ClockTimerTask mTimerTask;
	private String oauthSelect = null;

	public RegAActivity() {
		this.activity_LayoutId = R.layout.aty_lay_reg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		cancelFullProgressView();
	}

	@Override
	protected void initView() {
		super.initView();

		this.btnWeChat = (Button) findViewById(R.id.btn_wechat);
		this.btnCodeSend = (Button) findViewById(R.id.btn_send_code);
		this.edtPhone = (EditText) findViewById(R.id.edt_phone);
		this.edtCode = (EditText) findViewById(R.id.edt_code);
		this.btnNext = (Button) findViewById(R.id.btn_next);
		viewLogin = findViewById(R.id.lay_bottom);

		this.btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone field is checked before the code, and the code-check request goes to
				// the register URL with both values.
				if (TextUtils.isEmpty(edtPhone.getText().toString())) {
					ToastUtils.showToast(RegAActivity.this,
							getString(R.string.error_empty_phone));
					edtPhone.requestFocus();
				} else if (TextUtils.isEmpty(edtCode.getText().toString())) {
					ToastUtils.showToast(RegAActivity.this,
							getString(R.string.error_empty_code));
					edtCode.requestFocus();
				} else {
					RequestParams rp = Urls.putSaveParam(null);
					rp.put("Mobile", edtPhone.getText().toString());
					rp.put("bindcode", edtCode.getText().toString());
					client.postRequest(SystemContact.REQ_CHECK_CODE,
							Urls.USER_REGISTER, rp, RegAActivity.this);
					showProgressDialog();
				}
			}
		});

		this.viewLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same request code as the RegBActivity launch, so onActivityResult
				// handles a successful login the same way as a finished registration.
				startActivityForResult(new Intent(RegAActivity.this,
						LoginActivity.class), SystemContact.RESULT_REG_UPDATEINFO);
			}
		});

		this.btnCodeSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(edtPhone.getText().toString())) {
					ToastUtils.showToast(RegAActivity.this,
							getString(R.string.error_empty_phone));
					edtPhone.requestFocus();
				} else {
					// The phone field is locked once a code is requested, so the number cannot
					// change while the code is pending.
					edtPhone.setEnabled(false);
					RequestParams rp = Urls.putSaveParam(null);
					rp.put("Mobile", edtPhone.getText().toString());
					client.postRequest(SystemContact.REQ_SEND_CODE,
							Urls.SEND_VERIFICATION_CODE, rp, RegAActivity.this);
					// The countdown starts as soon as the request is posted, whatever the server
					// replies.
					startLockTimer();
				}
			}
		});

		findViewById(R.id.txt_protocol).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(RegAActivity.this,
								WebActivity.class);
						// Opens the user agreement URL from SystemInfo in a WebActivity, with a
						// fixed title.
						intent.putExtra("url", SystemInfo.getInstance()
								.getUseagreement());
						intent.putExtra("t", "协议");
						startActivity(intent);
					}
				});

		// 第三方登录
		btnWeChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				UMService.getInstance().loginByWX(RegAActivity.this,
						new UMService.OauthLoginCallBack() {
							@Override
							public void loginSuccess(
									final HashMap<String, String> regMap) {
								// Runs off the UI thread because loadImageSync downloads the
								// avatar and saveFile writes it to disk.
								new Thread() {
									public void run() {
										// The avatar URL is taken out of the map, so it is not
										// sent as a plain field; the saved file is uploaded as
										// "head" in its place.
										String headimgurl = regMap
												.remove("headimgurl");
										RequestParams rp = Urls
												.putSaveParam(new Urls.MyRequestParams(
														regMap));
										if (!TextUtils.isEmpty(headimgurl)) {
											Bitmap bitmap = ImageDownloadService
													.getInstance()
													.loadImageSync(
															headimgurl);

											// If saving fails, the stack trace is printed and the
											// registration is still posted without a head image.
											try {
												File path = FileUtils
														.saveFile(
																RegAActivity.this,
																bitmap,
																"head.jpg");
												rp.put("head", path);
											} catch (IOException e) {
												e.printStackTrace();
											}
										}

										// Marks which sign-in provider the registration came from.
										rp.put("softname", "wechat");
										client.postRequest(SystemContact.REQ_REG,
												Urls.OAUTH_REG, rp,
												RegAActivity.this);
									};
								}.start();
							}

							@Override
							public void loginError() {

							}

							@Override
							public void loginCancel() {
							}
						});
			}
		});

	}

	@Override
	public void notifyDataChanged(int method, JSONObject object) {
		switch (method) {
		case SystemContact.REQ_REG:
		// Both cases fall through to the same handling: a WeChat registration and a phone-code
		// check each return a user that is stored the same way.
		case SystemContact.REQ_CHECK_CODE:
			AdvancedUser user = gson.fromJson(object.optString("data"),
					AdvancedUser.class);
			TribeApplication.saveMember(user);
			// 恢复推送功能
			JPushInterface.resumePush(this);
			EventBus.getDefault().post(new LoginStateChangedBus());
			MyReceiver.bindRegId(getApplication());
			break;
		default:
			break;
		}

	}

	@Override
	public int handleSuccessMessage(int method, Object json) {
		switch (method) {
		case SystemContact.REQ_REG:
		case SystemContact.REQ_CHECK_CODE:
			dismissProgressDialog();
			// Started under RESULT_REG_UPDATEINFO, so RegBActivity's RESULT_OK finishes this
			// screen as well.
			startActivityForResult(new Intent(this, RegBActivity.class),
					SystemContact.RESULT_REG_UPDATEINFO);
			break;
		default:
			break;
		}
		return super.handleSuccessMessage(method, json);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches both LoginActivity and RegBActivity, since both are launched with this request
		// code.
		if (requestCode == SystemContact.RESULT_REG_UPDATEINFO && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer first keeps further ticks from reaching the handler of a destroyed
		// activity.
		mTimer.cancel();
		super.onDestroy();
	}

	// ======================
	//
	// 倒计时
	//
	// ======================

	private Handler timeHandler = new Handler() {
		// Ticks arrive here from the Timer thread, so the button is only changed on the Handler's
		// thread. For example, a tick with arg1 59 shows "59" followed by the resend label.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == ClockTimerTask.UPDATE_CLOCK) {
				int seconds = msg.arg1;
				btnCodeSend.setText(seconds + getString(R.string.lab_code_resend));
			} else if (msg.what == ClockTimerTask.STOP_CLOCK) {
				// Without this cancel, the task would keep running with secondsLeft below zero and
				// send STOP_CLOCK every second.
				if (null != mTimerTask) mTimerTask.cancel();
				btnCodeSend.setEnabled(true);
				btnCodeSend.setText(R.string.lab_code_send);
				btnCodeSend.setTextColor(getResources().getColor(
						R.color.theme_white));
			}
		};
	};

	/**
	 * 倒计时
	 */
	public void startLockTimer() {
		if (null != mTimer) {
			// Cancelling the old task keeps two countdowns from running at once, so a new send
			// restarts the count at 60.
			if (null != mTimerTask) mTimerTask.cancel();
			btnCodeSend.setEnabled(false);
			mTimerTask = new ClockTimerTask();
			// No initial delay, then a fixed-delay period of 1000 ms, so the first tick comes at
			// once.
			mTimer.schedule(mTimerTask, 0, 1 * 1000);
		}
	}

	/**
	 * 计时间隔
	 */
	private class ClockTimerTask extends TimerTask {
		/**
		 * Message codes the handler uses to tell a countdown tick from the final stop.
		 */
		static final int UPDATE_CLOCK = 1;
		static final int STOP_CLOCK = 2;

		int secondsLeft = 60;

		public ClockTimerTask() {
			secondsLeft = 60;
		}

		@Override
		public void run() {
			int time;
			android.os.Message msg;
			// Zero or below selects the stop message; any positive count selects a display update.
			if (secondsLeft <= 0) {
				msg = timeHandler.obtainMessage(STOP_CLOCK);
			} else {
				msg = timeHandler.obtainMessage(UPDATE_CLOCK);
			}
			// Post-decrement sends the current value, then lowers it. The ticks show 60 at 0 s
			// down to 1 at 59 s. At 60 s secondsLeft is 0, so STOP_CLOCK is sent instead.
			time = secondsLeft--;
			// arg1 carries the count to the handler; the STOP_CLOCK branch ignores it.
			msg.arg1 = time;
			msg.sendToTarget();
		}
	}

}
