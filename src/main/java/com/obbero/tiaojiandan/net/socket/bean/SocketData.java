package com.obbero.tiaojiandan.net.socket.bean;

/**
 * Frames outgoing socket payloads behind an 8-byte little-endian header.
 */
public class SocketData {

    /**
     * 头包
     *
     * @param headSize 包头大小
     * @param headType 包头类型
     * @param data     数据
     * @return 包头加数据的 byte数组
     */
    public static byte[] sendData(short headSize, short headType, byte[] data) {
        // Layout: bytes 0–1 hold the header size, 2–3 the header type, 4–7 zero, and 8 onward the
        // data. Five data bytes give a 13-byte array.
        byte[] socketData = new byte[8 + data.length];
        byte[] headSizes = toLittleEndian(headSize);
        // This copies 4 bytes, but bytes 2–3 are overwritten by the type, and the type's upper
        // bytes are overwritten by the reserved zeros, so the copy order matters.
        System.arraycopy(headSizes, 0, socketData, 0, headSizes.length);
        byte[] headTypes = toLittleEndian(headType);
        System.arraycopy(headTypes, 0, socketData, 2, headTypes.length);
        byte[] reserved = toLittleEndian(0);
        System.arraycopy(reserved, 0, socketData, 4, reserved.length);
        System.arraycopy(data, 0, socketData, 8, data.length);
        return socketData;
    }

    /**
     * Example: 0x1234 becomes 34 12 00 00, and a negative short sign-extends to ff in the upper
     * bytes.
     */
    private static byte[] toLittleEndian(int value) {
        byte[] dest = new byte[4];
        dest[0] = (byte) (value & 0xFF);
        dest[1] = (byte) (value >> 8 & 0xFF);
        dest[2] = (byte) (value >> 16 & 0xFF);
        dest[3] = (byte) (value >> 24 & 0xFF);
        return dest;
    }
}
