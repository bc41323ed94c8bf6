/*
 * Converts between Java values and the byte layout of the socket protocol. Ints, shorts, longs and
 * doubles go lowest byte first, and text is fixed-width NUL-padded UTF-8. The merge helpers join
 * encoded fields into one message in the order given.
 */
package com.obbero.tiaojiandan.utils;

import java.nio.charset.StandardCharsets;

/**
 * 字节工具: the socket wire codec. Numbers are little-endian; a char[n] field is UTF-8 text
 * (ASCII stays one byte per char), NUL padded to n bytes.
 */
public class ByteUtil {

    /**
     * int 转 4 字节, 低位在前
     */
    public static byte[] toLH(int n) {
        byte[] b = new byte[4];
        // 258 becomes 02 01 00 00; a negative int keeps its two's-complement bits, so -1 becomes
        // four 0xff bytes.
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        b[2] = (byte) (n >> 16 & 0xff);
        b[3] = (byte) (n >> 24 & 0xff);
        return b;
    }

    /**
     * 4 字节转 int, 低位在前, 从 offset 开始
     */
    public static int getInt(byte[] b, int offset) {
        // Masking with 0xff stops each signed byte from spreading its sign, and the top byte
        // shifted by 24 sets the result's sign, so ff ff ff ff reads back as -1. offset + 3 must
        // lie within the array.
        return (b[offset] & 0xff)
                | (b[offset + 1] & 0xff) << 8
                | (b[offset + 2] & 0xff) << 16
                | (b[offset + 3] & 0xff) << 24;
    }

    /**
     * 2 字节转 short, 低位在前
     */
    public static short bytesToShort(byte[] b) {
        // Always reads b[0] and b[1]; there is no offset, so callers pass an array that starts at
        // the value.
        return (short) ((b[0] & 0xff) | (b[1] & 0xff) << 8);
    }

    /**
     * double 转 8 字节, 低位在前
     */
    public static byte[] DoubleToArray(double d) {
        // Encodes the raw IEEE 754 bits, so ArryToDouble gives back the same number.
        return longToByte(Double.doubleToLongBits(d));
    }

    /**
     * 8 字节转 double, 低位在前, 从 offset 开始
     */
    public static double ArryToDouble(byte[] b, int offset) {
        return Double.longBitsToDouble(BytesToLong(b, offset, true));
    }

    /**
     * long 转 8 字节, 低位在前
     */
    public static byte[] longToByte(long n) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            b[i] = (byte) (n >> (8 * i) & 0xff);
        }
        return b;
    }

    /**
     * 8 字节转 long, 从 offset 开始; littleEndian 为 false 时高位在前
     */
    public static long BytesToLong(byte[] b, int offset, boolean littleEndian) {
        long n = 0;
        for (int i = 0; i < 8; i++) {
            // In little-endian mode the loop starts at the last byte and shifts it upward, so
            // b[offset] ends up lowest: 01 00 00 00 00 00 00 00 gives 1. In big-endian mode it
            // reads in array order instead.
            int index = littleEndian ? offset + 7 - i : offset + i;
            n = n << 8 | (b[index] & 0xff);
        }
        return n;
    }

    /**
     * 字符串转定长字节数组: UTF-8 编码, 不足补 0, 超长截断
     */
    public static byte[] string2CharArray2ByteArray(String s, int width) {
        byte[] b = new byte[width];
        byte[] utf8 = s.getBytes(StandardCharsets.UTF_8);
        // A string longer than width keeps only its first width bytes, and a shorter one leaves
        // the rest zero; for example, "rb" at width 4 is 72 62 00 00.
        System.arraycopy(utf8, 0, b, 0, Math.min(utf8.length, width));
        return b;
    }

    /**
     * 取前 n 个字节按 UTF-8 转字符串, 到第一个 0 字节为止
     */
    public static String ByteArraytoString(byte[] b, int n) {
        int end = 0;
        // Stops at n or at the first zero byte, whichever comes first; n must not exceed b.length
        // unless a zero byte comes before it.
        while (end < n && b[end] != 0) {
            end++;
        }
        return new String(b, 0, end, StandardCharsets.UTF_8);
    }

    /**
     * 合并两个数组
     */
    public static byte[] byteMerger(byte[] a, byte[] b) {
        // The result holds a's bytes, then b's; neither input is changed.
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    /**
     * 合并三个数组
     */
    public static byte[] byteConcat(byte[] a, byte[] b, byte[] c) {
        // Joins left to right, so inputs of 4, 2 and 8 bytes give 14 bytes, with c last.
        return byteMerger(byteMerger(a, b), c);
    }
}
