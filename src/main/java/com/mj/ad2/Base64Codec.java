/*
 * Converts between byte arrays and Base64 text: encode sizes its output exactly in advance, and
 * decode trims an oversized buffer down to what was written.
 */
package com.mj.ad2;

import java.io.UnsupportedEncodingException;

public class Base64Codec {
    /**
     * True when assertions are off for this class, which skips the size check after encoding.
     */
    private static boolean assertionsDisabled = !Base64Codec.class.desiredAssertionStatus();

    public static String encode(byte[] input, int flags) {
        try {
            int length = input.length;
            Base64Encoder encoder = new Base64Encoder(0, null);
            // Every full 3-byte group yields 4 chars; e.g. 5 bytes gives 4, then 3 more unpadded
            // or 4 more padded, so 7 or 8 in all.
            int outputLength = length / 3 * 4;
            if (!encoder.doPadding) {
                switch (length % 3) {
                    case 1:
                        outputLength += 2;
                        break;
                    case 2:
                        outputLength += 3;
                    default:
                        break;
                }
            } else if (length % 3 > 0) {
                outputLength += 4;
            }

            if (encoder.doNewline && length > 0) {
                // one line break per 57 input bytes, two bytes each with CR
                int lineCount = (length - 1) / 57 + 1;
                outputLength += (encoder.doCr ? 2 : 1) * lineCount;
            }

            encoder.output = new byte[outputLength];
            encoder.process(input, 0, length, true);
            // Confirms that the precomputed length matches what process actually wrote.
            if (!assertionsDisabled && encoder.outputPos != outputLength) {
                throw new AssertionError();
            }
            return new String(encoder.output, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public static byte[] decode(String input, int flags) {
        byte[] bytes = input.getBytes();
        int length = bytes.length;
        // length*3/4 bounds the decoded size; for 4 input chars it allocates 3 bytes, though
        // padding means fewer may be written.
        Base64Decoder decoder = new Base64Decoder(0, new byte[length * 3 / 4]);
        if (!decoder.process(bytes, 0, length, true)) {
            throw new IllegalArgumentException("bad base-64");
        } else {
            byte[] result;
            // An exactly filled buffer is returned as is; otherwise only the written prefix is
            // copied out.
            if (decoder.outputPos == decoder.output.length) {
                result = decoder.output;
            } else {
                result = new byte[decoder.outputPos];
                System.arraycopy(decoder.output, 0, result, 0, decoder.outputPos);
            }
            return result;
        }
    }
}
