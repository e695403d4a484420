/*
 * Read-only data for one level, with the same shape as GameJsLevelBean plus the lv and sy strings.
 * Every field has only a getter, so values exist only after reflection-based parsing. Absent
 * strings and lists read as null, and a missing status reads as 0.
 */
package com.lz.localgameyydq.bean;

import java.util.List;

/**
 * 闯关/打卡/看释义填谚语 一关的题目
 */
public class GameLevelBean {
    private int status;
    private String yyid;
    private String yanyu;
    private String mimian;
    private String midi;
    private String lv;
    private String sy;
    private List<Integer> fills;
    private List<String> grx;

    public int getStatus() {
        return status;
    }

    public String getYyid() {
        return yyid;
    }

    public String getYanyu() {
        return yanyu;
    }

    public String getMimian() {
        return mimian;
    }

    public String getMidi() {
        return midi;
    }

    public String getLv() {
        return lv;
    }

    public String getSy() {
        return sy;
    }

    public List<Integer> getFills() {
        return fills;
    }

    public List<String> getGrx() {
        return grx;
    }
}
