/*
 * Exercises WeChat login against WeChatApp, which is installed or left out to choose whether a
 * client exists, and against the server's user record. On the 我的 page, a login without the
 * agreement ticked is refused before any request is sent. A login stores the server's token and
 * shows the logged-in header with a non-VIP card. A saved login with a stale token brings up
 * IndexActivity's login layer, which reports a missing client and, once logged in, builds the
 * tabs. Logout restores the logged-out header.
 */
package com.lz.localgameyydq.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.lz.localgameyydq.AppTest;
import com.lz.localgameyydq.R;
import com.lz.localgameyydq.WeChatApp;
import com.lz.localgameyydq.activity.IndexActivity;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** WeChat login (我的 page, IndexActivity's login layer); logout. */
public class LoginTest extends AppTest {

    /**
     * The application context's preferences, the store the app itself reads and writes.
     */
    private SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loginFromMinePageShowsTheUserAndStoresTheLogin() {
        WeChatApp.install();
        startApp();
        tap("rl_menu_mine");
        tap("微信登录");
        assertEquals("请先勾选同意用户协议与隐私政策", toast());
        // WeChatApp.requests lists what was sent to the client; empty means the refusal came
        // first.
        assertTrue("no request without the agreement", WeChatApp.requests(host).isEmpty());

        loginOnMinePage();
        String userid = prefs().getUserid();
        assertTrue(prefs().getIsWxLogin());
        assertTrue("bound on the server", server.user(userid).wxBound);
        assertEquals(server.user(userid).token, prefs().getToken());
        assertNotNull(find("退出登录"));
        assertTrue("VIP card of a logged-in user", shows("查看"));
        ImageView vipIcon = (ImageView) find("iv_vip_icon");
        // The icon is identified by the mipmap its drawable was created from.
        assertEquals("not VIP", R.mipmap.vip_icon_novips, shadowOf(vipIcon.getDrawable()).getCreatedFromResId());
        assertFalse(shows("微信登录"));
    }

    @Test
    public void loginLayerAfterAnExpiredLoginLogsInAndBuildsTheTabs() {
        // A stored userid with a token the server does not accept; the test expects the login
        // layer for this state.
        prefs().setHasShowysxy(true);
        prefs().setUserid("424242");
        prefs().setToken("expired");
        IndexActivity activity = host.launch(IndexActivity.class);
        View layer = activity.findViewById(R.id.fl_wx_login_page);
        host.waitFor("the login layer", () -> layer.getVisibility() == View.VISIBLE);

        tap("iv_check_box_login");
        tap("tv_login_index");
        // No WeChatApp.install() yet, so the tap only reports the missing client.
        assertEquals("您的设备未安装微信客户端", toast());

        WeChatApp.install();
        tap("tv_login_index");
        WeChatApp.answerLatest(host);
        // Four fragments in the manager is taken as the sign that the tabs are built.
        host.waitFor("the four tabs", () -> activity.getSupportFragmentManager().getFragments().size() >= 4);
        assertEquals(View.GONE, layer.getVisibility());
        String userid = prefs().getUserid();
        assertTrue(prefs().getIsWxLogin());
        assertTrue("a new user, bound on the server", server.user(userid).wxBound);
    }

    @Test
    public void logoutShowsTheLoggedOutHeader() {
        WeChatApp.install();
        startApp();
        loginOnMinePage();
        // Lets the login's background work finish before logout is tapped.
        backgroundDone();
        tap("退出登录");
        assertFalse(prefs().getIsWxLogin());
        assertTrue(shows("微信登录"));
        assertFalse(shows("微信用户"));
        assertTrue("VIP card reset", shows("尊享专属权益") && shows("升级") && !shows("查看"));
    }
}
