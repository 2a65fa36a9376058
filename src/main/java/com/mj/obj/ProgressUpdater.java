/*
 * UI-thread runnable that copies DownloadView's byte counts into the progress bar and label,
 * truncating the percent, and marks the URL complete when the result is exactly 100.
 */
package com.mj.obj;

import com.mj.config.AdConfig2;
import com.mj.update.SdkConstants;

final class ProgressUpdater implements Runnable {

    private DownloadView view;
    private final String url;

    ProgressUpdater(DownloadView downloadView, String url) {
	view =  downloadView;
	this.url = url;
    }

    public final void run() {
	view.progressBar.setMax(view.totalSize);
	view.progressBar.setProgress(view.downloadedSize.get());
	// For example, 250 of 1000 bytes gives 25.0, shown as 25%; 999 of 1000 shows 99%.
	float percent = ((float) view.downloadedSize.get() / (float) view.totalSize) * 100F;
	view.percentText.setText((new StringBuilder()).append((int) percent).append("%").toString());
	if (percent == 100F) {
	    AdConfig2.adStatusMap.put(url, SdkConstants.statusComplete);
	}
    }
}
