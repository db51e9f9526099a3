/*
 * Loads a member's full profile by id and opens OtherMemberInfoActivity with it, showing only a
 * progress dialog meanwhile. showDetail starts this activity with the member id. onCreate sends
 * the request, and the reply is parsed into an AdvancedUser by Gson and passed on through the
 * intent. Success, server error, network failure and cancelling the dialog all end in finish,
 * which also closes the dialog.
 */
package com.calderix.tribe.ui.member;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.calderix.frame.net.HttpClient;
import com.calderix.frame.net.MyJsonHttpResponseHandler;
import com.calderix.tribe.model.AdvancedUser;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.ResponseCallback;
import com.calderix.tribe.util.ToastUtils;
import com.calderix.tribe.view.ThemeProgressDialog;

import org.json.JSONObject;

public class ProgressMemberDetailActivity extends Activity {
	/**
	 * Intent extra holding the id of the member to load.
	 */
	public static final String MEMBER_ID_KEY = "memberid";
	private ThemeProgressDialog dialog;
	private String memberId;
	private Gson gson = new Gson();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cancelling the dialog closes this screen. Any request still running finds it finishing
		// and opens nothing.
		dialog = new ThemeProgressDialog(this);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		dialog.show();
		memberId = getIntent().getStringExtra(MEMBER_ID_KEY);
		HttpClient client = HttpClient.getInstance();
		RequestParams rp = Urls.putSaveParam(null);
		rp.put("otheruserid", memberId);
		// Request id 10001. The parameters go through Urls.encodeRP before they are sent.
		client.postRequest(10001, Urls.OTHER_USER_INFO_TRIBE, Urls.encodeRP(rp),new MyJsonHttpResponseHandler() {
			@Override
			public void onSuccess(int method, JSONObject response) {
				HttpClient.isSuccessResponse(ProgressMemberDetailActivity.this, response,new ResponseCallback(ProgressMemberDetailActivity.this) {

					@Override
					public void afterErrorAction(Context context,
							JSONObject responseResponse) {
						super.afterErrorAction(context, responseResponse);
						// The server's "msg" text is shown before the screen closes.
						Toast.makeText(ProgressMemberDetailActivity.this, responseResponse.optString("msg"), Toast.LENGTH_LONG).show();
						ProgressMemberDetailActivity.this.finish();
					}

					@Override
					public void afterSuccessAction(Context context,
							JSONObject responseResponse) {
						JSONObject userJson = responseResponse.optJSONObject("data");
						// A screen already closed by cancelling the dialog opens nothing.
						if (!isFinishing()) {
							parseJsonForObj(userJson);
						}
						// The dialog is dismissed only if it is still showing, after the next
						// screen has been started.
						if(ProgressMemberDetailActivity.this.dialog.isShowing()){
							ProgressMemberDetailActivity.this.dialog.dismiss();
						}
						ProgressMemberDetailActivity.this.finish();
					}
				});
			}
			@Override
			public void onFailure(int method, JSONObject response) {
				// A failed request shows a generic error toast and closes the screen.
				ToastUtils.showErrorRequest(ProgressMemberDetailActivity.this);
				ProgressMemberDetailActivity.this.finish();
			}			
		});
	}

	private void parseJsonForObj(JSONObject jsonObject) {
		// A missing "data" object gives a null user, which leads to the error toast and no new
		// screen.
		AdvancedUser userDetail = jsonObject == null ? null : gson.fromJson(jsonObject.toString(),
				AdvancedUser.class);
		if (userDetail != null) {
			Intent intent = new Intent(this, OtherMemberInfoActivity.class);
			intent.putExtra(OtherMemberInfoActivity.ITEM_KEY, userDetail).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			Toast.makeText(this, "数据出错", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Public entry point; target may be null. It logs an analytics event and disables target while
	 * the launch is issued.
	 */
	public static void showDetail(Context act, String memberId,View target) {
		MobclickAgent.onEvent(act, "User_Homepage");
		if(target!=null){
			target.setEnabled(false);
		}
		Intent intent = new Intent(act, ProgressMemberDetailActivity.class);
		intent.putExtra(ProgressMemberDetailActivity.MEMBER_ID_KEY, memberId);
		act.startActivity(intent);
		if(act instanceof Activity){
			((Activity)act).overridePendingTransition(0, 0);
		}
		if(target!=null){
			target.setEnabled(true);
		}
	}
	@Override
	public void finish() {
		// The dialog closes with the screen, whichever way it ends.
		dialog.dismiss();
		super.finish();
		// Turns off the closing animation, so the profile screen replaces this one without a
		// visible step.
		overridePendingTransition(0, 0);
	}
}
