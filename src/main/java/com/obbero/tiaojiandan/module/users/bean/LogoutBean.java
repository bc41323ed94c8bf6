/*
 * Decodes the logout reply by reading only its first four bytes as a little-endian int status; any
 * further bytes are ignored.
 */
package com.obbero.tiaojiandan.module.users.bean;

import com.obbero.tiaojiandan.utils.ByteUtil;

/**
 * 登出的回复. Layout: code int 0-3.
 */
public class LogoutBean {
    private int code;//【1】	4	1登出成功

    public LogoutBean(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static LogoutBean getLogoutBean(byte[] response) {
        return new LogoutBean(ByteUtil.getInt(response, 0));
    }
}
