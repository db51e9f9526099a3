/*
 * Wraps the Alibaba OSS Android SDK as a process-wide singleton that uploads local image and audio
 * files to one fixed bucket. initialize must run once before getInstance. The private constructor
 * sets up the shared OSSService: logging, context, default host, public-read ACL, key-based
 * request signing, clock and connection limits. It then resolves the bucket. Each upload method
 * builds a date-based object key from the current time, points an OSSFile at the local path and
 * uploads it in the background, and reports only the outcome through UploadListener: the object
 * key on success, or a bare failure.
 */
package com.calderix.tribe.service;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.util.OSSLog;
import com.alibaba.sdk.android.oss.util.OSSToolKit;

import java.io.FileNotFoundException;
import java.util.Calendar;

public class OSSUploadService {
	/**
	 * Single shared instance. It is null until initialize runs, and nothing in this class resets
	 * it afterwards.
	 */
	private static OSSUploadService imageUploadService;
	/**
	 * Bucket name and key pair; the key pair is read only by the request signer installed in the
	 * constructor.
	 */
	static final String bucketName = "blahapp", accessKey = "YOUR_ACCESS_KEY",
			secretKey = "YOUR_SECRET_KEY";
	public OSSService ossService;
	private OSSBucket bucket;

	/**
	 * 实例获得,单线程
	 * 
	 * @return
	 */
	public static OSSUploadService getInstance() {
		// Throws rather than returning null, so any caller that runs before initialize gets an
		// IllegalStateException at first use.
		if (imageUploadService == null)
			throw new IllegalStateException(
					"Did you call OSSUploadService.initialize()?");
		return imageUploadService;
	}

	/**
	 * 私有构造器初始化相关信息
	 * 
	 * @param context
	 */
	private OSSUploadService(Context context) {
		ossService = OSSServiceProvider.getService();
		OSSLog.enableLog();
		ossService.setApplicationContext(context);

		// These service-wide defaults are set before getOssBucket runs at the end of the
		// constructor.
		ossService.setGlobalDefaultHostId("oss-cn-qingdao.aliyuncs.com");
		ossService.setGlobalDefaultACL(AccessControlList.PUBLIC_READ);
		ossService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK);

