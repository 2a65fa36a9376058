package com.mj.ad2;

import java.util.Arrays;
import java.util.Base64;

/**
 * Base-64 decoder for Base64Codec: takes what Base64Encoder gives (line breaks and padding
 * included); process returns false for input that is not base-64.
 */
class Base64Decoder extends Coder {

    public Base64Decoder(int flags, byte[] output) {
        this.output = output;
    }

    /**
     * Decodes len bytes of input from offset into output, from its start; outputPos is then the
     * number of bytes written. The input is decoded in one piece (Base64Codec passes finish = true).
     */
    public boolean process(byte[] input, int offset, int len, boolean finish) {
        // line breaks and blanks between the characters are skipped
        byte[] chars = new byte[len];
        int count = 0;
        for (int i = offset; i < offset + len; i++) {
            byte b = input[i];
            if (b != '\n' && b != '\r' && b != ' ' && b != '\t') {
                chars[count++] = b;
            }
        }
        byte[] decoded;
        try {
            // Any character outside the alphabet is rejected. '=' padding is accepted but not
            // required, so unpadded input decodes too.
            decoded = Base64.getDecoder().decode(Arrays.copyOf(chars, count));
        } catch (IllegalArgumentException e) {
            return false;
        }
        // output must hold decoded.length bytes or this throws; e.g. 8 characters ending in "=="
        // give 4 bytes.
        System.arraycopy(decoded, 0, output, 0, decoded.length);
        outputPos = decoded.length;
        return true;
    }
}
