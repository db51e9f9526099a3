// Plain stand-in for UMeng social's SocializeConfig.
package com.umeng.socialize.bean;

import java.util.Arrays;
import java.util.List;

/**
 * The platforms the share panel offers.
 */
public class SocializeConfig {
	private List<SHARE_MEDIA> platforms = Arrays.asList(SHARE_MEDIA.values());

	public void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms = Arrays.asList(platforms);
	}

	public List<SHARE_MEDIA> getPlatforms() {
		return platforms;
	}
}
