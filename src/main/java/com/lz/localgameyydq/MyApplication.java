/*
 * Runs once when the app process starts, before any activity opens. It passes the fixed ids, the
 * ad init timeout, the channel and company strings and the app_name resource to
 * LocalGameUtil.init, so whatever needs them is set up first.
 */
package com.lz.localgameyydq;

import android.app.Application;

import com.lz.localgameyydq.utils.LocalGameUtil;

public class MyApplication extends Application {
    //广告、ocpc接入id（占位，发布时替换）
    private static final String GDT_JOIN_ID = "YOUR_GDT_JOIN_ID";
    private static final String OCPC_ID = "YOUR_OCPC_ID";
    //广告初始化超时（毫秒）
    private static final long AD_INIT_TIME_OUT = 5000;
    //渠道id
    private static final String CHANNEL_ID = "YOUR_CHANNEL_ID";
    private static final String COMPANY = "YOUR_COMPANY_NAME";

    @Override
    public void onCreate() {
        super.onCreate();
        LocalGameUtil.init(this, GDT_JOIN_ID, OCPC_ID, AD_INIT_TIME_OUT, CHANNEL_ID, getString(R.string.app_name), COMPANY);
    }
}
