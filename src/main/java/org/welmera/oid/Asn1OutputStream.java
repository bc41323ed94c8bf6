/*
 * Wraps an output stream and writes each DER element as one tag byte, a definite length and then
 * the content bytes.
 */
package org.welmera.oid;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes DER elements: the tag, the length, then the contents.
 */
public class Asn1OutputStream extends FilterOutputStream {

    public Asn1OutputStream(OutputStream out) {
        super(out);
    }

    void writeEncoded(int tag, byte[] bytes) throws IOException {
        // The tag goes out as a single byte, since write keeps only the low eight bits of the int.
        write(tag);
        writeLength(bytes.length);
        write(bytes);
    }

    /**
     * Below 128 the length is one byte; otherwise 0x80 | n, then n bytes, high byte first.
     */
    private void writeLength(int length) throws IOException {
        if (length < 128) {
            write(length);
            return;
        }
        int size = 1;
        // size counts the bytes needed to hold length: 300 is 0x012C, so size is 2 and the output
        // is 82 01 2C.
        for (int v = length >>> 8; v != 0; v >>>= 8) {
            size++;
        }
        write(0x80 | size);
        for (int i = (size - 1) * 8; i >= 0; i -= 8) {
            // write keeps only the low eight bits of each shifted value, giving one length byte
            // per step.
            write(length >> i);
        }
    }
}
