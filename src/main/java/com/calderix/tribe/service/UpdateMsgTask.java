/*
 * Background task that fetches the unread message and feedback counts and publishes them.
 */
package com.calderix.tribe.service;

import com.calderix.frame.exception.ExceptionConstant;
import com.calderix.frame.net.HttpClient;
import com.calderix.frame.net.MyJsonHttpResponseHandler;
import com.calderix.frame.service.SystemConfigService;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.ui.mine.eventbus.NewMessageNumBus;
import com.calderix.tribe.url.Urls;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 查询未读消息数: 存为 "new_msg_count" (首页"我的"上的提示点), 并发出 NewMessageNumBus
 */
public class UpdateMsgTask implements UpdateTask {

	@Override
	public boolean isDoWork(TribeApplication context) {
		// 未登录时没有个人消息
		return TribeApplication.loginer != null;
	}

	@Override
	public void doWork() {
		// Uses the synchronous client, so the request and its callback finish before doWork
		// returns on the worker thread.
		RequestParams rp = Urls.putSaveParam(null);
		HttpClient.getSyncHttpClient().post(
				Urls.USER_FKNEWS_NUM,
				Urls.encodeRP(rp),
				new MyJsonHttpResponseHandler() {
					@Override
					public void onSuccess(int method, JSONObject response) {
						JSONObject data = response.optJSONObject("data");
						// A non-success code or missing data leaves the stored count unchanged and
						// posts no event.
						if (response.optInt("code") != ExceptionConstant.SUCCESS || data == null) {
							return;
						}
						int newsnum = data.optInt("newsnum");
						int feedbacknum = data.optInt("feedbacknum");
						// Only the message count is stored; the feedback count reaches subscribers
						// through the event alone.
						SystemConfigService.getInstance().setValue("new_msg_count", String.valueOf(newsnum));
						EventBus.getDefault().post(new NewMessageNumBus(newsnum, feedbacknum));
					}

					// Failures are ignored, and nothing is stored or posted.
					@Override
					public void onFailure(int method, JSONObject response) {
					}
				});
	}
}
