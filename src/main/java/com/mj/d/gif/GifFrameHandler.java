package com.mj.d.gif;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the play thread's frame messages on the UI thread and redraws the view.
 */
final class GifFrameHandler extends Handler {

	private final GifView view;

	GifFrameHandler(GifView view) {
		// The main looper, so invalidate runs on the UI thread whatever thread sends the message.
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		// The message's content is not read; any message just redraws.
		view.invalidate();
	}
}
