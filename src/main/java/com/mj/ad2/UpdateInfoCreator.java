/*
 * Rebuilds an UpdateInfo from a Parcel by reading the nineteen values in the order writeToParcel
 * wrote them.
 */
package com.mj.ad2;

import android.os.Parcel;
import android.os.Parcelable;

final class UpdateInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields not in the parcel keep the constructor defaults, so token is empty, checkMode is
        // -1 and statId is null.
        UpdateInfo info = new UpdateInfo();
        info.appName = parcel.readString();
        info.appId = parcel.readString();
        info.packageName = parcel.readString();
        info.versionName = parcel.readString();
        info.changelog = parcel.readString();
        info.updateTitle = parcel.readString();
        info.downloadUrl = parcel.readString();
        info.fileMd5 = parcel.readString();
        info.filePath = parcel.readString();
        info.cachePath = parcel.readString();
        info.iconUrl = parcel.readString();
        info.versionCode = parcel.readInt();
        info.minVersion = parcel.readInt();
        info.maxVersion = parcel.readInt();
        info.tipText = parcel.readString();
        info.buttonText = parcel.readString();
        info.remark = parcel.readString();
        info.forced = parcel.readInt();
        info.status = parcel.readInt();
        return info;
    }

    @Override
    public final Object[] newArray(int size) {
        // The array is typed UpdateInfo[] so callers can cast it to that type.
        return new UpdateInfo[size];
    }
}
