/*
 * Lets the signed-in user change their password by entering the old one and then the new one
 * twice. The top-right button checks the fields and posts both passwords to the change-password
 * URL. The success callback then stores the new password on TribeApplication.loginer, saves that
 * member and closes the screen. A link opens the forgot-password page in WebActivity, and a
 * checkbox switches all three fields between masked and plain text.
 */
package com.calderix.tribe.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.calderix.tribe.R;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.model.SystemInfo;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemContact;
import com.calderix.tribe.util.ToastUtils;
import com.calderix.tribe.view.WebActivity;

public class EditPSDActivity extends BaseTribeActivity {
	private EditText edtOld, edtNew1, edtNew2;
	private View txtForget;
	/**
	 * Kept as a field because the success callback runs after the request returns, and it writes
	 * this value into the saved login.
	 */
	private String newPsd;

	public EditPSDActivity() {
		activity_LayoutId = R.layout.mine_psd;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}

	@Override
	protected void rightButton(View btn) {
		super.rightButton(btn);
		String oldPsd = edtOld.getText().toString();
		// If the old password is empty, or the first new entry is empty, nothing is sent and no
		// message is shown. Only a mismatch between the two new entries gets a toast.
		if (!TextUtils.isEmpty(oldPsd)) {
			newPsd = edtNew1.getText().toString();
			String newPsd2 = edtNew2.getText().toString();
			if (!TextUtils.isEmpty(newPsd)) {
				if (!TextUtils.equals(newPsd, newPsd2)) {
					Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
				} else {
					showProgressDialog();
					// The old password goes as yuanpass and the new one as xinpass. The request is
					// tagged REQ_RESET_PSD.
					RequestParams rp = Urls.putSaveParam(null);
					rp.put("yuanpass", oldPsd);
					rp.put("xinpass", newPsd);
					client.postRequest(SystemContact.REQ_RESET_PSD, Urls.USER_CHANGE_PWD, rp, this);
				}
			}
		}
	}

	@Override
	public int handleSuccessMessage(int method, Object json) {
		dismissProgressDialog();
		// The stored login password changes only in this success path, so a request that does not
		// succeed leaves the saved member as it was.
		TribeApplication.loginer.setLoginPW(newPsd);
		TribeApplication.saveMember(TribeApplication.loginer);
		ToastUtils.showToast(this, "修改成功");
		finish();
		return super.handleSuccessMessage(method, json);
	}

	@Override
	protected void initView() {
		super.initView();
		edtOld = (EditText) findViewById(R.id.edt_oldpsd);
		edtNew1 = (EditText) findViewById(R.id.edt_psd1);
		edtNew2 = (EditText) findViewById(R.id.edt_psd2);
		txtForget = findViewById(R.id.txt_forget);
		txtForget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditPSDActivity.this, WebActivity.class);
				intent.putExtra("url", SystemInfo.getInstance().getForgotpwd());
				intent.putExtra("t", "忘记密码");
				startActivity(intent);
			}
		});
		CheckBox cb = (CheckBox) findViewById(R.id.cbx_psd);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Checked means masked, because the password variation hides the text.
					// Unchecked drops the fields to plain visible text.
					edtNew1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					edtNew2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					edtOld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					edtNew1.setInputType(InputType.TYPE_CLASS_TEXT);
					edtNew2.setInputType(InputType.TYPE_CLASS_TEXT);
					edtOld.setInputType(InputType.TYPE_CLASS_TEXT);
				}
			}
		});
	}

}
