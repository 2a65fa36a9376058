package com.mj.d.gif;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes the bytes of a GIF (87a or 89a) into its frames: colour tables, LZW image data,
 * interlaced rows, transparency, frame delays and disposal. Each frame is the whole picture
 * (logical screen) as it looks when that frame is shown.
 */
public final class GifDecoder {

	public static final int STATUS_OK = 0;
	/** The bytes are not a GIF, or end before the first frame. */
	public static final int STATUS_FORMAT_ERROR = 1;

	/**
	 * GIF's LZW codes are at most 12 bits wide, so the table has 2^12 entries.
	 */
	private static final int MAX_CODES = 4096;

	private final byte[] data;
	private final GifParseListener listener;
	private int pos = 0;

	/** Size of the logical screen. */
	int width;
	int height;

	private int[] globalTable;
	private int[] screen; // the picture frames are drawn into
	private int[] saved; // the picture before a frame with disposal 3 (restore previous)

	// graphic control extension of the next image
	private int disposal = 0;
	private boolean transparent = false;
	private int transIndex = 0;
	private int delay = 0;

	// the previous image: its disposal and rectangle
	private int lastDisposal = 0;
	private int lastX, lastY, lastW, lastH;

	private final List<GifFrame> frames = new ArrayList<GifFrame>();
	/**
	 * Index of the frame nextFrame hands out next.
	 */
	private int next = 0;

	public GifDecoder(byte[] data, GifParseListener listener) {
		this.data = data;
		this.listener = listener;
	}

	/**
	 * Decodes all frames and reports the result to the listener.
	 * 
	 * @return STATUS_OK or STATUS_FORMAT_ERROR (then there are no frames)
	 */
	public final int decode() {
		int status = STATUS_OK;
		// Data that ends early throws ArrayIndexOutOfBoundsException in read(), which lands here.
		try {
			readHeader();
			readContents();
		} catch (RuntimeException e) {
			// not a GIF, or cut off inside a block
			status = STATUS_FORMAT_ERROR;
		}
		// A GIF that reads without error but has no image counts as a format error too.
		if (status != STATUS_OK || frames.isEmpty()) {
			status = STATUS_FORMAT_ERROR;
			frames.clear();
		}
		if (listener != null) {
			listener.reportParseError(status != STATUS_OK, status);
		}
		return status;
	}

	public final int getFrameCount() {
		return frames.size();
	}

	public final GifFrame getFrame(int n) {
		return frames.get(n);
	}

	/** Gives the next frame; after the last one it starts again from the first. */
	public final synchronized GifFrame nextFrame() {
		// Only after decode returned STATUS_OK; with no frames, get(0) throws.
		GifFrame frame = frames.get(next);
		next = (next + 1) % frames.size();
		return frame;
	}

	private int read() {
		// & 0xff turns the signed byte into 0..255.
		return data[pos++] & 0xff;
	}

	private int readShort() {
		// Little-endian: the bytes 0x40 0x01 give 0x140 = 320.
		return read() | (read() << 8);
	}

	private int[] readColorTable(int size) {
		// Always 256 entries, so any 8-bit index is in range even for a smaller table; unused
		// entries are 0 (transparent).
		int[] table = new int[256];
		for (int i = 0; i < size; i++) {
			table[i] = 0xff000000 | (read() << 16) | (read() << 8) | read();
		}
		return table;
	}

	/** Reads a chain of data sub-blocks up to its empty block. */
	private byte[] readBlocks() {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		int size;
		// A size byte of 0 ends the chain.
		while ((size = read()) > 0) {
			out.write(data, pos, size);
			pos += size;
		}
		return out.toByteArray();
	}

	private void readHeader() {
		String id = new String(data, 0, 6);
		if (!id.equals("GIF87a") && !id.equals("GIF89a")) {
			throw new IllegalArgumentException("not a GIF: " + id);
		}
		pos = 6;
		width = readShort();
		height = readShort();
		int packed = read();
		read(); // background colour index
		read(); // pixel aspect ratio
		if ((packed & 0x80) != 0) {
			// The 3-bit field n means 2^(n+1) colours: 7 gives 2 << 7 = 256.
			globalTable = readColorTable(2 << (packed & 7));
		}
		// Starts as all 0, which is transparent black.
		screen = new int[width * height];
	}

	private void readContents() {
		// Stops at the trailer, at the end of the data, or at an unknown block byte; the frames
		// read so far are kept.
		while (pos < data.length) {
			int code = read();
			if (code == 0x2C) { // image descriptor
				readImage();
			} else if (code == 0x21) { // extension
				int label = read();
				if (label == 0xF9) { // graphic control extension
					// Only these four bytes are read here; readBlocks then consumes the block's
					// terminator, or all sub-blocks of any other extension.
					read(); // block size (4)
					int packed = read();
					disposal = (packed >> 2) & 7;
					transparent = (packed & 1) != 0;
					// For example, 5 gives 50 ms.
					delay = readShort() * 10; // 1/100 s -> ms
					transIndex = read();
				}
				readBlocks();
			} else { // trailer 0x3B, or nothing more to read
				break;
			}
		}
	}

