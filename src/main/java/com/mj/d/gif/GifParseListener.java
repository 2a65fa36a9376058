package com.mj.d.gif;

/**
 * Told by GifDecoder how the parse of a GIF ended: error is true when the bytes are not a GIF
 * that could be read, status is one of GifDecoder's STATUS_ values.
 */
public interface GifParseListener {

	/**
	 * Called once per decode, on success too, with error false.
	 */
	void reportParseError(boolean error, int status);
}
