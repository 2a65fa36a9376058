/*
 * A plain holder for the displayed content. Three getters have names that differ from their
 * fields: getImageUrl returns img, getDescription returns subTitle and getKey returns
 * correlationId.
 */
package com.mj.obj;

/**
 * 广告展示内容 (displayinfo)
 */
public final class DisplayInfo {

	private String img;
	private String title;
	private String subTitle;
	private String url;
	private String correlationId;
	private int type;
	private String html;

	public final String getImageUrl() {
		return img;
	}

	public final String getTitle() {
		return title;
	}

	/**
	 * Returns subTitle.
	 */
	public final String getDescription() {
		return subTitle;
	}

	public final String getUrl() {
		return url;
	}

	/**
	 * Returns correlationId.
	 */
	public final String getKey() {
		return correlationId;
	}

	public final int getType() {
		return type;
	}

	public final String getHtml() {
		return html;
	}

	public final void setImg(String img) {
		this.img = img;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setCorrelationId(String correlationId) {
		this.correlationId = correlationId;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final void setHtml(String html) {
		this.html = html;
	}
}
