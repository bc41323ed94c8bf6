package com.obbero.tiaojiandan.module.manager.bean;

/**
 * insertOptional 的 result; 只用到外层的 code 和 message
 */
public class InsertOptionalBean {
}
