/*
 * Output buffer and the count of bytes written to it so far.
 */
package com.mj.ad2;

abstract class Coder {
    public byte[] output;
    public int outputPos;
}
