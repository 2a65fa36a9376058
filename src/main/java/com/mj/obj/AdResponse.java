/*
 * A plain holder for a house-ad answer. Two getters have names that differ from their fields:
 * getId returns consumeAppId and getPlacementId returns consumeUserId. The object fields keep
 * whatever reference their setters were given.
 */
package com.mj.obj;

import java.util.List;

/**
 * 自有广告的返回信息 (StatsHelper.parseAdResponse 填写)
 */
public final class AdResponse {

	private int adSource;
	private int consumeAppId;
	private int consumeUserId;
	private DisplayInfo displayInfo;
	private List<AdClickInfo> clicksInfos;
	private AdCallbackInfo callback;

	/**
	 * Returns consumeAppId.
	 */
	public final int getId() {
		return consumeAppId;
	}

	/**
	 * Returns consumeUserId.
	 */
	public final int getPlacementId() {
		return consumeUserId;
	}

	public final int getAdSource() {
		return adSource;
	}

	public final DisplayInfo getContent() {
		return displayInfo;
	}

	/**
	 * The click entries; each one's getKey matches a key of getCallbacks().getClickUrls().
	 */
	public final List<AdClickInfo> getClickInfos() {
		return clicksInfos;
	}

	public final AdCallbackInfo getCallbacks() {
		return callback;
	}

	public final void setAdSource(int adSource) {
		this.adSource = adSource;
	}

	public final void setConsumeAppId(int consumeAppId) {
		this.consumeAppId = consumeAppId;
	}

	public final void setConsumeUserId(int consumeUserId) {
		this.consumeUserId = consumeUserId;
	}

	public final void setDisplayInfo(DisplayInfo displayInfo) {
		this.displayInfo = displayInfo;
	}

	public final void setClicksInfos(List<AdClickInfo> clicksInfos) {
		this.clicksInfos = clicksInfos;
	}

	public final void setCallback(AdCallbackInfo callback) {
		this.callback = callback;
	}
}
