/*
 * Holds an account's order-placement settings as two {type, value} pairs, one for opening and one
 * for closing. Both are fixed at construction and have no setters, so changing a setting means
 * building a new DeclarationBean.
 */
package com.obbero.tiaojiandan.module.manager.bean;

/**
 * 报单方式: 开仓与平仓各一个 {type, value}; 请求和 getDeclaration 的 result 同一形式
 */
public class DeclarationBean {
    private String accountId;
    private OpenBean open;
    private CloseBean close;

    public DeclarationBean(String accountId, OpenBean open, CloseBean close) {
        this.accountId = accountId;
        this.open = open;
        this.close = close;
    }

    public OpenBean getOpen() {
        return open;
    }

    public CloseBean getClose() {
        return close;
    }

    /**
     * type is an int while value stays a String, and the constructor keeps both as given, with no
     * check that type lies in 0-6.
     */
    public static class OpenBean {
        private int type;//报单方式 0-6
        private String value;//超价跳数或追价秒数, 其余为空

        public OpenBean(int type, String value) {
            this.type = type;
            this.value = value;
        }

        public int getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Same shape as OpenBean but a separate class, so an open setting cannot be passed where a
     * close setting is expected.
     */
    public static class CloseBean {
        private int type;
        private String value;

        public CloseBean(int type, String value) {
            this.type = type;
            this.value = value;
        }

        public int getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }
}
