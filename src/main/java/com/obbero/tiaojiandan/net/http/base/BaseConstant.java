/*
 * Holds the shared HTTP settings. These are a base address that Retrofit resolves the relative
 * endpoint paths against, one timeout used for connect, read and write, and the endpoint paths for
 * login, registration, verification codes, lot, risk and order settings, the watch list and app
 * version lookups.
 */
package com.obbero.tiaojiandan.net.http.base;

public interface BaseConstant {
    /**
     * Retrofit requires this base to end with a slash, and because each path below starts with a
     * slash it is resolved from the host root. RetrofitFactory may still replace the scheme, host
     * and port per request.
     */
    String baseUrl = "https://203.0.113.10/";
    /**
     * 30 * 1000 is 30000, which RetrofitFactory passes with TimeUnit.MILLISECONDS, giving 30
     * seconds.
     */
    int httpTime = 30 * 1000;

    //客户反馈
    String postCustomerFeedback = "https://203.0.113.20:7000/llsjmgr/public/index/appdata/postCustomerFeedback";
    //交易时间
    String isTradeTime = "/index/appdata/tradeTime";

    //获取开户字典
    String getDictionary = "/index/appdata/getConstract";
    //获取手机验证码
    String getEcode = "/index/appdata/getecode";
    //获取手数设置
    String getHandNum = "/index/appdata/getHandNum";
    //设置手数设置
    String setHandNum = "/index/appdata/setHandNum";
    // 获取单品手数设置
    String getSingleHandNum = "/index/appdata/getHandNumByInstrument";
    //获取风控设置
    String getRiskManage = "/index/appdata/getRiskManage";
    //设置风控设置
    String setRiskManage = "/index/appdata/setRiskManage";
    //获取报单设置
    String getDeclaration = "/index/appdata/getDeclaration";
    //设置报单设置
    String setDeclaration = "/index/appdata/setDeclaration";
    //登录
    String getLogin = "/index/appdata/clilogin";
    //注册
    String getRegister = "/index/appdata/register";
    //忘记密码
    String resetPassword = "/index/appdata/setLoginInfo";
    //获取APK最新信息
    String getLastApkVersion = "/index/appdata/getLastApkVersion";

    String getApkVersion = "/index/appdata/getApkVersion";

    // 添加自选
    String insertOptional = "/index/appdata/insertOptional";
    // 获取自选
    String getAllOptional = "/index/appdata/getAllOptional";
    // 删除自选
    String delOptional = "/index/appdata/delOptional";
    // 设置自选
    String setAllOptional = "/index/appdata/setAllOptional";
}
