// Stand-in for OSSServiceProvider of the old Aliyun OSS Android SDK (1.x).
package com.alibaba.sdk.android.oss;

public class OSSServiceProvider {
	private static final OSSService service = new OSSService();

	public static OSSService getService() {
		return service;
	}
}
