/*
 * Verification-code reply with a phone number and a registered flag; the fields have no setters
 * and are only read.
 */
package com.obbero.tiaojiandan.module.users.bean;

/**
 * 获取验证码 (getecode 的 result；验证码只发到手机，由服务器校验)
 */
public class MessageBean {
    private String phone;
    private int registed;//1 已注册

    public String getPhone() {
        return phone;
    }

    public int getRegisted() {
        return registed;
    }
}
