/*
 * Base fragment that adds a shared Gson, a progress dialog built on first use, error toasts, and
 * analytics page tracking in onPause and onResume. Show and dismiss requests go as messages 1 and
 * 2 to a Handler, so this class touches the dialog only on that Handler's thread.
 */
package com.calderix.tribe.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.calderix.frame.exception.ExceptionConstant;
import com.calderix.frame.view.BaseFragment;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class BaseTribeFragment extends BaseFragment {
	protected Gson gson=new Gson();

	protected ThemeProgressDialog dialog;

	protected void showProgressDialog(){
		dialogHandler.sendEmptyMessage(1);
	}
	protected void dismissProgressDialog(){
		dialogHandler.sendEmptyMessage(2);
	}

	/**
	 * Bound to the looper of the thread that creates the fragment. The dialog is built once, is
	 * not cancelable, and is reused by later shows.
	 */
	private Handler dialogHandler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==1){
				if(dialog==null){
					dialog = new ThemeProgressDialog(mActivity);
					dialog.setCancelable(false);
				}
				dialog.show();
			}else if(msg.what==2){
				if(dialog!=null&&dialog.isShowing()){
					// dismiss(), not hide(), so no window stays when the activity goes; show() brings the same dialog back.
					dialog.dismiss();
				}
			}
		};
	};

	@Override
	public int handleErrorMessage(int method, Object json) {
		dismissProgressDialog();
		if (json != null) {
			JSONObject result = (JSONObject) json;
			String toastStr = result.optString("error");
			if (!TextUtils.isEmpty(toastStr)) {
				Toast toast = Toast.makeText(mActivity, toastStr, Toast.LENGTH_SHORT);
				toast.show();
			}
		}
		// Returns SUCCESS after dismissing the dialog and toasting the response's error field when
		// it is not empty.
		return ExceptionConstant.SUCCESS;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mActivity);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(mActivity);
	}

}
