/*
 * A settings screen with four controls: a checkbox that decides whether the user's related posts
 * are shown, the app version, the image disk cache size with a button to clear it, and log-off.
 * The checkbox sends an update request and stays disabled until handleSuccessMessage re-enables
 * it. notifyDataChanged saves the user the server returns. Nothing else is loaded, so loadData
 * only removes the full-screen progress view.
 */
package com.calderix.tribe.ui.mine;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.calderix.tribe.R;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.model.AdvancedUser;
import com.calderix.tribe.service.image.ImageDownloadService;
import com.calderix.tribe.ui.BaseTribeActivity;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.FileUtils;
import com.calderix.tribe.util.SystemContact;

import org.json.JSONObject;

/**设置   隐私权限  等*/
public class SettingActivity extends BaseTribeActivity{
	
	
	public SettingActivity(){
		activity_LayoutId=R.layout.aty_lay_setting;
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		cancelFullProgressView();
	}
	
	CheckBox cbxShow;
	TextView txtCache;
	@Override
	protected void initView() {
		super.initView();
		cbxShow=(CheckBox) findViewById(R.id.cbx_1);
		// The box is checked before the listener is attached, so applying the saved value sends no
		// request.
		cbxShow.setChecked(TribeApplication.loginer.getTb_User_Info().getShowDync()==1);
		cbxShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The box stays disabled until the reply arrives, so only one update is pending at
				// a time.
				cbxShow.setEnabled(false);
				RequestParams rp=Urls.putSaveParam(null);
				// The new state is sent as "1" for checked and "0" for unchecked.
				rp.put("showdync", isChecked?"1":"0");
				client.postRequest(SystemContact.REQ_CHANGE_SHOWDYNC, Urls.UPDATE_USER_SHOW_DYNC, rp, SettingActivity.this);
			}
		});
		
		//显示版本号
		PackageInfo info=null;
		try {
			info=getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String versionName=info.versionName;
		TextView txtVersion=(TextView) findViewById(R.id.txt_version);
		txtVersion.setText(versionName);
		
		View layClear=findViewById(R.id.lay_cache);
		// txtCache is assigned a few lines below, which happens before any click can reach this
		// listener.
		layClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageDownloadService.getInstance().getImageLoader().clearDiskCache();
				txtCache.setText("0");
			}
		});
		
		txtCache=(TextView) findViewById(R.id.txt_cache);
		// The label shows "0" until the measured size replaces it.
		txtCache.setText("0");
		// The directory size is read 300 ms later on the thread that created this Handler, and the
		// label is then set through txtCache.post.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				final String cacheString=FileUtils.getDirectorySize(ImageDownloadService.getInstance().getImageLoader().getDiskCache().getDirectory());
				txtCache.post(new Runnable() {
					@Override
					public void run() {
						txtCache.setText(cacheString);
					}
				});
			}
		}, 300L);
		
		findViewById(R.id.btn_logoff).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs off at the application level, then closes this screen.
				TribeApplication.logoff();
				finish();
			}
		});
	}
	
	
	
	@Override
	public void notifyDataChanged(int method, JSONObject object) {
		switch (method) {
		case SystemContact.REQ_CHANGE_SHOWDYNC://修改是否显示相关动态成功
			// The reply's "data" field holds the updated user, which is stored as the current
			// member.
			AdvancedUser user=gson.fromJson(object.optString("data"), AdvancedUser.class);
			TribeApplication.saveMember(user);
			break;

		default:
			break;
		}
	}
	
	@Override
	public int handleSuccessMessage(int method, Object json) {
		switch (method) {
		case SystemContact.REQ_CHANGE_SHOWDYNC://修改是否显示相关动态请求结束，恢复可点击
			cbxShow.setEnabled(true);
			break;

		default:
			break;
		}
		return super.handleSuccessMessage(method, json);
	}
	
}
