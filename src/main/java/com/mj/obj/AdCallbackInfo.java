/*
 * A holder that the setters fill. Each getter returns the same list or map its setter was given,
 * or null if it was never set.
 */
package com.mj.obj;

import java.util.List;
import java.util.Map;

/**
 * 广告回调地址：展示回调列表，点击回调按点击信息的 correletionid 分组
 */
public final class AdCallbackInfo {

	private List<String> displayCallbackUrls;
	/**
	 * The key is the correlationId that AdClickInfo.getKey returns.
	 */
	private Map<String, List<String>> clicksCallbackUrls;

	public final List<String> getDisplayUrls() {
		return displayCallbackUrls;
	}

	public final Map<String, List<String>> getClickUrls() {
		return clicksCallbackUrls;
	}

	public final void setDisplayCallbackUrls(List<String> displayCallbackUrls) {
		this.displayCallbackUrls = displayCallbackUrls;
	}

	public final void setClicksCallbackUrls(
			Map<String, List<String>> clicksCallbackUrls) {
		this.clicksCallbackUrls = clicksCallbackUrls;
	}
}
