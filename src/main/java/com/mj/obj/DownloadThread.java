/*
 * Downloads one byte range of the APK over HTTP and writes it at the matching offset in
 * DownloadView's file, resuming after the completeSize bytes already saved. Each chunk updates
 * this segment's counter and the view's shared atomic total, posts a ProgressUpdater to the UI
 * thread and checks adStatusMap for a pause. Progress is saved through AdManager.updateSegment on
 * pause, after the loop and on failure. A thread that finds the shared total equal to totalSize
 * after its loop reports completion; overshooting totalSize or any exception marks the URL failed.
 */
package com.mj.obj;

import android.util.Log;

import com.mj.ad2.EventReporter;
import com.mj.ad2.UpdateChecker;
import com.mj.config.AdConfig2;
import com.mj.storage.AdManager;
import com.mj.update.SdkConstants;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadThread extends Thread {

    /**
     * Shared with the UI runnables, which read activity, appInfo and the counters through it.
     */
    DownloadView view;
    /**
     * Bytes of this segment already written, including those restored from storage by an earlier
     * run.
     */
    private int completeSize;
    private int endPos;
    private int startPos;
    private int threadId;
    private String url;

    
    public DownloadThread(DownloadView downloadView, int threadId, int startPos, int endPos, int completeSize, String url) {
	super();
	view = downloadView;
	this.threadId = threadId;
	this.startPos = startPos;
	this.endPos = endPos;
	this.completeSize = completeSize;
	this.url = url;
    }

    
    /**
     * Clearing the view's segment list makes a later launcher or restarter pass find it empty and
     * prepare the download again.
     */
    private void reportError() {
	if (view.segments != null)
	    view.segments.clear();
	AdConfig2.adStatusMap.put(url, SdkConstants.statusFailed);
	view.activity.runOnUiThread(new DownloadErrorHandler(this));
	EventReporter.reportEvent(view.layout, SdkConstants.valueSeven, String.valueOf(view.appInfo.getVersionCode()),
		String.valueOf(view.appInfo.getStatId()));
    }

    
    public final void run() {
	HttpURLConnection connection = null;
	RandomAccessFile randomAccessFile = null;
	InputStream inputStream = null;
	try {
		EventReporter.reportEvent(view.layout, SdkConstants.valueSix, String.valueOf(view.appInfo.getVersionCode()),
    		String.valueOf(view.appInfo.getStatId()));
	    connection = (HttpURLConnection) (new URL(url)).openConnection();
	    connection.setConnectTimeout(10000);
	    connection.setRequestMethod("GET");
	    // The Range is inclusive: start 0, end 999 with 300 bytes done gives bytes=300-999, the
	    // remaining 700 bytes.
	    connection.setRequestProperty(
		    "Range",
		    (new StringBuilder())
			    .append("bytes=")
			    .append(startPos + completeSize).append("-").append(endPos)
			    .toString());
	    // "rwd" mode makes each write of file content reach storage synchronously.
	    randomAccessFile = new RandomAccessFile(view.filePath, "rwd");
	    // Seeks to the same offset the Range header asks for, so resumed bytes land where the
	    // earlier run stopped.
	    randomAccessFile.seek(startPos + completeSize);
	    inputStream = connection.getInputStream();
	    view.activity.runOnUiThread(new DownloadStartHandler(this));
	    byte[] bData = new byte[4096];
	    int i;
	    Log.d(SdkConstants.sdkVersionName,
		    (new StringBuilder("compeleteSize: "))
			    .append(completeSize).toString());
	    while ((i = inputStream.read(bData)) != -1) {
		randomAccessFile.write(bData, 0, i);
		completeSize = completeSize + i;
		view.downloadedSize.addAndGet(i);
		Integer status = (Integer) AdConfig2.adStatusMap.get(url);
		// The current chunk is already written and counted; wait() on this thread object blocks
		// until another caller notifies it.
		if (status == SdkConstants.statusPaused) {
		    // Paused: store the progress and block until resumed
		    AdManager.getInstance().updateSegment(threadId, completeSize,	url);
		    synchronized (this) {
			wait();
		    }
		}
		// A shared total above totalSize means more bytes arrived than were prepared for, so the
		// saved segments are deleted and the download is treated as failed.
		if (view.downloadedSize.get() <= view.totalSize) {
		    view.activity.runOnUiThread(new ProgressUpdater(
			    view, url));
		} else {
		    reportError();
		    AdManager.getInstance().deleteSegments(url);
		    StringBuilder builder = new StringBuilder();
		    builder.append("异常下载信息\n： ");
		    builder.append(toString());
		    builder.append("downLoadFileSize: ");
		    builder.append(String.valueOf(view.downloadedSize));
		    builder.append("filesize: ");
		    builder.append(view.totalSize);
		    Log.d(SdkConstants.sdkVersionName, builder.toString());
		    view.activity
			    .runOnUiThread(new DownloadErrorHandler(this));
		    break;
		}
	    }
	    // Saves progress whether the loop ended at end of stream or at the overshoot break.
	    AdManager.getInstance().updateSegment(threadId, completeSize, url);
		if (view.downloadedSize.get() == view.totalSize) {
	    	AdConfig2.adStatusMap.put(url, SdkConstants.statusComplete);
	    	
	    	EventReporter.reportEvent(view.layout, SdkConstants.valueEight, String.valueOf(view.appInfo.getVersionCode()),
	    			String.valueOf(view.appInfo.getStatId()));
	    	
	    	view.activity.runOnUiThread(new DownloadCompleteHandler(this));
	    }
	    	
	} catch (Exception exception) {
		
	    // Progress is saved after a failure so the next run can resume from the last written byte.
	    reportError();
	    AdManager.getInstance().updateSegment(threadId, completeSize, url);
	    StringBuilder builder = new StringBuilder();
	    builder.append("E异常下载信息\n： ");
	    builder.append(toString());
	    builder.append("downLoadFileSize: ");
	    builder.append(String.valueOf(view.downloadedSize));
	    builder.append("filesize: ");
	    builder.append(view.totalSize);
	    Log.d(SdkConstants.sdkVersionName, builder.toString());
	    UpdateChecker.reportCrash("download apk with exception", exception);
	} finally {
	    	try {
		    if (inputStream != null)
			inputStream.close();
		    if (randomAccessFile != null)
			randomAccessFile.close();
		    if (connection != null)
			connection.disconnect();
	    	} catch (Exception exception) {
	    		
	    		exception.printStackTrace();
	    	}
	}

    }

    public final String toString() {
		return "DownloadThread [threadId=" + threadId + ", startPos="
			+ startPos + ", endPos=" + endPos + ", compeleteSize="
			+ completeSize + ", urlstr=" + url + "]";
    }
}
