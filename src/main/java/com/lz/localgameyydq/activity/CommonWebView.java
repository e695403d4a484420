/*
 * Same page as CommonWebViewWithoutParams, but overrides loadUrl to turn on JavaScript and to load
 * HttpUtil.toServerUrl(url) instead of the raw url.
 */
package com.lz.localgameyydq.activity;

import android.webkit.WebView;

import com.lz.localgameyydq.utils.HTTPUtils.HttpUtil;

/**
 * 打开服务器网页（如会员服务协议）
 */
public class CommonWebView extends CommonWebViewWithoutParams {

    @Override
    protected void loadUrl(WebView webView, String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        //换成实际要访问的服务器地址
        webView.loadUrl(HttpUtil.toServerUrl(url));
    }
}
