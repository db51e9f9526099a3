// Plain stand-in for the UMeng update agent (UmengUpdateAgent): no update is ever found.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void update(Context context) {
	}
}
