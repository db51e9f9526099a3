/*
 * Stand-in for the Base64 class of the project's modified android-async-http library:
 * hands on to android.util.Base64, which does the same work.
 */
package com.loopj.android.http;

public class Base64 {
	public static final int DEFAULT = android.util.Base64.DEFAULT;

	public static String encodeToString(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}

	public static byte[] decode(String str, int flags) {
		return android.util.Base64.decode(str, flags);
	}
}