	private void readImage() {
		int ix = readShort();
		int iy = readShort();
		int iw = readShort();
		int ih = readShort();
		int packed = read();
		boolean interlaced = (packed & 0x40) != 0;
		int[] table = globalTable;
		if ((packed & 0x80) != 0) {
			table = readColorTable(2 << (packed & 7));
		}
		// With neither a local nor a global table, the decode fails as a format error.
		if (table == null) {
			throw new IllegalArgumentException("no colour table");
		}
		int minCodeSize = read();
		// Exactly iw * ih indices; if the data runs short, the rest are 0.
		byte[] pixels = decodeLzw(minCodeSize, readBlocks(), iw * ih);

		// dispose of the previous image
		if (lastDisposal == 2) {
			fill(lastX, lastY, lastW, lastH);
		} else if (lastDisposal == 3 && saved != null) {
			System.arraycopy(saved, 0, screen, 0, screen.length);
		}
		if (disposal == 3) {
			// Taken before this image draws, so restoring it later undoes this image.
			saved = screen.clone();
		}

		// Interlaced rows come in four passes: every 8th from row 0, every 8th from 4, every 4th
		// from 2, then every 2nd from 1. Here i is the row's place in the data, and row is its
		// place in the picture.
		int pass = 1, inc = 8, line = 0;
		for (int i = 0; i < ih; i++) {
			int row = i;
			if (interlaced) {
				// A loop, because a pass can be empty: with ih 1, pass 2 would start at row 4.
				while (line >= ih) {
					pass++;
					line = pass == 2 ? 4 : pass == 3 ? 2 : 1;
					inc = pass == 2 ? 8 : pass == 3 ? 4 : 2;
				}
				row = line;
				line += inc;
			}
			int y = iy + row;
			// Rows and columns outside the logical screen are dropped.
			if (y >= height) {
				continue;
			}
			for (int x = 0; x < iw && ix + x < width; x++) {
				int index = pixels[i * iw + x] & 0xff;
				// A transparent index leaves the pixel underneath as it was.
				if (!transparent || index != transIndex) {
					screen[y * width + ix + x] = table[index];
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(screen, width, height,
				Bitmap.Config.ARGB_8888);
		// a delay of 0 is shown as 100 ms, so a play thread never spins
		frames.add(new GifFrame(bitmap, delay > 0 ? delay : 100));

		// The control-extension values are reset, so an image without its own extension is opaque,
		// uses disposal 0 and is shown for 100 ms.
		lastDisposal = disposal;
		lastX = ix;
		lastY = iy;
		lastW = iw;
		lastH = ih;
		disposal = 0;
		transparent = false;
		delay = 0;
	}

	/** Disposal 2: the rectangle goes back to the (transparent) background. */
	private void fill(int x0, int y0, int w, int h) {
		for (int y = y0; y < y0 + h && y < height; y++) {
			for (int x = x0; x < x0 + w && x < width; x++) {
				// 0 is a fully transparent pixel.
				screen[y * width + x] = 0;
			}
		}
	}

	/** GIF's variable-length LZW: returns npix colour indices (0 where the data ends early). */
	private static byte[] decodeLzw(int minCodeSize, byte[] block, int npix) {
		byte[] out = new byte[npix];
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];
		// With minCodeSize 8: clear 256, end 257, the first free code 258, and codes start 9 bits
		// wide.
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		for (int c = 0; c < clear; c++) {
			suffix[c] = (byte) c;
		}
		int avail = clear + 2;
		int codeSize = minCodeSize + 1;
		int codeMask = (1 << codeSize) - 1;
		int old = -1, first = 0;
		int datum = 0, bits = 0, bi = 0, op = 0;
		while (op < npix) {
			// Codes are packed least significant bit first, across byte boundaries.
			while (bits < codeSize && bi < block.length) {
				datum |= (block[bi++] & 0xff) << bits;
				bits += 8;
			}
			// The data ran out before a whole code; the rest of the output stays 0.
			if (bits < codeSize) {
				break;
			}
			int code = datum & codeMask;
			datum >>= codeSize;
			bits -= codeSize;
			if (code == clear) {
				avail = clear + 2;
				codeSize = minCodeSize + 1;
				codeMask = (1 << codeSize) - 1;
				old = -1;
				continue;
			}
			if (code == end) {
				break;
			}
			// The first code after a clear is a literal and adds no table entry.
			if (old == -1) {
				out[op++] = suffix[code];
				old = first = code;
				continue;
			}
			int in = code;
			int top = 0;
			if (code >= avail) { // the code being defined: old's string + its first
				stack[top++] = (byte) first;
				code = old;
			}
			// Walks the chain back to a root code, pushing suffixes, so the string comes out
			// reversed on the stack.
			while (code > end) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xff;
			stack[top++] = (byte) first;
			if (avail < MAX_CODES) {
				prefix[avail] = (short) old;
				suffix[avail] = (byte) first;
				avail++;
				// The width grows when avail reaches 2^codeSize, up to 12 bits: 9-bit codes last
				// until avail is 512, then codes are 10 bits.
				if ((avail & codeMask) == 0 && avail < MAX_CODES) {
					codeSize++;
					// For example, 511 + 512 = 1023, the 10-bit mask.
					codeMask += avail;
				}
			}
			old = in;
			// Output is cut at npix even if the string is longer.
			while (top > 0 && op < npix) {
				out[op++] = stack[--top];
			}
		}
		return out;
	}
}
