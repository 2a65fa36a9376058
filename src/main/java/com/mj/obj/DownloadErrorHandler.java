/*
 * Posted to the UI thread when a segment download fails or overruns the expected size; shows a
 * short toast made of the app name and a fixed suffix.
 */
package com.mj.obj;

import android.widget.Toast;

final class DownloadErrorHandler implements Runnable {

	private DownloadThread thread;

    DownloadErrorHandler(DownloadThread downloadThread) {
	thread = downloadThread;
    }

    public final void run() {
	Toast.makeText(thread.view.activity, (new StringBuilder()).append(thread.view.appInfo.getAppName())
		.append(" \u4E0B\u8F7D\u5F02\u5E38").toString(), Toast.LENGTH_SHORT).show();
    }
}
