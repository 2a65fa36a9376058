/*
 * A horizontal progress bar with a centered percent label that also holds one APK download's
 * shared state: target file path, total and downloaded sizes, segment list and worker threads. The
 * constructor builds the views, creates the cache directory, derives the file path, initialises
 * AdManager and starts a DownloadStarter. download() either probes the server for the length and
 * splits it into segments, or reloads saved segments and adds up their progress. It sets finished
 * last, and DownloadLauncher and DownloadRestarter poll that flag before starting DownloadThreads.
 */
package com.mj.obj;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.graphics.Color;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mj.MjLayout;
import com.mj.ad2.UpdateInfo;
import com.json.config.StatsHelper;
import com.mj.config.AdConfig2;
import com.mj.storage.AdManager;
import com.mj.update.SdkConstants;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadView extends RelativeLayout {
	
    TextView percentText;
    ProgressBar progressBar;
    /**
     * Bytes expected in the file: Content-Length on a first run, or the summed segment lengths on
     * a resume; it stays 0 if the probe fails.
     */
    int totalSize;

    /**
     * Atomic because every DownloadThread adds to it concurrently.
     */
    AtomicInteger downloadedSize = new AtomicInteger();
    /**
     * Never changed here, so download() always builds a single segment covering the whole file.
     */
    private int threadCount = 1;

    Activity activity;
    UpdateInfo appInfo;
    String url;

    /**
     * Raw lists of DownloadThread and DownloadSegment; download() replaces segments, and
     * DownloadThread clears it on error.
     */
    List threads, segments;
    /**
     * Volatile so the polling threads see the value download() writes at its end.
     */
    volatile boolean finished = false;

    MjLayout layout;
    String filePath;

    public DownloadView(Context context, UpdateInfo appInfo, MjLayout mjLayout) {
	super(context);
	threads = new ArrayList();
	layout = mjLayout;
	RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		StatsHelper.scale(50, AdConfig2.scaleFactor));
	progressBarLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
	progressBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
	progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
	progressBar.setLayoutParams(progressBarLayoutParams);
	percentText = new TextView(context);
	RelativeLayout.LayoutParams percentTextLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	percentTextLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	percentText.setLayoutParams(percentTextLayoutParams);
	percentText.setTextSize(15F);
	percentText.setGravity(Gravity.CENTER);
	percentText.setTextColor(Color.parseColor("#3e7bcc"));
	addView(progressBar);
	addView(percentText);
	// The context must be an Activity, because every UI update is posted through runOnUiThread.
	activity = (Activity) context;
	this.appInfo = appInfo;
	url = appInfo.getDownloadUrl();
	if (!new File(AdConfig2.getInstance().getCacheDir()).exists())
	    new File(AdConfig2.getInstance().getCacheDir()).mkdirs();
	// Package name and version code are appended directly to the cache dir string; for example,
	// com.example.app with version 12 gives com.example.app12.apk.
	filePath = (new StringBuilder()).append(AdConfig2.getInstance().getCacheDir()).append(appInfo.getPackageName()).append(appInfo.getVersionCode())
		.append(".apk").toString();
	AdManager.getInstance().init(context);
	(new Thread(new DownloadStarter(this))).start();
    }

    public final void startDownloadThread() {
	(new Thread(new DownloadLauncher(this))).start();
    }

    /**
     * Does blocking network I/O, so it must run off the UI thread.
     */
    public final void download(String downloadUrl) {
	finished = false;
	totalSize = 0;
	downloadedSize.set(0);
	if (AdManager.getInstance().isFirst(downloadUrl)) {
	    HttpURLConnection connection = null;
	    RandomAccessFile randomAccessFile = null;
	    try {
		// The probe connects to the field url while the segments record downloadUrl; restart()
		// passes url, so the two match there.
		connection = (HttpURLConnection) (new URL(url)).openConnection();
		connection.setConnectTimeout(10000);
		connection.setRequestMethod("GET");
		totalSize = connection.getContentLength();
		Log.d(SdkConstants.sdkVersionName, (new StringBuilder()).append("get filesize is ").append(totalSize)
			.toString());
		File file = new File(filePath);
		if (!file.exists())
		    file.createNewFile();
		randomAccessFile = new RandomAccessFile(file, "rwd");
		// Pre-sizing the file lets each segment seek to its own offset and write without growing
		// the file.
		randomAccessFile.setLength(totalSize);
	    } catch (Exception exception) {
		// A failure here leaves totalSize at 0 or at the probed value, and segments are still
		// built below.
		exception.printStackTrace();
	    } finally {
		try {
		    if (randomAccessFile != null)
			randomAccessFile.close();
		} catch (Exception e) {
		}
		if (connection != null)
		    connection.disconnect();
	    }
	    // For example, with 3 threads and 1000 bytes the size is 333, giving ranges 0-332 and
	    // 333-665, while the last segment takes 666-999, including the remainder. With one thread
	    // the single range is 0 to totalSize-1.
	    int segmentSize = totalSize / threadCount;
	    segments = new ArrayList();
	    for (int k = 0; k < threadCount - 1; k++) {
		DownloadSegment segment = new DownloadSegment(k, k * segmentSize, (k + 1) * segmentSize - 1, 0,
			downloadUrl);
		segments.add(segment);
	    }

	    DownloadSegment lastSegment = new DownloadSegment(threadCount - 1, (threadCount - 1) * segmentSize, totalSize - 1, 0, downloadUrl);
	    segments.add(lastSegment);
	    // only a known size is stored; an unknown one (0 or -1) would be resumed from on every later run
	    if (totalSize > 0)
		AdManager.getInstance().saveSegments(segments);
	} else {
	    segments = AdManager.getInstance().getSegments(downloadUrl);
	    Log.d(SdkConstants.sdkVersionName, (new StringBuilder()).append("not isFirst size=").append(segments.size()).toString());
	    Iterator iterator = segments.iterator();
	    while (iterator.hasNext()) {
		DownloadSegment segment = (DownloadSegment) iterator.next();
		// Each segment adds its inclusive length, so a 0-999 segment adds 1000.
		downloadedSize.addAndGet(segment.getCompleteSize());
		totalSize = (segment.getEndPos() - segment.getStartPos()) + 1 + totalSize;
	    }
	}
	activity.runOnUiThread(new ProgressUpdater(this, downloadUrl));
	finished = true;
    }

    /**
     * Clears the list of thread references before preparing the download again; it does not stop
     * the threads.
     */
    protected final void restart() {
	threads.clear();
	download(url);
    }

    /**
     * Needs every expected byte counted and the file present; with totalSize 0 and nothing
     * downloaded, it returns true whenever the file exists.
     */
    public final boolean isComplete() {
	return totalSize == downloadedSize.get() && (new File(filePath)).exists();
    }
}
