package com.mj.obj;

final class DownloadStarter implements Runnable {

	private DownloadView view;

    DownloadStarter(DownloadView downloadView) {
	view = downloadView;
    }

    public final void run() {
	// Prepares the file and the segment list off the UI thread (it asks the server for the size)
	view.download(view.url);
    }
}
