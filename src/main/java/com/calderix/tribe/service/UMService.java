/*
 * Process-wide singleton around the Umeng social SDK. It shares to WeChat, WeChat Moments, QQ and
 * QZone, and handles QQ or WeChat OAuth login. initialize must run once before getInstance. The
 * instance holds one UMSocialService controller obtained under a fixed descriptor. share opens the
 * SDK's share board for several platforms, while postShare sends straight to one; both register
 * the matching platform handler and content on each call. The login methods first authorize, then
 * fetch the user's profile, and pass a map of renamed fields to OauthLoginCallBack.
 */
package com.calderix.tribe.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.calderix.tribe.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 友盟的相关调用方法
 * 
 */
public class UMService {
	/**
	 * 申请得来的微信相关值
	 */
	private final String wxAppID = "YOUR_WX_APP_ID";
	/**
	 * WeChat credentials passed to every WeChat handler built in share, postShare and loginByWX.
	 */
	private final String wxAppSecret = "YOUR_WX_APP_SECRET";

	/**
	 * 申请得来的qq相关值
	 */
	private final String qqAppId = "YOUR_QQ_APP_ID";
	/**
	 * One credential pair used by both the QQ and QZone handlers.
	 */
	private final String qqAppKey = "YOUR_QQ_APP_KEY";

	/**
	 * Single shared instance, null until initialize runs.
	 */
	private static UMService umService;
	private Context context;
	/**
	 * Key passed to UMServiceFactory in the constructor to obtain the controller.
	 */
	public static final String DESCRIPTOR = "com.umeng.share";
	/**
	 * Created in the constructor and reused by every share and login call.
	 */
	private UMSocialService mController = null;

	/**
	 * 获取友盟实例
	 * 
	 * @return
	 */
	public static UMService getInstance() {
		// Throws instead of returning null when initialize has not run.
		if (umService == null)
			throw new IllegalStateException(
					"Did you call UMService.initialize(Context context)?");
		return umService;
	}

	/**
	 * 取得友盟实例
	 * 
	 * @param context
	 */
	static public void initialize(Context context) {
		// A second call throws rather than replacing the instance.
		if (umService != null)
			throw new IllegalStateException(
					"You already called UMService.initialize(Context context)!");
		umService = new UMService(context);
	}

