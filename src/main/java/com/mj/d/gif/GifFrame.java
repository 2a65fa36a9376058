package com.mj.d.gif;

import android.graphics.Bitmap;

/**
 * One decoded frame of a GIF: the whole picture at that point and how long it stays, in ms.
 */
public final class GifFrame {

	public final Bitmap bitmap;
	/**
	 * At least 100 when made by GifDecoder, which turns a 0 delay into 100.
	 */
	public final long delay;

	GifFrame(Bitmap bitmap, long delay) {
		this.bitmap = bitmap;
		this.delay = delay;
	}
}
