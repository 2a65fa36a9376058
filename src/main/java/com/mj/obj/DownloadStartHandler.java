/*
 * Shows a short toast made of the app name of the thread's view followed by a fixed text. As a
 * toast, it must run on a thread with a Looper, such as the UI thread.
 */
package com.mj.obj;

import android.widget.Toast;

final class DownloadStartHandler implements Runnable {

	private DownloadThread thread;

    DownloadStartHandler(DownloadThread downloadThread) {
	thread = downloadThread;
    }

    public final void run() {
	Toast.makeText(thread.view.activity, (new StringBuilder()).append(thread.view.appInfo.getAppName())
		.append(" \u5F00\u59CB\u4E0B\u8F7D").toString(), Toast.LENGTH_SHORT).show();
    }
}
