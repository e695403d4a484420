/*
 * Read-only data for one level: a status code, the yyid, yanyu, mimian and midi strings, an
 * Integer list fills and a String list grx. It has the same shape as GameLevelBean without lv and
 * sy. Missing lists stay null, so check them before iterating.
 */
package com.lz.localgameyydq.bean;

import java.util.List;

/**
 * 竞速/速记 一关的题目
 */
public class GameJsLevelBean {
    private int status;
    private String yyid;
    private String yanyu;
    private String mimian;
    private String midi;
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

    public List<Integer> getFills() {
        return fills;
    }

    public List<String> getGrx() {
        return grx;
    }
}
