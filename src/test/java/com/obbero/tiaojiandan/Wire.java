/*
 * Helpers on raw byte arrays. le wraps an array as a little-endian buffer that the put and get
 * helpers use at absolute offsets, so no buffer position is involved. putStr and str write and
 * read fixed-width ASCII fields padded with NULs, and field also checks the padding. price fills a
 * whole insPrice event in this layout.
 */
package com.obbero.tiaojiandan;

import com.obbero.tiaojiandan.api.Api;
import com.obbero.tiaojiandan.net.socket.bean.MessageEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Writes and reads the socket byte forms by hand (little-endian numbers, ASCII char fields), so
 * tests check the beans against the wire contract rather than against ByteUtil.
 */
public class Wire {

    public static ByteBuffer le(byte[] b) {
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
    }

    public static void putStr(byte[] b, int off, String s) {
        // There is no check against a field width, so the caller must keep s within its field; a
        // longer s overwrites the next field or throws past the array end.
        byte[] ascii = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(ascii, 0, b, off, ascii.length);
    }

    public static void putInt(byte[] b, int off, int v) {
        le(b).putInt(off, v);
    }

    public static void putLong(byte[] b, int off, long v) {
        le(b).putLong(off, v);
    }

    public static void putDouble(byte[] b, int off, double v) {
        le(b).putDouble(off, v);
    }

    /**
     * The char field at off of width n, up to its first NUL.
     */
    public static String str(byte[] b, int off, int n) {
        int end = off;
        // Reading stops at the first NUL or at the field width, so a field filled to its full
        // width needs no terminator.
        while (end < off + n && b[end] != 0) {
            end++;
        }
        return new String(b, off, end - off, StandardCharsets.US_ASCII);
    }

    /**
     * True when the field holds s followed only by NULs up to its width.
     */
    public static boolean field(byte[] b, int off, int n, String s) {
        // Every byte after s up to the width must be zero. For example, with width 4 and s "ab",
        // bytes 2 and 3 are checked before str must read back "ab".
        for (int i = off + s.length(); i < off + n; i++) {
            if (b[i] != 0) {
                return false;
            }
        }
        // The str comparison also rejects a NUL inside s's span or any different character.
        return str(b, off, n).equals(s);
    }

    /** A price reply (insPrice) for one instrument, as SocketService hands it on. */
    public static MessageEvent price(String exchange, String target, String instrument, double price, double change) {
        // A new array is all zeros, so every byte not set below reads as NUL.
        byte[] b = new byte[4096];
        // The layout implied by these offsets is a 1-byte exchange, a 32-byte target from 1, an
        // int count at 33, a 32-byte instrument from 37, then two doubles.
        putStr(b, 0, exchange);
        putStr(b, 1, target);
        putInt(b, 33, 1);
        putStr(b, 37, instrument);
        putDouble(b, 69, price);
        putDouble(b, 77, change);
        // The length of 85 is where change ends: it starts at 77 and takes 8 bytes, and the rest
        // of the 4096 bytes stay zero.
        return new MessageEvent((short) 85, Api.insPrice, b);
    }

    public static int getInt(byte[] b, int off) {
        return le(b).getInt(off);
    }

    public static double getDouble(byte[] b, int off) {
        return le(b).getDouble(off);
    }
}
