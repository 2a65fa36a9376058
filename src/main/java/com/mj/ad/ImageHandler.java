/*
 * Bound to the main looper, so the gallery refresh runs on the UI thread whichever thread sends
 * message 0. Other messages are ignored.
 */
package com.mj.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 图片加载完成 (消息 0) 后刷新图片浏览框
 */
final class ImageHandler extends Handler {

	ImageHandler(RecommendDialog dialog) {
		super(Looper.getMainLooper());
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			RecommendDialog.galleryAdapter.notifyDataSetChanged();
		}
	}
}
