package com.mj.d.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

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
	Handler frameHandler = new GifFrameHandler(this);

	/**
	 * Only sets up the base View; decoder, play thread and bounds all stay at their defaults.
	 */
	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Decoder as seen by the play thread.
	static GifDecoder getDecoder(GifView view) {
		return view.decoder;
	}

	// Pause state as seen by the play thread.
	static boolean isPaused(GifView view) {
		return view.paused;
	}

	/**
	 * Shows the GIF of a resource (its raw bytes, e.g. R.drawable.loading_green).
	 */
	public final void setGifImage(int resId) {
		InputStream in = getResources().openRawResource(resId);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		setGifImage(out.toByteArray());
	}

	/**
	 * Decodes the GIF bytes and plays them; bytes that are not a GIF are reported through
	 * reportParseError and show nothing.
	 */
	public final void setGifImage(byte[] gif) {
		GifDecoder gifDecoder = new GifDecoder(gif, this);
		if (gifDecoder.decode() != GifDecoder.STATUS_OK) {
			return;
		}
		decoder = gifDecoder;
		frame = decoder.getFrame(0).bitmap;
		requestLayout();
		invalidate();
		if (playThread == null) {
			playThread = new GifPlayThread(this);
			playThread.start();
		}
	}

	/** Stops on the first frame. */
	public final void showCover() {
		paused = true;
		invalidate();
	}

	/** Plays the frames again. */
	public final void showAnimation() {
		paused = false;
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// the play thread ends with the view
		running = false;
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
		Bitmap bitmap = frame;
		if (paused && decoder != null) {
			// the cover, also when the play thread was already past its pause check
			bitmap = decoder.getFrame(0).bitmap;
		}
		if (bitmap == null) {
			return;
		}
		if (bounds == null) {
			bounds = new Rect();
		}
		// the frame scaled into the view, inside its padding
		bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		canvas.drawBitmap(bitmap, null, bounds, null);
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
		int width = paddingL + paddingR + (decoder == null ? 1 : decoder.width);

		// calculating default height
		int height = paddingT + paddingB + (decoder == null ? 1 : decoder.height);

		// checking width to be at least suggested width
		width = Math.max(width, getSuggestedMinimumWidth());

		// checking height to be at least suggested height
		height = Math.max(height, getSuggestedMinimumHeight());

		// The desired size is the padding plus the GIF's size (one pixel before a GIF is set),
		// raised to the suggested minimum; resolveSize then fits it to the parent's spec. For
		// example, 4+4+1 = 9 against a minimum of 0 gives 9.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}
}
