package com.obbero.tiaojiandan.module.users.bean;

/**
 * 获取验证码 (getecode 的 result)
 */
public class MessageBean {
    private String phone;
    private String pwd;
    private String ecode;//验证码
    private int registed;//1 已注册

    public String getPhone() {
        return phone;
    }

    public String getPwd() {
        return pwd;
    }

    public String getEcode() {
        return ecode;
    }

    public int getRegisted() {
        return registed;
    }
}
