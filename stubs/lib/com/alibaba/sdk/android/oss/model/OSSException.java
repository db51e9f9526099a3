// Stand-in for OSSException of the old Aliyun OSS Android SDK (1.x).
package com.alibaba.sdk.android.oss.model;

/**
 * Why an upload failed.
 */
public class OSSException extends Exception {
	public OSSException(String message, Throwable cause) {
		super(message, cause);
	}
}
