package com.mj.d.gif;

/**
 * How GifView decodes its GIF: SYNC_DECODER decodes every frame on the caller's thread before
 * the play thread starts.
 */
public enum DecodeMode {
	/**
	 * The only value, so every GifView decodes synchronously.
	 */
	SYNC_DECODER
}
