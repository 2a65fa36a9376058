/*
 * Checks Base64Codec.encode against java.util.Base64 output split into lines, and checks that
 * decode returns the original bytes. It also checks that malformed input is rejected with the
 * message "bad base-64".
 */
package com.mj.ad2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Base64;

import org.junit.Test;

public class Base64CodecTest {

	/** java.util.Base64 output, a "\n" after each 76 characters and at the end */
	private static String expected(byte[] in) {
		// Each 76-character line holds 57 input bytes (76 / 4 * 3), and the last line is also
		// closed with "\n".
		String plain = Base64.getEncoder().encodeToString(in);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < plain.length(); i += 76) {
			sb.append(plain, i, Math.min(plain.length(), i + 76)).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void encodeGivesPaddedLinesAndDecodeGivesTheBytesBack() {
		// The lengths cover no padding, one or two "=" signs, an exactly full line and one byte
		// past it.
		int[] lengths = {0, 1, 2, 3, 4, 5, 57, 58};
		for (int len : lengths) {
			byte[] in = new byte[len];
			for (int i = 0; i < len; i++) {
				// The multiplier spreads the values, and the cast wraps them, so the inputs go
				// well beyond small ASCII values.
				in[i] = (byte) (i * 37 + 250);
			}
			String enc = Base64Codec.encode(in, 0);
			assertEquals("length " + len, expected(in), enc);
			assertArrayEquals("length " + len, in, Base64Codec.decode(enc, 0));
		}
		// 57 bytes fill one line exactly; 58 start a second one
		assertEquals(77, Base64Codec.encode(new byte[57], 0).length());
		// 58 bytes give 76 + 1 characters for the first line plus "AA==" and "\n", which is 82.
		assertEquals(82, Base64Codec.encode(new byte[58], 0).length());
	}

	@Test
	public void badInputThrows() {
		// The inputs are an illegal character, "=" inside a group, a lone character and data after
		// padding.
		String[] bad = {"QUJD!", "QQ=A", "Q", "QUJDRA==RA=="};
		for (String s : bad) {
			try {
				Base64Codec.decode(s, 0);
				fail(s);
			} catch (IllegalArgumentException e) {
				assertEquals("bad base-64", e.getMessage());
			}
		}
	}
}
