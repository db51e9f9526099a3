/*
 * Handles push broadcasts. A custom message is re-sent inside the app as an ordered broadcast, and
 * an opened notification brings up the main screen.
 */
package com.calderix.tribe.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.ui.main.MainActivity;

/**
 * 推送接收: 自定义消息转成有序广播 NotificationReceiver.NOTIFICATION_ACTION (extra "data" 为消息的 json),
 * 依优先级交给部落详情页(2)、部落页(1)和 NotificationReceiver; 点开通知时打开应用
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Intent notification = new Intent(NotificationReceiver.NOTIFICATION_ACTION);
			// Limiting the broadcast to this package keeps other apps from receiving it.
			notification.setPackage(context.getPackageName());
			notification.putExtra("data", intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
			context.sendOrderedBroadcast(notification, null);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent main = new Intent(context, MainActivity.class);
			// NEW_TASK is required to start an activity from a receiver's context. CLEAR_TOP
			// reuses an existing main screen by closing the activities above it.
			main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(main);
		}
	}

	/**
	 * 推送别名绑定为当前用户 id, 未登录时删除别名, 让推送只发给登录的用户
	 */
	public static void bindRegId(Context context) {
		// An empty or null uid means no one is logged in. Both calls pass 0 as the sequence
		// number.
		if (TextUtils.isEmpty(TribeApplication.uid)) {
			JPushInterface.deleteAlias(context, 0);
		} else {
			JPushInterface.setAlias(context, 0, TribeApplication.uid);
		}
	}
}
