/*
 * Immutable list item that holds only the name shown for one order-price type.
 */
package com.obbero.tiaojiandan.module.home.bean;

/**
 * 报价方式列表的一项
 */
public class OrderTypeBean {
    private String orderTypeName;

    public OrderTypeBean(String orderTypeName) {
        this.orderTypeName = orderTypeName;
    }

    public String getOrderTypeName() {
        return orderTypeName;
    }
}
