// Plain stand-in for UMeng social's UMSocialService: no sharing, no sign-in service.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Sharing shows and sends nothing: the last share is kept for a test to read (getLastShare).
 * Sign-in answers that nobody is signed in (onCancel, and a failed user-info answer) unless
 * setSignedInProfile has given a profile.
 */
public class UMSocialService {
	/** Status of a user-info answer with a profile. */
	private static final int STATUS_OK = 200;
	/** Status of a user-info answer without one. */
	private static final int STATUS_NOT_SIGNED_IN = 40000;

	private static volatile List<BaseShareContent> lastShare = Collections.emptyList();
	private static volatile Map<String, Object> signedInProfile;

	private final Map<SHARE_MEDIA, BaseShareContent> shareMedia = new EnumMap<SHARE_MEDIA, BaseShareContent>(
			SHARE_MEDIA.class);
	private final SocializeConfig config = new SocializeConfig();

	/**
	 * The last share: for openShare the content of each platform offered (in the configured
	 * order), for postShare the one content sent.
	 */
	public static List<BaseShareContent> getLastShare() {
		return lastShare;
	}

	/**
	 * Signs a user in: getPlatformInfo answers this profile (the platform's keys), and
	 * doOauthVerify hands on its "openid" and "access_token". null signs out.
	 */
	public static void setSignedInProfile(Map<String, Object> profile) {
		signedInProfile = profile;
	}

	/** Sets the content shared to its platform. */
	public void setShareMedia(BaseShareContent content) {
		shareMedia.put(content.getTargetPlatform(), content);
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/** Stands for the share panel of the configured platforms. */
	public void openShare(Activity activity, boolean forceLogin) {
		List<BaseShareContent> offered = new ArrayList<BaseShareContent>();
		for (SHARE_MEDIA platform : config.getPlatforms()) {
			if (shareMedia.containsKey(platform)) {
				offered.add(shareMedia.get(platform));
			}
		}
		lastShare = offered;
	}

	/** Stands for a direct share to platform. */
	public void postShare(Activity activity, SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener) {
		BaseShareContent content = shareMedia.get(platform);
		lastShare = content == null ? Collections.<BaseShareContent> emptyList()
				: Collections.singletonList(content);
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform,
			SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		Map<String, Object> profile = signedInProfile;
		if (profile == null) {
			listener.onCancel(platform);
			return;
		}
		Bundle value = new Bundle();
		for (String key : new String[] { "openid", "access_token" }) {
			if (profile.get(key) != null) {
				value.putString(key, String.valueOf(profile.get(key)));
			}
		}
		listener.onComplete(value, platform);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform,
			SocializeListeners.UMDataListener listener) {
		listener.onStart();
		Map<String, Object> profile = signedInProfile;
		listener.onComplete(profile == null ? STATUS_NOT_SIGNED_IN : STATUS_OK, profile);
	}
}
