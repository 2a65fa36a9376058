/*
 * Runs on the UI thread once a download finishes: shows a long toast made of the app name and a
 * fixed suffix, then passes StatsHelper an APK name built from package name plus version code, the
 * same name DownloadView uses for its file.
 */
package com.mj.obj;

import android.widget.Toast;

import com.json.config.StatsHelper;

final class DownloadCompleteHandler implements Runnable {

	private DownloadThread thread;

    DownloadCompleteHandler(DownloadThread downloadThread) {
	thread = downloadThread;
    }

    public final void run() {
	Toast.makeText(thread.view.activity, (new StringBuilder()).append(thread.view.appInfo.getAppName())
		.append(" \u4E0B\u8F7D\u5B8C\u6210").toString(), Toast.LENGTH_LONG).show();
	StatsHelper.installDownloadedApk(
		thread.view.activity,
		(new StringBuilder(String.valueOf(thread.view.appInfo.getPackageName())))
			.append(thread.view.appInfo.getVersionCode()).append(".apk").toString());
    }
}