	/**
	 * 友盟服务，构造器
	 * 
	 * @param context
	 */
	private UMService(Context context) {
		this.context = context;
		mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);
	}

	/**
	 * 分享
	 * 
	 * @param act
	 * @param title
	 *            title
	 * @param content
	 *            内容
	 * @param url
	 *            url
	 * @param imgUrl
	 *            图像地址
	 * @param platforms
	 *            ，
	 */
	public void share(Activity act, String title, String content, String url,
			String imgUrl, SHARE_MEDIA... platforms) {

		// Records an analytics event under a fixed id on every share, whatever the content.
		MobclickAgent.onEvent(act, "Invite_JoinClan");

		// 有图像地址时分享它, 否则分享应用图标
		UMImage image = TextUtils.isEmpty(imgUrl) ? new UMImage(act, BitmapFactory.decodeResource(
				act.getResources(), R.drawable.ic_launcher)) : new UMImage(act, imgUrl);

		// The image title is always the app name, not the title argument.
		image.setTitle(act.getString(R.string.app_name));

		// Each requested platform gets its handler registered and its content set on the shared
		// controller. Repeated entries are registered again. Platforms other than the four handled
		// get no content, yet are still passed to setPlatforms below.
		for (int i = 0; i < platforms.length; i++) {
			if (platforms[i] == SHARE_MEDIA.WEIXIN) {
				// WeChat chat share uses a handler without setToCircle.
				UMWXHandler wxHandler = new UMWXHandler(act, wxAppID,
						wxAppSecret);
				wxHandler.addToSocialSDK();

				WeiXinShareContent weixinContent = new WeiXinShareContent();
				weixinContent.setShareContent(content);
				weixinContent.setTitle(title);
				weixinContent.setTargetUrl(url);
				weixinContent.setShareMedia(image);
				mController.setShareMedia(weixinContent);
			} else if (platforms[i] == SHARE_MEDIA.WEIXIN_CIRCLE) {
				UMWXHandler wxCircleHandler = new UMWXHandler(act, wxAppID,
						wxAppSecret);
				// setToCircle(true) is the only difference from the chat handler and makes it the
				// Moments variant.
				wxCircleHandler.setToCircle(true);
				wxCircleHandler.addToSocialSDK();

				CircleShareContent circleMedia = new CircleShareContent();
				circleMedia.setShareContent(content);
				circleMedia.setTitle(title);
				circleMedia.setShareMedia(image);
				circleMedia.setTargetUrl(url);
				mController.setShareMedia(circleMedia);
			} else if (platforms[i] == SHARE_MEDIA.QQ) {
				UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(act, qqAppId,
						qqAppKey);
				qqSsoHandler.addToSocialSDK();
				QQShareContent qqShareContent = new QQShareContent();
				qqShareContent.setShareContent(content);
				qqShareContent.setTitle(title);
				qqShareContent.setShareMedia(image);
				qqShareContent.setTargetUrl(url);
				mController.setShareMedia(qqShareContent);
			} else if (platforms[i] == SHARE_MEDIA.QZONE) {
				QZoneSsoHandler qqSsoHandler = new QZoneSsoHandler(act, qqAppId,
						qqAppKey);
				qqSsoHandler.addToSocialSDK();
				QZoneShareContent qzShareContent = new QZoneShareContent();
				qzShareContent.setShareContent(content);
				qzShareContent.setTitle(title);
				qzShareContent.setShareMedia(image);
				qzShareContent.setTargetUrl(url);

				mController.setShareMedia(qzShareContent);
			}
		}

		// The board is limited to the platforms passed in, and openShare shows it for the user to
		// choose one.
		mController.getConfig().setPlatforms(platforms);
		mController.openShare(act, false);
	}

	/**
	 * 友盟分享
	 * 
	 * @param act
	 * @param title
	 * @param content
	 * @param url
	 * @param imageUrl
	 *            默认为空，值为ic_launcher
	 * @param platform
	 */
	public void postShare(Activity act, String title, String content,
			String url, String imageUrl, SHARE_MEDIA platform) {

		// Same image and content setup as share, but for one platform and sent directly without a
		// board. For any platform other than the four handled, no content is set before postShare.
		UMImage image = null;
		if (TextUtils.isEmpty(imageUrl)) {
			image = new UMImage(act, BitmapFactory.decodeResource(
					act.getResources(), R.drawable.ic_launcher));
		} else {
			image = new UMImage(act, imageUrl);
		}

		image.setTitle(act.getString(R.string.app_name));

		if (platform == SHARE_MEDIA.WEIXIN) {
			UMWXHandler wxHandler = new UMWXHandler(act, wxAppID, wxAppSecret);
			wxHandler.addToSocialSDK();

			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(content);
			weixinContent.setTitle(title);
			weixinContent.setTargetUrl(url);
			weixinContent.setShareMedia(image);
			mController.setShareMedia(weixinContent);
		} else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
			UMWXHandler wxCircleHandler = new UMWXHandler(act, wxAppID,
					wxAppSecret);
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();

			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareContent(content);
			circleMedia.setTitle(title);
			circleMedia.setShareMedia(image);
			circleMedia.setTargetUrl(url);
			mController.setShareMedia(circleMedia);
		} else if (platform == SHARE_MEDIA.QQ) {
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(act, qqAppId,
					qqAppKey);
			qqSsoHandler.addToSocialSDK();
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent(content);
			qqShareContent.setTitle(title);
			qqShareContent.setShareMedia(image);
			qqShareContent.setTargetUrl(url);
			mController.setShareMedia(qqShareContent);
		} else if (platform == SHARE_MEDIA.QZONE) {
			QZoneSsoHandler qqSsoHandler = new QZoneSsoHandler(act, qqAppId,
					qqAppKey);
			qqSsoHandler.addToSocialSDK();
			QZoneShareContent qzShareContent = new QZoneShareContent();
			qzShareContent.setShareContent(content);
			qzShareContent.setTitle(title);
			qzShareContent.setShareMedia(image);
			qzShareContent.setTargetUrl(url);

			mController.setShareMedia(qzShareContent);
		}

		// With a null listener, the outcome of the post is not reported back to the caller.
		mController.postShare(act, platform, null);
	}

	/**
	 * qq登录获取用户信息
	 * 
	 * @param act
	 */
	public void loginByQQ(final Activity act, final OauthLoginCallBack callBack) {
		// Returns without any callback when the activity is null or finishing, so the caller then
		// gets neither success, error nor cancel.
		if (act == null || act.isFinishing())
			return;

		// Registers the QQ handler before authorization is requested for QQ.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(act, qqAppId, qqAppKey);
		qqSsoHandler.addToSocialSDK();

		mController.doOauthVerify(act, SHARE_MEDIA.QQ,
				new SocializeListeners.UMAuthListener() {

					// One map per login call, filled across both steps: the token pair from
					// authorization, then the profile fields.
					private HashMap<String, String> regMap = new HashMap<String, String>();

					@Override
					public void onStart(SHARE_MEDIA platform) {
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						if (callBack != null) {
							callBack.loginError();
						}
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						// 取得用户信息等
						regMap.put("openid", value.getString("openid"));
						// openid and access_token come from the authorization bundle. They are
						// stored before the profile request, so they are in every success map.
						regMap.put("access_token",
								value.getString("access_token"));

						// Second step fetches the profile with the authorized session; only its
						// result decides between success and error.
						mController.getPlatformInfo(act, SHARE_MEDIA.QQ,
								new SocializeListeners.UMDataListener() {
									@Override
									public void onStart() {
									}

									@Override
									public void onComplete(int status,
											Map<String, Object> info) {
										if (callBack != null) {
											// Any status other than 200, or a null map, reports
											// loginError and discards the token already collected.
											if (status == 200 && info != null) {
												Set<String> keys = info.keySet();
												for (String key : keys) {
													if (TextUtils.equals(
															"gender", key)) {
														// Gender is m when the value equals the male label
														// and f otherwise, so any other value maps to f.
														regMap.put(
																"gender",
																TextUtils
																		.equals("男",
																				info.get(
																						key)
																						.toString()) ? "m"
																		: "f");
													} else if (TextUtils
															.equals(
																	"screen_name",
																	key)) {
														// screen_name is stored as name and
														// profile_image_url as image_url; other profile keys
														// are ignored.
														regMap.put(
																"name",
																info.get(key)
																		.toString());
													} else if (TextUtils
															.equals(
																	"profile_image_url",
																	key)) {
														regMap.put(
																"image_url",
																info.get(key)
																		.toString());
													}
												}

												// On success the QQ map holds openid and
												// access_token, plus gender, name and image_url when
												// present.
												callBack.loginSuccess(regMap);
											} else {
												callBack.loginError();
											}
										}

									}

								});

					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						if (callBack != null) {
							// Cancel is reported separately from error, so callers can tell a user
							// abort from a failure.
							callBack.loginCancel();
						}
					}
				});
	}

	/**
	 * 微信登录获取用户信息
	 * 
	 * @param act
	 */
	public void loginByWX(final Activity act, final OauthLoginCallBack callBack) {
		// Registers the WeChat handler before authorization is requested for WEIXIN.
		UMWXHandler wxHandler = new UMWXHandler(act, wxAppID, wxAppSecret);
		wxHandler.addToSocialSDK();

		mController.doOauthVerify(act, SHARE_MEDIA.WEIXIN,
				new SocializeListeners.UMAuthListener() {

					private HashMap<String, String> regMap = new HashMap<String, String>();

					@Override
					public void onStart(SHARE_MEDIA platform) {
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						if (callBack != null) {
							callBack.loginError();
						}
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						// 取得用户信息等
						regMap.put("openid", value.getString("openid"));
						regMap.put("access_token",
								value.getString("access_token"));

						mController.getPlatformInfo(act, SHARE_MEDIA.WEIXIN,
								new SocializeListeners.UMDataListener() {
									@Override
									public void onStart() {
									}

									@Override
									public void onComplete(int status,
											Map<String, Object> info) {
										if (callBack != null) {
											if (status == 200 && info != null) {
												Set<String> keys = info.keySet();
												for (String key : keys) {
													if (TextUtils.equals("sex",
															key)) {
														// A sex value of 2 gives f and any other value gives
														// m, so the default here is m, where QQ's default is
														// f.
														regMap.put(
																"gender",
																TextUtils
																		.equals("2",
																				info.get(
																						key)
																						.toString()) ? "f"
																		: "m");
													} else if (TextUtils
															.equals("nickname",
																	key)) {
														// WeChat fields keep their platform names, nickname
														// and headimgurl, rather than QQ's name and
														// image_url.
														regMap.put(
																"nickname",
																info.get(key)
																		.toString());
													} else if (TextUtils
															.equals(
																	"headimgurl",
																	key)) {
														regMap.put(
																"headimgurl",
																info.get(key)
																		.toString());
													}
												}

												// On success the WeChat map holds openid and
												// access_token, plus gender, nickname and headimgurl
												// when present.
												callBack.loginSuccess(regMap);
											} else {
												// A non-200 status or null profile ends the login as
												// an error, even though authorization succeeded.
												callBack.loginError();
											}
										}

									}

								});

					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						if (callBack != null) {
							callBack.loginCancel();
						}
					}
				});
	}

	/**
	 * 第三方登录的监听事物
	 * 
	 */
	public interface OauthLoginCallBack {
		/**
		 * 第三方登录成功
		 */
		public void loginSuccess(HashMap<String, String> regMap);

		public void loginError(); // 第三方错误

		public void loginCancel(); // 第三方登录取消
	}

}
