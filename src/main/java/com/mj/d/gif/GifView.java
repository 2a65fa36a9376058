package com.mj.d.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.View;

/**
 * View that displays the frames of a GIF handed over by a play thread.
 */
public final class GifView extends View implements GifParseListener {

	private GifDecoder decoder = null; // Gif decoder object
	Bitmap frame = null; // resultant frame bitmap view
	boolean running = true; // whether the gif is playing
	private boolean paused = false; // whether the gif playing is paused.
	private int currentFrame = -1; // It represents the frame no of the bitmap
									// currently set in bitmap field
	private Rect bounds = null; // view rectangle
	private GifPlayThread playThread = null;

	/** The decode mode used for decoding . */
	private DecodeMode decodeMode = DecodeMode.SYNC_DECODER;

	// Receives a message from the play thread for every new frame.
	Handler frameHandler = new GifFrameHandler(this);;

	/**
	 * Only sets up the base View; decoder, play thread and bounds all stay at their defaults.
	 */
	public GifView(Context context) {
		super(context);
	}

	// Decoder as seen by the play thread; none is exposed.
	static GifDecoder getDecoder(GifView view) {
		// Always returns null, so GifPlayThread.run returns at once and no frame is ever produced.
		return null;
	}

	// Pause state as seen by the play thread; never paused.
	static boolean isPaused(GifView view) {
		return false;
	}

	@Override
	public final void reportParseError(boolean error, int status) {
		// The status argument is ignored; only the error flag decides whether anything is logged.
		if (error) {
			Log.e("gif",
					"parse error");
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getting left padding
		int paddingL = getPaddingLeft();

		// getting right padding
		int paddingR = getPaddingRight();

		// getting top padding
		int paddingT = getPaddingTop();

		// getting bottom padding
		int paddingB = getPaddingBottom();

		// calculating default width
		int width = paddingL + paddingR + 1;

		// calculating default height
		int height = paddingT + paddingB + 1;

		// checking width to be at least suggested width
		width = Math.max(width, getSuggestedMinimumWidth());

		// checking height to be at least suggested height
		height = Math.max(height, getSuggestedMinimumHeight());

		// The desired size is the padding plus one pixel, raised to the suggested minimum;
		// resolveSize then fits it to the parent's spec. For example, 4+4+1 = 9 against a minimum
		// of 0 gives 9.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}
}
