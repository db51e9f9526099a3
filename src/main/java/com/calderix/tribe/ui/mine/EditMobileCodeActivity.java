/*
 * Verifies the code sent to a phone number and, once the server accepts it, records that number as
 * the logged-in member's activated mobile. The number arrives as the "mobile" intent extra, is
 * shown read-only, and is sent together with the typed code. The resend link asks for a new code
 * for the same number. The change-number link returns -2 to the caller. A successful check saves
 * the member and finishes with RESULT_OK.
 */
package com.calderix.tribe.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calderix.tribe.R;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemContact;

public class EditMobileCodeActivity extends BaseTribeActivity {

	private TextView txtMobile;
	private EditText edtCode;
	private String mobile;

	public EditMobileCodeActivity() {
		activity_LayoutId = R.layout.mine_mobile_code;
	}
			
	@Override
	protected void rightButton(View btn) {
		super.rightButton(btn);
		String code=edtCode.getText().toString();
		// An empty code sends nothing and gives no feedback.
		if(!TextUtils.isEmpty(code)){
			showProgressDialog();
			RequestParams rp=Urls.putSaveParam(null);
			rp.put("Mobile", mobile);
			rp.put("bindcode", code);
			// The reply reaches handleSuccessMessage tagged REQ_CHECK_CODE, which is the only
			// method that closes this screen.
			client.postRequest(SystemContact.REQ_CHECK_CODE, Urls.USER_BIND_PHONE_CODE, rp, this);
		} 
	}
	
	@Override
	protected void initView() {
		super.initView();
		mobile=getIntent().getStringExtra("mobile");
		edtCode=(EditText) findViewById(R.id.edt_code);
		txtMobile=(TextView) findViewById(R.id.txt_mobile);
		txtMobile.setText(mobile);		
		findViewById(R.id.resend).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showProgressDialog();
				RequestParams rp=Urls.putSaveParam(null);
				rp.put("Mobile", mobile);
				// A successful resend also reaches handleSuccessMessage, but REQ_SEND_CODE falls
				// to the default branch, so it only dismisses the dialog.
				client.postRequest(SystemContact.REQ_SEND_CODE, Urls.USER_BIND_PHONE, rp, EditMobileCodeActivity.this);
			}
		});	
		findViewById(R.id.txt_remobile).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// -2 tells the caller to let the user enter another number
				setResult(-2);
				finish();
			}
		});	
	}	
	
	@Override
	public int handleSuccessMessage(int method, Object json) {
		dismissProgressDialog();
		switch (method) {
		case SystemContact.REQ_CHECK_CODE:
			// The shared loginer object is changed in place before it is saved, so screens that
			// read TribeApplication.loginer afterwards see the new, activated number.
			TribeApplication.loginer.setMobile(mobile);
			TribeApplication.loginer.setActivationMobile(1);
			TribeApplication.saveMember(TribeApplication.loginer);
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
		return super.handleSuccessMessage(method, json);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}	
}
