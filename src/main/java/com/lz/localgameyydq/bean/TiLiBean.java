/*
 * Reply with four int values, status, tili, recoverSec and videoRecoverTili, each reading 0 when
 * the reply omits it.
 */
package com.lz.localgameyydq.bean;

/**
 * 体力
 */
public class TiLiBean {
    private int status;
    private int tili;
    private int recoverSec;
    private int videoRecoverTili;

    public int getStatus() {
        return status;
    }

    public int getTili() {
        return tili;
    }

    public int getRecoverSec() {
        return recoverSec;
    }

    public int getVideoRecoverTili() {
        return videoRecoverTili;
    }
}
