/*
 * Logs in through WeChat, opens 个人资料 and cancels the account through both confirmations. It checks
 * that the server drops the user, that the stored user id and login flag are cleared, and that 我的
 * shows its logged-out header again. The last tap shows the login agreement box was unticked
 * again, because no new WeChat request is sent.
 */
package com.lz.localgameyydq.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lz.localgameyydq.AppTest;
import com.lz.localgameyydq.WeChatApp;
import com.lz.localgameyydq.activity.AccountActivity;
import com.lz.localgameyydq.activity.IndexActivity;
import com.lz.localgameyydq.activity.ZhuXiaoActivity;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;

/** Cancel the account. */
public class CancelAccountTest extends AppTest {

    @Test
    public void cancellingTheAccountClearsItAndReturnsToTheLoggedOutMinePage() {
        WeChatApp.install();
        IndexActivity index = startApp();
        loginOnMinePage();
        // Kept before cancelling, so the server can be checked for the user afterwards.
        String userid = SharedPreferencesUtil.getInstance(index).getUserid();

        tap("个人资料");
        assertTrue(host.top() instanceof AccountActivity);
        host.waitFor("the nickname", () -> shows("微信用户"));
        tap("注销账号");
        assertTrue(host.top() instanceof ZhuXiaoActivity);
        tap("开始注销");
        assertTrue("confirm dialog", shows("请谨记：注销帐号，你将无法再使用本帐号或找回你添加或绑定的任何内容或信息!"));
        // The same label on the confirm dialog sends the cancellation.
        tap("开始注销");
        host.waitFor("the success dialog", () -> shows("感谢使用，您的账号已注销成功！"));
        assertNull("gone on the server", server.user(userid));

        tap("知道了");
        assertEquals(index, host.top());
        assertEquals("", SharedPreferencesUtil.getInstance(index).getUserid());
        assertFalse(SharedPreferencesUtil.getInstance(index).getIsWxLogin());
        assertTrue("logged-out header", shows("微信登录"));
        assertFalse(shows("微信用户"));
        // Counted so the tap below can be shown to send no login request.
        int requests = WeChatApp.requests(host).size();
        tap("微信登录");
        assertEquals("the agreement box was reset", "请先勾选同意用户协议与隐私政策", toast());
        assertEquals(requests, WeChatApp.requests(host).size());
    }
}
