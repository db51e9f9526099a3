// Stand-in for OSSService of the old Aliyun OSS Android SDK (1.x).
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

/**
 * Keeps the settings that uploads use (host, signer, clock, timeouts) and makes buckets and files.
 */
public class OSSService {
	private String hostId;
	private TokenGenerator tokenGenerator;
	private long clockOffset;
	private ClientConfiguration configuration = new ClientConfiguration();

	public void setApplicationContext(Context context) {
	}

	public void setGlobalDefaultHostId(String hostId) {
		this.hostId = hostId;
	}

	public String getGlobalDefaultHostId() {
		return hostId;
	}

	/** Objects are stored as the server's default leaves them. */
	public void setGlobalDefaultACL(AccessControlList acl) {
	}

	/** Uploads are always signed by the token generator. */
	public void setAuthenticationType(AuthenticationType type) {
	}

	public void setGlobalDefaultTokenGenerator(TokenGenerator tokenGenerator) {
		this.tokenGenerator = tokenGenerator;
	}

	public TokenGenerator getGlobalDefaultTokenGenerator() {
		return tokenGenerator;
	}

	/** The standard time now; request dates keep this offset from the local clock. */
	public void setCustomStandardTimeWithEpochSec(long epochSec) {
		clockOffset = epochSec * 1000 - System.currentTimeMillis();
	}

	public long currentStandardTimeMillis() {
		return System.currentTimeMillis() + clockOffset;
	}

	public void setClientConfiguration(ClientConfiguration configuration) {
		this.configuration = configuration;
	}

	public ClientConfiguration getClientConfiguration() {
		return configuration;
	}

	public OSSBucket getOssBucket(String bucketName) {
		return new OSSBucket(bucketName);
	}

	public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
		return new OSSFile(this, bucket, objectKey);
	}
}
