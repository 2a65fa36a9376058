/*
 * A plain holder for one click entry. Several getters have names that differ from their fields:
 * getKey returns correlationId, getActionType returns type, getTitle returns appName, getImageUrl
 * returns icon, getPhone returns phoneNumber and getItems returns imgs.
 */
package com.mj.obj;

import java.util.List;

/**
 * 广告点击信息 (clicksinfos 的一项)
 */
public final class AdClickInfo {

	/**
	 * This is the key that AdCallbackInfo groups the click callback URLs by.
	 */
	private String correlationId;
	private int type;
	private String url;
	private String appName;
	private String icon;
	private String description;
	private String phoneNumber;
	private List<String> imgs;

	/**
	 * Returns correlationId.
	 */
	public final String getKey() {
		return correlationId;
	}

	public final int getActionType() {
		return type;
	}

	public final String getUrl() {
		return url;
	}

	/**
	 * Returns appName, not a separate title.
	 */
	public final String getTitle() {
		return appName;
	}

	public final String getImageUrl() {
		return icon;
	}

	public final String getDescription() {
		return description;
	}

	public final String getPhone() {
		return phoneNumber;
	}

	/**
	 * Returns the imgs list itself, or null if it was never set.
	 */
	public final List<String> getItems() {
		return imgs;
	}

	public final void setCorrelationId(String correlationId) {
		this.correlationId = correlationId;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setAppName(String appName) {
		this.appName = appName;
	}

	public final void setIcon(String icon) {
		this.icon = icon;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public final void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}
}
