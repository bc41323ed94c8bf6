/*
 * Immutable pair of a display name and an integer value for one entry of a popup selection list.
 */
package com.obbero.tiaojiandan.module.condition.bean;

/**
 * 弹出选择列表的一项: 显示名称和对应的取值
 */
public class PopWinBean {
    private String name;
    private int type;

    public PopWinBean(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
