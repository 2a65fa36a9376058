package com.mj.obj;

import com.mj.config.AdConfig2;
import com.mj.update.SdkConstants;

final class ProgressUpdater implements Runnable {

    private DownloadView view;
    private final String key;

    ProgressUpdater(DownloadView downloadView, String s) {
	view =  downloadView;
	key = s;
    }

    public final void run() {
	view.progressBar.setMax(view.totalSize);
	view.progressBar.setProgress(view.downloadedSize.get());
	float f = ((float) view.downloadedSize.get() / (float) view.totalSize) * 100F;
	view.percentText.setText((new StringBuilder()).append((int) f).append("%").toString());
	if (f == 100F) {
	    if (view.getParent() != null)
		view.getParent();
	    AdConfig2.adStatusMap.put(key, SdkConstants.statusComplete);
	}
    }
}
