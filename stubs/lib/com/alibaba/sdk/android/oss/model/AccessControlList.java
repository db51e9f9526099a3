// Stand-in for AccessControlList of the old Aliyun OSS Android SDK (1.x).
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
	PUBLIC_READ
}
