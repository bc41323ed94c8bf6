package com.obbero.tiaojiandan.net.socket.bean;

import java.util.Arrays;

/**
 * Carries one received socket packet: its header size and type as shorts, plus the payload bytes.
 */
public class MessageEvent {

    /**
     * Head类型
     */
    private short headType;
    /**
     * Head包大小
     */
    private short headSize;
    /**
     * 数据包
     */
    public final byte[] message;

    /**
     * The arguments come in size-then-type order, matching SocketData.sendData. The array is
     * stored by reference.
     */
    public MessageEvent(short headSize, short headType, byte[] message) {
        this.headSize = headSize;
        this.headType = headType;
        this.message = message;
    }

    public short getHeadType() {
        return headType;
    }

    public void setHeadType(short headType) {
        this.headType = headType;
    }

    public void setHeadSize(short headSize) {
        this.headSize = headSize;
    }

    @Override
    public String toString() {
        // Arrays.toString lists every payload byte, so large packets produce long log strings.
        return "MessageEvent{" +
                "headSize=" + headSize +
                ", headType=" + headType +
                ", message=" + Arrays.toString(message) +
                '}';
    }
}