		// The signer builds the string to sign from method, MD5, content type and date, each
		// followed by a newline. OSS headers and resource are then joined with no separator
		// between them. The string goes with the key pair to OSSToolKit.generateToken.
		ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {
			/**
			 * 生成请求签名
			 */
			@Override
			public String generateToken(String httpMethod, String md5,
					String type, String date, String ossHeaders,
					String resource) {
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n"
						+ date + "\n" + ossHeaders + resource;
				return OSSToolKit.generateToken(accessKey, secretKey, content);
			}
		});

		// Seeds the SDK clock with device time in whole epoch seconds. For example, 1500000123456
		// ms becomes 1500000123.
		ossService
				.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);

		// Every upload through this service shares a 15000 ms connect timeout, a 15000 ms socket
		// timeout and at most 10 connections.
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectTimeout(15 * 1000);
		conf.setSocketTimeout(15 * 1000);
		conf.setMaxConnections(10);
		ossService.setClientConfiguration(conf);

		// Resolved once here and shared by both upload methods.
		bucket = ossService.getOssBucket(bucketName);
	}

	/**
	 * 初始化 服务
	 * 
	 * @param context
	 */
	static public void initialize(Context context) {
		// A second call throws instead of replacing the instance, so the configured service is
		// built only once per process.
		if (imageUploadService != null)
			throw new IllegalStateException(
					"You already called OSSUploadService.initialize(Context context)!");
		imageUploadService = new OSSUploadService(context);
	}

	/**
	 * 阿里云，图片上传方法
	 * 
	 * @param filePath
	 *            file://开头的路径
	 * @param uploadListener
	 *            上传注册进度，期望效果：1. 是否上传成功,2.成功后图片的地址
	 */
	public void uploadImageFile(String filePath,
			final UploadListener uploadListener) {

		String fileNewPath = filePath.replace("file://", "");

		Calendar cursor = Calendar.getInstance();
		// Key prefix is dynamicfile/year/month/day/. Calendar.MONTH is zero-based, so for a day in
		// March the month segment is 2.
		String dataTime = "dynamicfile/" + cursor.get(Calendar.YEAR) + "/"
				+ cursor.get(Calendar.MONTH) + "/"
				+ cursor.get(Calendar.DAY_OF_MONTH) + "/";

		String dataName = dataTime + "image/";
		// Full key is the prefix, then image/, then a<millis>.jpg. Uniqueness rests on the
		// millisecond timestamp alone.
		dataName += "a" + cursor.getTimeInMillis() + ".jpg";
		final OSSFile ossFile = ossService.getOssFile(bucket, dataName);
		try {
			// Its FileNotFoundException is caught below and reported as uploadFail on the calling
			// thread, with no upload started.
			ossFile.setUploadFilePath(fileNewPath, "image/jpeg");
			// Callbacks arrive later from the SDK. A null listener is allowed and simply receives
			// no notification.
			ossFile.uploadInBackground(new SaveCallback() {

				@Override
				public void onSuccess(String objectKey) {
					if (uploadListener != null) {
						// Hands over the object key as reported by the SDK, not a full URL.
						uploadListener.uploadSuccess(objectKey);
					}
				}

				// Progress is ignored, so listeners see only the final outcome.
				@Override
				public void onProgress(String objectKey, int byteCount,
						int totalSize) {

				}

				@Override
				public void onFailure(String objectKey, OSSException ossException) {
					// The OSSException detail is dropped; listeners learn only that the upload
					// failed.
					if (uploadListener != null) {
						uploadListener.uploadFail();
					}
				}
			});

		} catch (FileNotFoundException e) {
			if (uploadListener != null) {
				uploadListener.uploadFail();
			}
		}

	}

	/**
	 * 阿里云，录制空间，语音上传方法
	 * 
	 * @param filePath
	 *            file://开头的路径
	 * @param uploadListener
	 *            上传注册进度，期望效果：1. 是否上传成功,2.成功后语音的地址
	 */
	public void uploadRadioFile(String filePath,
			final UploadListener uploadListener) {
		// Same flow as uploadImageFile. The only differences are the audio/ folder, the .3gp
		// suffix and the video/3gpp content type.
		String fileNewPath = filePath.replace("file://", "");

		Calendar cursor = Calendar.getInstance();
		String dataTime = "dynamicfile/" + cursor.get(Calendar.YEAR) + "/"
				+ cursor.get(Calendar.MONTH) + "/"
				+ cursor.get(Calendar.DAY_OF_MONTH) + "/";

		String dataName = dataTime + "audio/";
		dataName += "a" + cursor.getTimeInMillis() + ".3gp";
		final OSSFile ossFile = ossService.getOssFile(bucket, dataName);
		try {
			ossFile.setUploadFilePath(fileNewPath, "video/3gpp");
			ossFile.uploadInBackground(new SaveCallback() {
				@Override
				public void onSuccess(String objectKey) {
					if (uploadListener != null) {
						uploadListener.uploadSuccess(objectKey);
					}
				}

				@Override
				public void onProgress(String objectKey, int byteCount,
						int totalSize) {

				}

				@Override
				public void onFailure(String objectKey, OSSException ossException) {
					if (uploadListener != null) {
						uploadListener.uploadFail();
					}
				}
			});

		} catch (FileNotFoundException e) {
			if (uploadListener != null) {
				uploadListener.uploadFail();
			}
		}
	}

	/**
	 * 上传注册进度
	 * 
	 */
	public interface UploadListener {
		public void uploadFail();

		/**
		 * Receives the uploaded object's key for both image and audio uploads.
		 */
		public void uploadSuccess(String imageUrl);
	}

}
