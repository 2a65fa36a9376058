/*
 * A started service behind ad clicks. An intent carrying downloadurl gets a background thread that
 * downloads the file into the module's cache directory and passes its name to
 * StatsHelper.installDownloadedApk. Otherwise an intent carrying tel starts a call. When both
 * extras are present, only the download runs.
 */
package com.mj;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.json.config.StatsHelper;
import com.mj.ad.HttpDownloader;
import com.mj.ad.StringHasher;
import com.mj.config.AdConfig2;
import com.mj.update.SdkConstants;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 广告点击的后台动作：
 * "downloadurl" (+ "app_name") 下载安装包到缓存目录并启动安装；"tel" 拨打电话
 */
public class MjService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String url = intent.getStringExtra("downloadurl");
			String tel = intent.getStringExtra("tel");
			if (url != null) {
				// 文件名取下载地址的哈希，服务器给的应用名不进入路径
				Log.d(SdkConstants.sdkVersionName, "download "
						+ intent.getStringExtra("app_name") + ": " + url);
				// The name is the URL's MD5 plus ".apk", so the same URL always maps to the same
				// file and a repeated download overwrites it.
				new Thread(new ApkDownload(url, StringHasher.hash(url) + ".apk"))
						.start();
			} else if (tel != null) {
				Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
				// A Service has no task of its own, so starting an activity from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(call);
			}
		}
		// The system does not recreate the service after its process is killed, and a download cut
		// off that way is not resumed.
		return START_NOT_STICKY;
	}

	private final class ApkDownload implements Runnable {

		private final String url;
		private final String fileName;

		ApkDownload(String url, String fileName) {
			this.url = url;
			this.fileName = fileName;
		}

		@Override
		public final void run() {
			try {
				byte[] bytes = new HttpDownloader().download(MjService.this, url);
				File dir = new File(AdConfig2.getInstance().getCacheDir());
				if (!dir.exists()) {
					// The result of mkdirs is not checked; if it fails, FileOutputStream throws
					// and the catch logs the failure.
					dir.mkdirs();
				}
				FileOutputStream out = new FileOutputStream(new File(dir, fileName));
				out.write(bytes);
				out.close();
				StatsHelper.installDownloadedApk(MjService.this, fileName);
			} catch (Exception e) {
				Log.w(SdkConstants.sdkVersionName, "download failed: " + url, e);
			}
		}
	}
}
