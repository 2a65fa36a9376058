package com.mj.ad;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.json.config.StatsHelper;

public final class ImageLoadTask extends AsyncTask {

	private ImageView imageView;

	public final void setTarget(ImageView imageView) {
		this.imageView = imageView;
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
		return downloadBitmap((String[])params);
	}

	@Override
	protected final void onPostExecute(Object bitmap) {
		Bitmap b = (Bitmap) bitmap;
		if (this.imageView != null) {
			this.imageView.setImageBitmap(b);
		}
	}

}
