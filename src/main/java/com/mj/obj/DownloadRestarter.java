/*
 * Follows the same flow as DownloadLauncher, but first calls DownloadView.restart(), which clears
 * the thread list and reruns download() on this thread. Because of that, finished is normally
 * already true when the poll loop starts. An empty segment list starts yet another
 * DownloadRestarter, which repeats the whole preparation.
 */
package com.mj.obj;

import com.mj.config.AdConfig2;
import com.mj.ad2.UpdateChecker;
import com.mj.update.SdkConstants;

import java.util.Iterator;

final class DownloadRestarter implements Runnable {

	private DownloadView view;

  DownloadRestarter(DownloadView downloadView) {
      view = downloadView;
  }

  public final void run() {
      try {
	  // download() sets finished to false at its start and back to true only at its end.
	  view.restart();
	  // Wait until the segment list has been prepared
	  do {
	      if (view.finished)
		  break;
	      try {
		  Thread.sleep(1000L);
	      } catch (InterruptedException interruptedException) {
		  interruptedException.printStackTrace();
	      }
	  } while (!view.finished);
	  if (view.segments == null || view.segments.isEmpty()) {
	      AdConfig2.adStatusMap.put(view.url, SdkConstants.statusDownloading);
	      (new Thread(new DownloadRestarter(view))).start();
	  } else {
	      AdConfig2.adStatusMap.put(view.url, SdkConstants.statusDownloading);
	      Iterator iterator = view.segments
		      .iterator();
	      while (iterator.hasNext()) {
		  DownloadSegment segment = (DownloadSegment) iterator
			  .next();
		  DownloadThread downloadThread = new DownloadThread(
			  view, segment.getThreadId(), segment
				  .getStartPos(), segment.getEndPos(), segment
				  .getCompleteSize(), segment.getUrl());
		  downloadThread.start();
		  view.threads.add(downloadThread);
	      }
	      
	  }
      } catch (Exception exception) {
	  UpdateChecker.reportCrash("download apk failed", exception);
      }
  }
}
