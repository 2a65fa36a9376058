/*
 * Downloads one image url in the background for either an ImageView or a GifView, chosen through
 * setTarget. For a GifView, HttpDownloader fetches the raw bytes and setGifImage receives them.
 * Otherwise StatsHelper.downloadBitmap makes a bitmap for the ImageView. Failures are printed and
 * yield null, which leaves a GifView untouched but sets a null bitmap on the ImageView.
 */
package com.mj.ad;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.json.config.StatsHelper;
import com.mj.d.gif.GifView;

public final class ImageLoadTask extends AsyncTask {

	private ImageView imageView;
	private GifView gifView;

	public final void setTarget(ImageView imageView) {
		this.imageView = imageView;
	}

	// GIF 横幅: 下载原始字节交给 GifView 解码播放
	public final void setTarget(GifView gifView) {
		this.gifView = gifView;
	}

	private static Bitmap downloadBitmap(String... params) {
		Bitmap bitmap = null;
		try {
			bitmap = StatsHelper.downloadBitmap(params[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}


	@Override
	protected final Object doInBackground(Object... params) {
		// A set GifView takes priority, so if both targets were set the ImageView is ignored.
		if (this.gifView != null) {
			try {
				return new HttpDownloader().download(gifView.getContext(), (String) params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return downloadBitmap((String[])params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (this.gifView != null) {
			if (result != null) {
				this.gifView.setGifImage((byte[]) result);
			}
			return;
		}
		Bitmap b = (Bitmap) result;
		if (this.imageView != null) {
			this.imageView.setImageBitmap(b);
		}
	}

}
