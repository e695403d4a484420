/*
 * Holds four strings that describe a click. method, config and url have setters, so one can be
 * built in code; qq has only a getter, so only reflection-based parsing can fill it.
 */
package com.lz.localgameyydq.bean;

/**
 * 点击事件（由ClickUtil处理）
 */
public class ClickBean {
    private String method;
    private String config;
    private String url;
    private String qq;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getQq() {
        return qq;
    }
}
