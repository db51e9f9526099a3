/*
 * Update job that asks the server for fresh system information and sends the last-seen timestamp
 * kept in shared preferences. When the response flags an update, it stores the whole JSON under
 * systeminfo and reloads SystemInfo.
 */
package com.calderix.tribe.service;

import com.loopj.android.http.RequestParams;
import com.calderix.frame.net.HttpClient;
import com.calderix.frame.net.MyJsonHttpResponseHandler;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.model.SystemInfo;
import com.calderix.tribe.url.Urls;
import com.calderix.tribe.util.SystemUtils;

import org.json.JSONObject;

public class SystemInfoTask implements UpdateTask {

	private TribeApplication application;

	@Override
	public boolean isDoWork(TribeApplication context) {
		// Keeps the application for doWork, which takes no parameters, so isDoWork has to run
		// first. The method returns true whatever the network state.
		application = context;
		// 判断网络是否连接
		if (SystemUtils.isNetworkAvailable(application)) {

		}
		return true;
	}

	@Override
	public void doWork() {
		RequestParams rp = Urls.putSaveParam(null);
		rp.put("lasttime", SystemUtils.getFromSP(application, "systeminfo_lasttime"));
		// The synchronous client completes the request on the executor thread before doWork
		// returns.
		HttpClient.getSyncHttpClient().post(
				Urls.SYS_INFO,
				Urls.encodeRP(rp),
				new MyJsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						// Only isupdate equal to 1 stores anything; a missing field defaults to 0
						// and changes nothing.
						if (response.optInt("isupdate", 0) == 1) {
							SystemUtils.saveToSP(application, "systeminfo",
									response.toString());
							SystemInfo.initialize(application);
						}
					}

					@Override
					public void onFailure(int statusCode, JSONObject response) {
					}
				});
	}
}
