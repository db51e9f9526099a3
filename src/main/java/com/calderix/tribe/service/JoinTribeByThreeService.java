/*
 * Started service that joins a tribe by invitation code. onStartCommand reads the code from the
 * intent and, when a user is logged in and the code is non-empty, posts it to the server; a
 * success reply carrying a tribe id opens that tribe's detail screen, and an error reply is shown
 * as a toast.
 */
package com.calderix.tribe.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.calderix.frame.net.HttpClient;
import com.calderix.frame.net.MyJsonHttpResponseHandler;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.ui.tribe.ProgressTribeDetailActivity;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.ResponseCallback;

import org.json.JSONObject;

public class JoinTribeByThreeService extends Service{

	HttpClient client = HttpClient.getInstance();
	Gson gson = new Gson();
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A service restarted by the system can get a null intent; then no request is made.
		if(intent==null){
			return super.onStartCommand(intent, flags, startId);
		}
		String invitationcode = intent.getStringExtra("invitationcode");
		//参数验证
		if(TribeApplication.loginer != null && !TextUtils.isEmpty(invitationcode)) {
			//保存必要参数，转换json格式并封装
			RequestParams rp = Urls.putSaveParam(null);
			// The code is added to the common save parameters from Urls.putSaveParam before the
			// whole set is encoded.
			rp.put("invitationcode", invitationcode);
			//请求服务器，获取访问结果
			client.postRequest(10001, Urls.INVITECODE_JOIN_TRIBE, Urls.encodeRP(rp), new MyJsonHttpResponseHandler() {
				
				@Override
				public void onSuccess(int method, JSONObject response) {
					HttpClient.isSuccessResponse(JoinTribeByThreeService.this, response, new ResponseCallback(JoinTribeByThreeService.this) {

						@Override
						public void afterErrorAction(Context context, JSONObject responseResponse) {
							// The default error handling of ResponseCallback runs first, then the
							// server's msg text is toasted.
							super.afterErrorAction(context, responseResponse);
							//提示错误信息
							Toast.makeText(JoinTribeByThreeService.this, responseResponse.optString("msg"), Toast.LENGTH_LONG).show();
						}
						@Override
						public void afterSuccessAction(Context context, JSONObject responseResponse) {
							JSONObject objData = responseResponse.optJSONObject("data");
							// A reply without data or without a tribeid opens nothing.
							if(objData != null && !TextUtils.isEmpty(objData.optString("tribeid"))){
								ProgressTribeDetailActivity.showDetail(JoinTribeByThreeService.this, objData.optString("tribeid"), null);
							}
						}
					});
				}
				
				@Override
				public void onFailure(int method, JSONObject response) {
				}
			});
		}
		
		return super.onStartCommand(intent, flags, startId);
	}


}
