/*
 * Builds GIF files byte by byte and checks GifDecoder and GifView against them. rgb() and image()
 * write colour tables and LZW image data, twoFrames() assembles a 10x8 animation of two frames,
 * and first() gives the expected colour of each pixel of frame 1. The tests cover the decoded
 * frames, delays and looping order, the rejection of data that is not a complete GIF, and the play
 * and tap behaviour of MainActivity's loading view.
 */
package com.mj.d.gif;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.synotra.haimen.MainActivity;
import com.synotra.haimen.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifViewTest {

	/**
	 * These are the four colours of the global table as opaque ARGB: red, green, blue and white.
	 */
	static final int[] GLOBAL = {0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffffff};
	static final int YELLOW = 0xffffff00;

	static void rgb(ByteArrayOutputStream g, int... colours) {
		for (int c : colours) {
			// write keeps only the low 8 bits, so the shifts emit red, green and blue in that
			// order.
			g.write(c >> 16); g.write(c >> 8); g.write(c);
		}
	}

	// GIF LZW (min code size 2) of the indices, as one sub-block
	static void image(ByteArrayOutputStream g, int[] px) {
		List<int[]> codes = new ArrayList<int[]>();
		Map<Integer, Integer> dict = new HashMap<Integer, Integer>();
		// Each entry is {code, bit width}. With a minimum code size of 2, code 4 is clear and 5 is
		// end, new entries start at 6, and codes start at 3 bits.
		codes.add(new int[] {4, 3});
		int size = 3, next = 6, w = px[0];
		for (int i = 1; i <= px.length; i++) {
			// Keys pack the prefix code and the next index as prefix << 8 | index; when i equals
			// px.length the lookup is skipped so the last prefix is written.
			Integer c = i < px.length ? dict.get(w << 8 | px[i]) : null;
			if (c != null) { w = c; continue; }
			codes.add(new int[] {w, size});
			// Width grows once the next code no longer fits; for example, with next 8 and size 3,
			// 8 > 7, so the following codes take 4 bits.
			if (next > (1 << size) - 1) size++;
			if (i < px.length) { dict.put(w << 8 | px[i], next++); w = px[i]; }
		}
		codes.add(new int[] {5, size});
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		long acc = 0; int nb = 0;
		for (int[] c : codes) {
			// Codes are packed least significant bit first, and each full byte is written out as
			// soon as 8 bits are ready.
			acc |= (long) c[0] << nb; nb += c[1];
			for (; nb >= 8; nb -= 8, acc >>>= 8) o.write((int) acc);
		}
		// Any leftover bits go out as one final partial byte.
		if (nb > 0) o.write((int) acc);
		// Writes the minimum code size 2, a single length byte and the data, then the zero
		// terminator; the data must therefore fit in 255 bytes.
		g.write(2); g.write(o.size()); g.write(o.toByteArray(), 0, o.size()); g.write(0);
	}

	static int first(int x, int y) {
		// Colours cycle by row and shift by one from column 5 on; for example, (7, 2) gives
		// GLOBAL[3], white.
		return GLOBAL[(y + (x < 5 ? 0 : 1)) % 4];
	}

	// 10x8: frame 1 interlaced, 100 ms; frame 2 at (2,1) 4x3, local table, index 0 transparent, 250 ms
	static byte[] twoFrames() throws Exception {
		ByteArrayOutputStream g = new ByteArrayOutputStream();
		g.write("GIF89a".getBytes());
		// Width 10 and height 8 are little-endian; flags 0x81 mark a global table of 2^(1+1) = 4
		// colours.
		g.write(new byte[] {10, 0, 8, 0, (byte) 0x81, 0, 0});
		rgb(g, GLOBAL);
		// This graphic control extension has a delay of 10 hundredths of a second (100 ms) and no
		// transparency.
		g.write(new byte[] {0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0});
		// The image descriptor covers the whole canvas, and flag 0x40 turns on interlacing.
		g.write(new byte[] {0x2C, 0, 0, 0, 0, 10, 0, 8, 0, 0x40});
		// Interlaced data stores the rows in the order 0, 4, 2, 6, 1, 3, 5, 7, so stored row i
		// holds the colours of canvas row rows[i].
		int[] rows = {0, 4, 2, 6, 1, 3, 5, 7}, px = new int[80];
		for (int i = 0; i < 80; i++) px[i] = (rows[i / 10] + (i % 10 < 5 ? 0 : 1)) % 4;
		image(g, px);
		// Flags 5 set disposal 1 and the transparency bit, the delay is 25 (250 ms), and the
		// transparent index is 0.
		g.write(new byte[] {0x21, (byte) 0xF9, 4, 5, 25, 0, 0, 0});
		// The frame is 4x3 at left 2 and top 1, with a local table of 4 colours (0x81).
		g.write(new byte[] {0x2C, 2, 0, 1, 0, 4, 0, 3, 0, (byte) 0x81});
		rgb(g, 0, YELLOW, 0, 0);
		px = new int[12];
		// A checkerboard of indices 0 and 1, so only the index-1 cells draw yellow over frame 1.
		for (int i = 0; i < 12; i++) px[i] = (i % 4 + i / 4) % 2;
		image(g, px);
		g.write(0x3B);
		return g.toByteArray();
	}

	@Test
	public void decodesFramesColoursDelaysAndLoops() throws Exception {
		final List<String> reports = new ArrayList<String>();
		GifDecoder d = new GifDecoder(twoFrames(), new GifParseListener() {
			public void reportParseError(boolean error, int status) {
				reports.add(error + " " + status);
			}
		});
		assertEquals(GifDecoder.STATUS_OK, d.decode());
		// After a good decode, the listener is called once, with error false and status 0.
		assertEquals("[false 0]", reports.toString());
		GifFrame f1 = d.nextFrame(), f2 = d.nextFrame();
		// After the last frame, nextFrame wraps back to the first.
		assertSame(f1, d.nextFrame());
		assertEquals(100, f1.delay);
		assertEquals(250, f2.delay);
		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 10; x++) {
				assertEquals(x + "," + y, first(x, y), f1.bitmap.getPixel(x, y));
				boolean inside = x >= 2 && x < 6 && y >= 1 && y < 4;
				// Inside the 4x3 rectangle only cells with an odd dx + dy use index 1; the
				// transparent cells keep frame 1's colour.
				boolean opaque = inside && (x - 2 + y - 1) % 2 == 1;
				assertEquals(x + "," + y, opaque ? YELLOW : first(x, y), f2.bitmap.getPixel(x, y));
			}
		}
	}

	@Test
	public void notAGifReportsParseErrorAndShowsNothing() throws Exception {
		// The header and table take 13 + 12 = 25 bytes, so the cut at 30 ends inside the first
		// graphic control extension.
		byte[] cut = new byte[30];
		System.arraycopy(twoFrames(), 0, cut, 0, 30);
		// The first input is a PNG signature followed by filler, the second is the truncated GIF.
		for (byte[] bytes : new byte[][] {"\u0089PNG\r\n\u001a\n0000000000".getBytes("ISO-8859-1"), cut}) {
			final List<String> reports = new ArrayList<String>();
			GifDecoder d = new GifDecoder(bytes, new GifParseListener() {
				public void reportParseError(boolean error, int status) {
					reports.add(error + " " + status);
				}
			});
			assertEquals(GifDecoder.STATUS_FORMAT_ERROR, d.decode());
			assertEquals("[true " + GifDecoder.STATUS_FORMAT_ERROR + "]", reports.toString());
			assertEquals(0, d.getFrameCount());
			GifView view = new GifView(RuntimeEnvironment.getApplication());
			view.setGifImage(bytes);
			// Data that fails to decode leaves the view with no decoder and no frame.
			assertNull(GifView.getDecoder(view));
			assertNull(view.frame);
		}
	}

	/**
	 * Draws the view into a bitmap of its own size and returns the middle pixel; this needs the
	 * native graphics mode set on the class.
	 */
	static int centre(GifView v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
	}

	@Test
	public void loadingScreenPlaysAndTapTogglesCover() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		GifView v = (GifView) a.findViewById(R.id.loadinggif);
		GifDecoder d = GifView.getDecoder(v);
		assertEquals(2, d.getFrameCount());
		assertTrue(v.getWidth() > 0);
		// Pixel (32, 32) is read from each frame, and the frames must differ there for the checks
		// below to mean anything.
		int cover = d.getFrame(0).bitmap.getPixel(32, 32), second = d.getFrame(1).bitmap.getPixel(32, 32);
		assertNotEquals(cover, second);
		// the play thread moves on to the second frame; then it is stopped there
		long end = System.currentTimeMillis() + 5000;
		while (v.frame != d.getFrame(1).bitmap && System.currentTimeMillis() < end) Thread.sleep(5);
		v.running = false;
		assertEquals(second, centre(v));

		// The first tap pauses the view and shows frame 0, the cover; the second resumes on the
		// frame that was showing.
		v.performClick();
		assertTrue(GifView.isPaused(v));
		assertEquals(cover, centre(v));
		v.performClick();
		assertEquals(second, centre(v));
		assertFalse(GifView.isPaused(v));
	}
}
