/*
 * First step of binding a phone number: asks the server to send a code to the number typed here,
 * then opens EditMobileCodeActivity for that number. The verification screen's result decides what
 * happens next. A result of -2 clears the field for another try. RESULT_OK is passed up to this
 * screen's caller. Any other result closes this screen without setting a result.
 */
package com.calderix.tribe.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.calderix.tribe.R;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemContact;

/**
 * 更换手机 1
 */
public class EditMobileNewActivity extends BaseTribeActivity {
	
	private EditText edtMobile;
	private String mobileStr;

	public EditMobileNewActivity() {
		activity_LayoutId = R.layout.mine_mobile;
	}
		
	@Override
	protected void initView() {
		super.initView();
		edtMobile=(EditText) findViewById(R.id.edt_mobile);
	}
	
	@Override
	protected void rightButton(View btn) {
		super.rightButton(btn);
		// The number is captured at send time; it is the value later handed to the verification
		// screen.
		mobileStr=edtMobile.getText().toString();
		if(!TextUtils.isEmpty(mobileStr)){
			showProgressDialog();
			RequestParams rp=Urls.putSaveParam(null);
			rp.put("Mobile", mobileStr);
			client.postRequest(SystemContact.REQ_SEND_CODE, Urls.USER_BIND_PHONE, rp, this);
		} 
	}
	
	@Override
	public int handleSuccessMessage(int method, Object json) {
		dismissProgressDialog();
		// The txt_mobile id serves only as a request code, and onActivityResult ignores it.
		startActivityForResult(new Intent(EditMobileNewActivity.this,EditMobileCodeActivity.class)
			.putExtra("mobile", mobileStr), R.id.txt_mobile);
		return super.handleSuccessMessage(method, json);
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -2 keeps this screen open with an empty field; every other result, including a cancel,
		// ends it.
		if(resultCode==-2){
			edtMobile.setText("");
		}else{
			if(resultCode==RESULT_OK)
				setResult(RESULT_OK);
			finish();
		}
	}
}
