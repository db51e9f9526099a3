/*
 * Login screen that checks that the username and password fields are filled, then posts them as a
 * login request. Replies come back through two base-class callbacks keyed by the request code. For
 * the login request, notifyDataChanged parses and stores the returned user, resumes push,
 * broadcasts a login-state event and binds the push id. handleSuccessMessage closes the progress
 * dialog and finishes the screen with RESULT_OK, so a caller that started it for a result learns
 * the login succeeded.
 */
package com.calderix.tribe.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.loopj.android.http.RequestParams;
import com.calderix.tribe.R;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.model.AdvancedUser;
import com.calderix.tribe.service.MyReceiver;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.ui.main.eventbus.LoginStateChangedBus;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemContact;
import com.calderix.tribe.util.ToastUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class LoginActivity extends BaseTribeActivity {

	private EditText edtUserName, edtPsd;

	public LoginActivity() {
		// Assigned in the constructor, so it is in place before any lifecycle method runs.
		this.activity_LayoutId = R.layout.aty_lay_login_old;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		cancelFullProgressView();
	}

	@Override
	protected void initView() {
		super.initView();

		edtUserName = (EditText) findViewById(R.id.edt_username);
		edtPsd = (EditText) findViewById(R.id.edt_psd);

		findViewById(R.id.btn_login).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Username is checked first, so only the first empty field gets the toast
						// and focus, and no request is sent.
						if (TextUtils
								.isEmpty(edtUserName.getText().toString())) {
							ToastUtils.showToast(LoginActivity.this,
									getString(R.string.error_empty_username));
							edtUserName.requestFocus();
						} else if (TextUtils.isEmpty(edtPsd.getText()
								.toString())) {
							ToastUtils.showToast(LoginActivity.this,
									getString(R.string.error_empty_psd));
							edtPsd.requestFocus();
						} else {
							String psd = LoginActivity.this.edtPsd.getText()
									.toString();
							// Base parameters come from Urls.putSaveParam, and the credentials are
							// added on top of them.
							RequestParams rp = Urls.putSaveParam(null);
							rp.put("username", edtUserName.getText().toString());
							rp.put("password", psd);
							// REQ_LOGIN is the tag both reply callbacks switch on to recognise
							// this response.
							client.postRequest(SystemContact.REQ_LOGIN,
									Urls.USER_LOGIN, rp, LoginActivity.this);
							// The dialog stays up until handleSuccessMessage dismisses it for
							// REQ_LOGIN.
							showProgressDialog();
						}
					}
				});

	}

	@Override
	public void notifyDataChanged(int method, JSONObject object) {
		switch (method) {
		case SystemContact.REQ_LOGIN:
			// The user object is read from the reply's data field.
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
		case SystemContact.REQ_LOGIN:
			dismissProgressDialog();
			// RegAActivity starts this screen for a result and finishes itself when it gets
			// RESULT_OK.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
		// Every method code, including REQ_LOGIN, still reaches the base handler.
		return super.handleSuccessMessage(method, json);
	}

}
