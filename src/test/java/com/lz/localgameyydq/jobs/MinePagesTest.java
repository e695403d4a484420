/*
 * Follows the 我的 tab's links to its secondary pages. The agreement links open web-view activities,
 * and the last loaded URL, read from the Robolectric shadow, is checked. Two of these are bundled
 * assets and the VIP agreement comes from the local server. Sharing must put the text shown on
 * screen into the chooser's EXTRA_TEXT. Feedback refuses empty text and sends the rest to
 * server.feedbacks. The about page must show the app name and version.
 */
package com.lz.localgameyydq.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.lz.localgameyydq.AppTest;
import com.lz.localgameyydq.activity.AboutUsActivity;
import com.lz.localgameyydq.activity.ActivityShare;
import com.lz.localgameyydq.activity.CommonWebView;
import com.lz.localgameyydq.activity.CommonWebViewWithoutParams;
import com.lz.localgameyydq.activity.FanKuiActivity;
import com.lz.localgameyydq.activity.IndexActivity;

import org.junit.Test;

import java.io.IOException;

/** Agreements; share; feedback; about. */
public class MinePagesTest extends AppTest {

    /** The page the web view on top was asked to load. */
    private String loadedUrl(Class<?> page) {
        // Fails first if the wrong page is on top, so a URL is never read from another screen.
        assertEquals(page, host.top().getClass());
        return shadowOf((WebView) find("webview")).getLastLoadedUrl();
    }

    @Test
    public void agreementLinksOpenTheBundledPagesAndTheServersVipAgreement() throws IOException {
        IndexActivity index = startApp();
        tap("rl_menu_mine");
        tap("用户协议");
        assertEquals("file:///android_asset/yonghuxieyi.html", loadedUrl(CommonWebViewWithoutParams.class));
        tap("返回");
        tap("隐私政策");
        assertEquals("file:///android_asset/yinsizhengce.html", loadedUrl(CommonWebViewWithoutParams.class));
        // open throws IOException for a missing file, so these two lines prove both pages the URLs
        // name are really in the assets.
        index.getAssets().open("yinsizhengce.html").close();
        index.getAssets().open("yonghuxieyi.html").close();
        tap("返回");

        tap("view_go_vip");
        tap("《会员服务协议》");
        // Built from the local server's port; the double slash is part of the expected URL.
        assertEquals("http://127.0.0.1:" + server.port() + "//miniapp/com/page/vip_fwxy.aspx", loadedUrl(CommonWebView.class));
    }

    @Test
    public void shareShowsTheConfiguredTextAndHandsItToTheShareSheet() {
        startApp();
        tap("rl_menu_mine");
        tap("分享 >");
        assertTrue(host.top() instanceof ActivityShare);
        String text = "谚语大全：猜谚语、读典故，快来一起玩！http://www.download.example/down.aspx";
        assertTrue(shows(text));
        tap("分享给好友");
        // host.outside collects intents that leave the app; the newest one is the chooser.
        Intent chooser = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share intent itself in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedbackIsSentToTheServer_emptyTextRefused() {
        IndexActivity index = startApp();
        tap("rl_menu_mine");
        tap("意见反馈");
        assertTrue(host.top() instanceof FanKuiActivity);
        tap("提交");
        assertEquals("请输入反馈内容", toast());
        // The refused submission never reached the server.
        assertTrue(server.feedbacks.isEmpty());

        ((EditText) find("et_fankui")).setText("希望多加一些典故");
        tap("提交");
        // A successful submission closes FanKuiActivity, which puts the index back on top.
        host.waitFor("the answer", () -> host.top() == index);
        assertEquals("提交成功，感谢您的反馈", toast());
        assertEquals("希望多加一些典故", server.feedbacks.get(0).content);
    }

    @Test
    public void aboutShowsTheAppNameAndVersion() {
        startApp();
        tap("rl_menu_mine");
        tap("关于我们");
        assertTrue(host.top() instanceof AboutUsActivity);
        assertTrue(shows("谚语大全"));
        assertTrue(shows("版本号：V1.0"));
    }
}
