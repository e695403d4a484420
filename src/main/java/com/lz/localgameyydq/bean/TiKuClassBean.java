/*
 * One category entry with string classid, classname, bgcolor, icon and islock values. islock is
 * text, not a boolean, so lock state is decided by comparing strings; absent fields are null.
 */
package com.lz.localgameyydq.bean;

/**
 * 闯关题库分类
 */
public class TiKuClassBean {
    private String classid;
    private String classname;
    private String bgcolor;
    private String icon;
    private String islock;

    public String getClassid() {
        return classid;
    }

    public String getClassname() {
        return classname;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public String getIcon() {
        return icon;
    }

    public String getIslock() {
        return islock;
    }
}
