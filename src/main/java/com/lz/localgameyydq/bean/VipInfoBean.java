/*
 * Status code plus isvip and expire_date, both kept as raw strings, so callers must parse or
 * compare the text themselves.
 */
package com.lz.localgameyydq.bean;

/**
 * 会员信息
 */
public class VipInfoBean {
    private int status;
    private String isvip;
    private String expire_date;

    public int getStatus() {
        return status;
    }

    public String getIsvip() {
        return isvip;
    }

    public String getExpire_date() {
        return expire_date;
    }
}
