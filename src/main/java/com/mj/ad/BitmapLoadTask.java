/*
 * Loads one image for a RecommendDialog in the background. It reads the bytes from FileCache when
 * present, otherwise it downloads them and saves them there. Either way the decoded bitmap goes
 * into the dialog's shared bitmapCache under its url, and message 0 is sent to the dialog's
 * imageHandler.
 */
package com.mj.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Message;

/**
 * 异步任务，加载并保存图片
 */
final class BitmapLoadTask extends AsyncTask {

	private RecommendDialog dialog;

	BitmapLoadTask(RecommendDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	private Bitmap loadBitmap(String... urls) {
		Bitmap result = null;
		try {
			String url = urls[0];
			// Files are named by url, so a url seen once is read from disk on every later load.
			if (!FileCache.exists(url)) {
				HttpDownloader downloader = new HttpDownloader();
				byte[] bytes = downloader.download(this.dialog.context, url);
				result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

				dialog.bitmapCache.put(url, result);
				FileCache.save(url, bytes);
			} else {
				
				byte[] bytes = FileCache.load(url);
				result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				dialog.bitmapCache.put(url, result);
			}

			Message msg = new Message();
			msg.what = 0;

			dialog.imageHandler.sendMessage(msg);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... arg0) {
		return loadBitmap((String[]) arg0);
	}

}
