// Stand-in for TokenGenerator of the old Aliyun OSS Android SDK (1.x).
package com.alibaba.sdk.android.oss.model;

/**
 * Signs a request; the result is its Authorization header.
 */
public interface TokenGenerator {
	String generateToken(String httpMethod, String md5, String type, String date,
			String ossHeaders, String resource);
}
