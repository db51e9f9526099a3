// Stand-in for OSSFile of the old Aliyun OSS Android SDK (1.x).
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.util.OSSLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Uploads a local file as an object: an HTTP PUT of the file's bytes, with its content type, to
 * {oss.endpoint}/{bucket}/{objectKey} when the system property oss.endpoint is set (the stub
 * server's file storage), else to http://{bucket}.{hostId}/{objectKey} as the real service takes
 * it.
 */
public class OSSFile {
	private final OSSService service;
	private final OSSBucket bucket;
	private final String objectKey;
	private File file;
	private String contentType;

	public OSSFile(OSSService service, OSSBucket bucket, String objectKey) {
		this.service = service;
		this.bucket = bucket;
		this.objectKey = objectKey;
	}

	public void setUploadFilePath(String filePath, String contentType) throws FileNotFoundException {
		File f = new File(filePath);
		if (!f.isFile()) {
			throw new FileNotFoundException(filePath);
		}
		this.file = f;
		this.contentType = contentType;
	}

	/** Uploads on a new thread; the callback is called there. */
	public void uploadInBackground(final SaveCallback callback) {
		new Thread("OSSFile upload") {
			@Override
			public void run() {
				try {
					upload(callback);
					callback.onSuccess(objectKey);
				} catch (IOException e) {
					OSSLog.logW("upload of " + objectKey + " failed", e);
					callback.onFailure(objectKey, new OSSException(e.getMessage(), e));
				}
			}
		}.start();
	}

	private void upload(SaveCallback callback) throws IOException {
		if (file == null) {
			throw new FileNotFoundException("no upload file set");
		}
		String bucketName = bucket.getBucketName();
		String endpoint = System.getProperty("oss.endpoint");
		String url = endpoint != null ? endpoint + "/" + bucketName + "/" + objectKey
				: "http://" + bucketName + "." + service.getGlobalDefaultHostId() + "/" + objectKey;
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String date = format.format(new Date(service.currentStandardTimeMillis()));
		ClientConfiguration conf = service.getClientConfiguration();

		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(conf.getConnectTimeout());
			c.setReadTimeout(conf.getSocketTimeout());
			c.setRequestMethod("PUT");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", contentType);
			c.setRequestProperty("Date", date);
			TokenGenerator generator = service.getGlobalDefaultTokenGenerator();
			if (generator != null) {
				c.setRequestProperty("Authorization", generator.generateToken("PUT", "",
						contentType, date, "", "/" + bucketName + "/" + objectKey));
			}
			int total = (int) file.length();
			c.setFixedLengthStreamingMode(total);
			OutputStream out = c.getOutputStream();
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int sent = 0;
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
					sent += n;
					callback.onProgress(objectKey, sent, total);
				}
			} finally {
				in.close();
				out.close();
			}
			int status = c.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new IOException("HTTP " + status + " for " + url);
			}
		} finally {
			c.disconnect();
		}
	}
}
