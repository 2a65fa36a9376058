/*
 * Plain holder describing one downloadable app: version code, package name, display name,
 * description text, download URL, stat id and an extra string. Each field is changed only through
 * its setter, with no checks, so strings stay null and the version code stays zero until set.
 */
package com.mj.obj;

public final class DownloadInfo {

	private int versionCode;
	private String packageName;
	private String appName;
	private String description;
	private String downloadUrl;
	private String statId;
	private String extra;

	/**
	 * Returns whatever was last passed to setExtra, or null if it was never called.
	 */
	public final String getExtra() {
		return extra;
	}

	public final void setVersionCode(int versionCode) {

		this.versionCode = versionCode;
	}

	public final void setExtra(String extra) {

		this.extra = extra;
	}

	public final String getPackageName() {

		return packageName;
	}

	public final void setPackageName(String packageName) {

		this.packageName = packageName;
	}

	public final int getVersionCode() {

		return versionCode;
	}

	public final void setAppName(String appName) {

		this.appName = appName;
	}

	public final String getAppName() {

		return appName;
	}

	public final void setDescription(String description) {

		this.description = description;
	}

	public final String getDescription() {

		return description;
	}

	public final void setDownloadUrl(String downloadUrl) {

		this.downloadUrl = downloadUrl;
	}

	public final String getDownloadUrl() {

		return downloadUrl;
	}

	public final void setStatId(String statId) {

		this.statId = statId;
	}

	public final String getStatId() {

		return statId;
	}
}
