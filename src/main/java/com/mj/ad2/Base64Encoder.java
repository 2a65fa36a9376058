package com.mj.ad2;

import java.util.Arrays;
import java.util.Base64;

/**
 * Base-64 encoder for Base64Codec. Flags as the codec's: 0 gives padding and a line break after
 * every 76 output characters and at the end.
 */
class Base64Encoder extends Coder {
    /**
     * Bit flags that can be combined: 3 (NO_PADDING | NO_WRAP) gives one unpadded line, and adding
     * 4 makes the breaks "\r\n".
     */
    private static final int NO_PADDING = 1;
    private static final int NO_WRAP = 2;
    private static final int CRLF = 4;

    /** 76 output characters per line */
    private static final int LINE_LENGTH = 76;

    public final boolean doPadding;
    public final boolean doNewline;
    public final boolean doCr;

    public Base64Encoder(int flags, byte[] output) {
        this.output = output;
        doPadding = (flags & NO_PADDING) == 0;
        doNewline = (flags & NO_WRAP) == 0;
        doCr = (flags & CRLF) != 0;
    }

    /**
     * Encodes len bytes of input from offset into output, from its start; outputPos is then the
     * number of bytes written. The input is coded in one piece (Base64Codec passes finish = true).
     */
    public boolean process(byte[] input, int offset, int len, boolean finish) {
        String lineBreak = doCr ? "\r\n" : "\n";
        // With wrapping, lines hold 76 characters. Without it, the output is one line with no
        // final break.
        Base64.Encoder encoder = doNewline
                ? Base64.getMimeEncoder(LINE_LENGTH, lineBreak.getBytes())
                : Base64.getEncoder();
        if (!doPadding) {
            encoder = encoder.withoutPadding();
        }
        // output must fit 4 characters per 3 input bytes plus the breaks; e.g. 57 bytes give 76
        // characters and one "\n", 77 bytes in all.
        byte[] coded = encoder.encode(Arrays.copyOfRange(input, offset, offset + len));
        int op = 0;
        System.arraycopy(coded, 0, output, op, coded.length);
        op += coded.length;
        // the MIME encoder puts breaks between lines only: the last line ends with one too
        if (doNewline && coded.length > 0) {
            if (doCr) {
                output[op++] = '\r';
            }
            output[op++] = '\n';
        }
        outputPos = op;
        return true;
    }
}
