package com.obbero.tiaojiandan.module.manager.bean;

/**
 * delOptional 的 result; 只用到外层的 code
 */
public class DelOptionalBean {
}
