/*
 * Generic reply envelope pairing an int code and a message with a typed result. The fields have no
 * setters, and isSuccess ignores code, so it never tells one outcome from another.
 */
package com.obbero.tiaojiandan.net.http.base;

/**
 * 接口返回的统一外壳 {"code": int, "message": String, "result": T}
 */
public class BaseBean<T> {

    private int code;
    private String message;
    private T result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }

    /**
     * Every envelope that parsed counts: callers branch on code (0, 1, -1, ...) inside onSuccess.
     */
    public boolean isSuccess() {
        return true;
    }
}
