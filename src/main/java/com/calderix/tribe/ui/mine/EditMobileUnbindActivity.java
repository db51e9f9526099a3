/*
 * Shows the currently bound mobile number and, after the user confirms in a dialog, starts
 * EditMobileNewActivity to bind a different one. Only a RESULT_OK from that flow is passed back to
 * the caller, and it also closes this screen. Cancelling the dialog does nothing.
 */
package com.calderix.tribe.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calderix.tribe.R;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.view.ThemeMsgDialog;

/**
 * 	解绑定已存在的手机号
 */
public class EditMobileUnbindActivity extends BaseTribeActivity {

	private TextView txtMobile;

	public EditMobileUnbindActivity() {
		activity_LayoutId = R.layout.mine_mobile_unbind;
	}
	
	@Override
	protected void initView() {
		super.initView();
		txtMobile=(TextView) findViewById(R.id.txt_mobild);
		// The number is read once here, so it is not refreshed while this screen stays open.
		txtMobile.setText(TribeApplication.loginer.getMobile());
	}
	
	@Override
	protected void rightButton(View btn) {
		super.rightButton(btn);
		ThemeMsgDialog msgDialog=new ThemeMsgDialog(EditMobileUnbindActivity.this, "更换手机", "您确定要更换手机号吗？", new ThemeMsgDialog.OnConfirmListener() {
			
			@Override
			public void onConfirm() {
				showEditMobile();
			}
		}, new ThemeMsgDialog.OnCancelListener() {
			
			@Override
			public void onCancel() {
			}
		});
		msgDialog.show();
	}
	
	private void showEditMobile(){
		// Request code 0 is not checked in onActivityResult; any RESULT_OK closes this screen.
		startActivityForResult(new Intent(EditMobileUnbindActivity.this,EditMobileNewActivity.class), 0);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelFullProgressView();
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other results leave this screen open, still showing the old number.
		if(resultCode==RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}
}
