/*
 * Sets a new password without asking for the old one. The two entries must be non-empty and match,
 * and then only xinpass is posted to the same change-password URL that EditPSDActivity uses. On
 * success the new password is written into the saved login member, and RESULT_OK is returned to
 * the caller before the screen closes. A checkbox toggles both fields between masked and plain
 * text.
 */
package com.calderix.tribe.ui.mine;

import android.app.Activity;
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
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemContact;
import com.calderix.tribe.util.ToastUtils;

public class EditPSDNewActivity extends BaseTribeActivity {
	private EditText edtNew1, edtNew2;
	private String newPsd;

	public EditPSDNewActivity() {
		activity_LayoutId = R.layout.mine_psd_new;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}

	@Override
	protected void rightButton(View btn) {
		super.rightButton(btn);
		newPsd = edtNew1.getText().toString();
		String newPsd2 = edtNew2.getText().toString();
		// An empty first entry sends nothing and shows no message. A non-empty entry that differs
		// from the second gets the mismatch toast.
		if (!TextUtils.isEmpty(newPsd)) {
			if (!TextUtils.equals(newPsd, newPsd2)) {
				Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				showProgressDialog();
				RequestParams rp = Urls.putSaveParam(null);
				rp.put("xinpass", newPsd);
				client.postRequest(SystemContact.REQ_RESET_PSD, Urls.USER_CHANGE_PWD, rp, this);
			}
		}

	}

	@Override
	public int handleSuccessMessage(int method, Object json) {
		dismissProgressDialog();
		TribeApplication.loginer.setLoginPW(newPsd);
		TribeApplication.saveMember(TribeApplication.loginer);

		// Set before finish so that the activity which started this one receives RESULT_OK in its
		// result callback.
		setResult(Activity.RESULT_OK);
		ToastUtils.showToast(this, "修改成功");
		finish();
		return super.handleSuccessMessage(method, json);
	}

	@Override
	protected void initView() {
		super.initView();
		edtNew1 = (EditText) findViewById(R.id.edt_psd1);
		edtNew2 = (EditText) findViewById(R.id.edt_psd2);
		CheckBox cb = (CheckBox) findViewById(R.id.cbx_psd);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Checked masks both fields, and unchecked shows them as plain text.
					edtNew1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					edtNew2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					edtNew1.setInputType(InputType.TYPE_CLASS_TEXT);
					edtNew2.setInputType(InputType.TYPE_CLASS_TEXT);
				}
			}
		});
	}

}
