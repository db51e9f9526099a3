// Plain stand-in for the JPush client (JPushInterface), with no push server.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

/**
 * There is no push server, so nothing connects or arrives. The broadcast actions and
 * extras are those a push receiver in the manifest reads.
 */
public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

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

	/** The alias the device is registered under; null when none. Nothing is sent anywhere. */
	public static String alias;

	public static void setAlias(Context context, int sequence, String newAlias) {
		alias = newAlias;
	}

	public static void deleteAlias(Context context, int sequence) {
		alias = null;
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}
