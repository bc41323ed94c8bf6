/*
 * Message carrying a short request type and a string payload; both are fixed in the constructor
 * and only read afterwards.
 */
package com.obbero.tiaojiandan.net.socket.bean;

/**
 * 界面通过 EventBus 交给 SocketService 的请求：api 为 Api 中的消息类型，msg 为参数（JSON 或空串）
 */
public class LocalEvent {

    private short api;
    private String msg;

    public LocalEvent(short api, String msg) {
        this.api = api;
        this.msg = msg;
    }

    public short getApi() {
        return api;
    }

    public String getMsg() {
        return msg;
    }
}
