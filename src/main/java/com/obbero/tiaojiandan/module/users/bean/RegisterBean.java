/*
 * Registration reply holding a phone and a password string; both can only be read, as there are no
 * setters.
 */
package com.obbero.tiaojiandan.module.users.bean;

/**
 * 注册 (register 的 result)
 */
public class RegisterBean {
    private String phone;
    private String password;

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
    }
}
