// Plain stand-in for UMeng social's UMSsoHandler.
package com.umeng.socialize.sso;

/**
 * A platform's app keys; nothing is registered.
 */
public class UMSsoHandler {
	public void addToSocialSDK() {
	}
}
