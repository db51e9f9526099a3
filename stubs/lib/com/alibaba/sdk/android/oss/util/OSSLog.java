// Stand-in for OSSLog of the old Aliyun OSS Android SDK (1.x).
package com.alibaba.sdk.android.oss.util;

import android.util.Log;

/**
 * Once enabled, failed uploads are logged.
 */
public class OSSLog {
	private static volatile boolean enabled;

	public static void enableLog() {
		enabled = true;
	}

	public static void logW(String message, Throwable error) {
		if (enabled) {
			Log.w("OSS", message, error);
		}
	}
}
