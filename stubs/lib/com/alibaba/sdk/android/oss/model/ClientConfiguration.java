// Stand-in for ClientConfiguration of the old Aliyun OSS Android SDK (1.x).
package com.alibaba.sdk.android.oss.model;

/**
 * Upload timeouts.
 */
public class ClientConfiguration {
	private int connectTimeout = 30 * 1000;
	private int socketTimeout = 30 * 1000;

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}

	/** Each upload has its own connection here. */
	public void setMaxConnections(int maxConnections) {
	}
}
