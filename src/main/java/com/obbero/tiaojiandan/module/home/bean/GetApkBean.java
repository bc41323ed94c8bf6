/*
 * Version-info result with private fields, no setters and no constructor, so its fields stay 0 or
 * null unless something fills them by reflection, as a JSON mapper does.
 */
package com.obbero.tiaojiandan.module.home.bean;

/**
 * 版本信息 (getLastApkVersion / getApkVersion 的 result)
 */
public class GetApkBean {
    private int code;//版本号 versionCode
    private String name;//版本名称
    private String time;//发布时间
    private String explaintcontext;//更新说明
    private String url;//下载地址
    private int isforce;//是否强制更新 0否
    private int forcecode;//低于此版本号时强制更新

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getExplaintcontext() {
        return explaintcontext;
    }

    public String getUrl() {
        return url;
    }

    public int getIsforce() {
        return isforce;
    }

    public int getForcecode() {
        return forcecode;
    }
}
