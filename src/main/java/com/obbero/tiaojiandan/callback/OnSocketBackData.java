/*
 * Delivers a socket reply as main code, sub code and raw result bytes.
 */
package com.obbero.tiaojiandan.callback;

/**
 * socket 请求返回数据
 */
public interface OnSocketBackData {
    void onSocketBackData(short mainCode, short subCode, byte[] result);
}
