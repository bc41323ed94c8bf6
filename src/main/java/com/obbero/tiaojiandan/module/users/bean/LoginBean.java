/*
 * Decodes the trading-login reply: a little-endian int status in bytes 0-3, then a 64-byte
 * NUL-padded account id.
 */
package com.obbero.tiaojiandan.module.users.bean;

import com.obbero.tiaojiandan.utils.ByteUtil;

/**
 * 交易账户登录的回复. Layout: code int 0-3, account_id 4-67.
 */
public class LoginBean {
    private int code;//【1】	4	101登录成功 102账户或密码错误 103请联系客服
    private String account_id;//【1】	64	用户名

    public LoginBean(int code, String account_id) {
        this.code = code;
        this.account_id = account_id;
    }

    public int getCode() {
        return code;
    }

    public String getAccount_id() {
        return account_id;
    }

    /**
     * Needs at least 68 bytes. The id is copied into its own array first because ByteArraytoString
     * always reads from index 0. Status bytes 65 00 00 00 give code 101.
     */
    public static LoginBean getLoginBeanData(byte[] response) {
        int code = ByteUtil.getInt(response, 0);

        byte[] account_id_bytes = new byte[64];
        System.arraycopy(response, 4, account_id_bytes, 0, 64);
        String account_id = ByteUtil.ByteArraytoString(account_id_bytes, 64);

        return new LoginBean(code, account_id);
    }
}
