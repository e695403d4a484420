/*
 * Opens a web page whose address comes from the url key of a JSON string in the config extra, and
 * shows the page's own title in the header. Subclasses change how the address is loaded through
 * the loadUrl hook. That hook runs last in onCreate, after both clients are set.
 */
package com.lz.localgameyydq.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.localgameyydq.R;

import org.json.JSONObject;

/**
 * 直接打开config中url的网页（如本地协议页面）
 */
public class CommonWebViewWithoutParams extends BaseActivity implements View.OnClickListener {
    private TextView mTextTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);

        RelativeLayout rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);
        mTextTitle = (TextView) findViewById(R.id.tv_title);

        //config为json，取出url
        String url = "";
        // A missing config, bad JSON or a missing url key all leave url empty; any exception is
        // only logged.
        try {
            String config = getIntent().getStringExtra("config");
            if (!TextUtils.isEmpty(config)) {
                url = new JSONObject(config).optString("url", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(url)) {
            // finish() does not stop the rest of onCreate, so the return is needed to avoid
            // loading an empty address into the WebView.
            finish();
            return;
        }

        WebView webView = (WebView) findViewById(R.id.webview);
        //页面内的链接在本页打开
        webView.setWebViewClient(new WebViewClient());
        //标题用网页的标题
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTextTitle.setText(title);
            }
        });
        loadUrl(webView, url);
    }

    /**
     * Hook called once from onCreate. The default loads the address unchanged with default WebView
     * settings, so JavaScript stays off here.
     */
    protected void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        if (v.getId() == R.id.rl_back) {
            finish();
        }
    }
}
