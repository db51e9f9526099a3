// Plain stand-in for the JPush client (JPushInterface), with no push server.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

/**
 * There is no push server, so nothing connects, registers or arrives. The broadcast actions and
 * extras are those a push receiver in the manifest reads.
 */
public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	public static void init(Context context) {
	}

	public static void stopPush(Context context) {
	}

	public static void resumePush(Context context) {
	}

	/** Never connected: there is no push server. */
	public static boolean getConnectionState(Context context) {
		return false;
	}

	/** Empty: the device never registers without a push server. */
	public static String getRegistrationID(Context context) {
		return "";
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}
