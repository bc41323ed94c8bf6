/*
 * Holds the single result code of a condition-order add, modify or delete reply.
 * getAddConditionResult reads it through ByteUtil as a 4-byte int at offset 0 of the message.
 */
package com.obbero.tiaojiandan.module.condition.bean;

import com.obbero.tiaojiandan.utils.ByteUtil;

/**
 * 条件单添加 / 修改 / 删除的回复. Layout: code int 0-3.
 */
public class ConditionResultBean {
    private int code;//【1】	4	101成功, 102~105见各回复

    public ConditionResultBean(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ConditionResultBean{" +
                "code=" + code +
                '}';
    }

    public static ConditionResultBean getAddConditionResult(byte[] message) {
        return new ConditionResultBean(ByteUtil.getInt(message, 0));
    }
}
