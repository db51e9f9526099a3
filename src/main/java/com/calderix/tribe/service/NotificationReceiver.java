/*
 * Turns a pushed message into a system notification. onReceive parses the JSON in the data extra,
 * takes its messagecontent as the text and the app name as the title, and calls showNotification;
 * tapping the notification broadcasts the JPush notification-opened action back to this app with
 * the original JSON.
 */
package com.calderix.tribe.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.calderix.tribe.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceiver extends BroadcastReceiver {
    
	/**
	 * Every notification uses this id, so a new one replaces the one still shown.
	 */
	public static final int Notification_ID = 1000;
    
	/**
	 * Also used as the notification channel id.
	 */
	public static final String NOTIFICATION_ACTION = "com.calderix.tribe.notification";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra("data");
		if(!TextUtils.isEmpty(message)) {
			try {
				JSONObject jsonObject = new JSONObject(message);
				String messagecontent = jsonObject.optString("messagecontent");	//消息内容
				String strTickerText = context.getResources().getString(R.string.app_name); 
				showNotification(context, message, strTickerText, messagecontent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Runs whether or not the message parsed; on an ordered broadcast it keeps lower-priority
		// receivers from getting it.
		abortBroadcast();
	}

	public static void showNotification(Context context,String json, String strTickerText, String messagecontent) {
		NotificationManager manager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, json);
        // Limits the tap broadcast to this app's own package.
        intent.setPackage(context.getPackageName());
        
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);  
		// Channels and channel-bound builders need API level 26 or later; creating the same
		// channel again on later calls is allowed.
		manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_ACTION, strTickerText, NotificationManager.IMPORTANCE_DEFAULT));
		Notification notification = new Notification.Builder(context, NOTIFICATION_ACTION)    
		 	.setSmallIcon(R.drawable.ic_launcher)    
			.setTicker(context.getResources().getString(R.string.app_name))        // 设置在status bar上显示的提示文字    
			.setContentTitle(strTickerText)    
			.setContentText(messagecontent)    
			.setContentIntent(pendingIntent)  
			.setNumber(1)                                         // 在TextView的右方显示的数字  
			.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;        // 点击清除按钮或点击通知后自动清除  
		manager.notify(Notification_ID, notification);
	}
}
