/*
 * Describes an available update and can travel in an Android Parcel. Most fields are public and
 * also have accessors. writeToParcel writes nineteen of them in a fixed order that
 * UpdateInfoCreator reads back in the same order, so both must change together. checkMode drives
 * how often UpdateChecker checks, and versionCode is compared with the installed version to decide
 * whether to offer the update.
 */
package com.mj.ad2;

import android.os.Parcel;
import android.os.Parcelable;

public final class UpdateInfo implements Parcelable {
    /**
     * These text fields start empty, while those from downloadUrl onward start null.
     */
    public String appName = "";
    public String appId = "";
    public String packageName = "";
    public String versionName = "";
    public String changelog = "";
    public String updateTitle = "";
    public String downloadUrl;
    public String fileMd5;
    public String filePath;
    public String cachePath;
    public String iconUrl;
    /**
     * Compared against the installed versionCode; only a larger value counts as newer.
     */
    public int versionCode;
    public int minVersion;
    public int maxVersion;
    public String tipText;
    public String buttonText;
    public String remark;
    /**
     * Sent back with the download events; like token and checkMode it is not in the Parcel.
     */
    public String statId;
    /**
     * 0 by default; markForced sets it to 1.
     */
    public int forced = 0;
    public int status;

    /**
     * A parcelled copy comes back with the empty token and a checkMode of -1.
     */
    private String token = "";
    /**
     * -1 matches no mode in UpdateChecker.checkUpdate, so no check happens until a mode is set.
     */
    private int checkMode = -1;

    public final int getCheckMode() {
        return this.checkMode;
    }

    /**
     * Per UpdateChecker.checkUpdate, 0 never checks, 1 checks at most daily and 2 checks once per
     * launch.
     */
    public final void setCheckMode(int checkMode) {
        this.checkMode = checkMode;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final String getToken() {
        return this.token;
    }

    public final void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public final void setAppName(String appName) {
        this.appName = appName;
    }

    public final String getAppName() {
        return this.appName;
    }

    public final String getAppId() {
        return this.appId;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getChangelog() {
        return this.changelog;
    }

    public final String getDownloadUrl() {
        return this.downloadUrl;
    }

    public final String getStatId() {
        return this.statId;
    }

    public final void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public final void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public final String getVersionName() {
        return versionName;
    }

    public final void setMaxVersion(int maxVersion) {
        this.maxVersion = maxVersion;
    }

    public final void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    @Override
    public final int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public final String getUpdateTitle() {
        return updateTitle;
    }

    // the argument is ignored; any call marks the update as forced
    public final void markForced(int value) {
        this.forced = 1;
    }

    public final void setUpdateTitle(String updateTitle) {
        this.updateTitle = updateTitle;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public final int getVersionCode() {
        return versionCode;
    }

    public final void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public final int getMinVersion() {
        return minVersion;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final int getMaxVersion() {
        return maxVersion;
    }

    public final void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public final void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The order is eleven strings, three ints, three strings and two ints; createFromParcel
        // must read in exactly this sequence or values land in the wrong fields.
        parcel.writeString(this.appName);
        parcel.writeString(this.appId);
        parcel.writeString(this.packageName);
        parcel.writeString(this.versionName);
        parcel.writeString(this.changelog);
        parcel.writeString(this.updateTitle);
        parcel.writeString(this.downloadUrl);
        parcel.writeString(this.fileMd5);
        parcel.writeString(this.filePath);
        parcel.writeString(this.cachePath);
        parcel.writeString(this.iconUrl);
        parcel.writeInt(this.versionCode);
        parcel.writeInt(this.minVersion);
        parcel.writeInt(this.maxVersion);
        parcel.writeString(this.tipText);
        parcel.writeString(this.buttonText);
        parcel.writeString(this.remark);
        parcel.writeInt(this.forced);
        parcel.writeInt(this.status);
    }

    /**
     * Android looks up this public static CREATOR field to rebuild UpdateInfo objects from a
     * Parcel.
     */
    public static final Parcelable.Creator CREATOR = new UpdateInfoCreator();
}
