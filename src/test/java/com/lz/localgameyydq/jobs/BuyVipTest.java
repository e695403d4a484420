/*
 * Drives the VIP purchase through the UI against the test GameServer and the WeChatApp helper.
 * Both tests reach the VIP page without being logged in. They log in through the float with
 * loginThroughTheFloat, then order the first ware with payForTheFirstWare. They differ only in the
 * pay answer. An unpaid answer leaves the user on the page without VIP. A paid answer, after the
 * server marks the user VIP, stores VIP and returns to the page that opened the VIP screen.
 */
package com.lz.localgameyydq.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lz.localgameyydq.AppTest;
import com.lz.localgameyydq.R;
import com.lz.localgameyydq.WeChatApp;
import com.lz.localgameyydq.activity.CzVipActivity;
import com.lz.localgameyydq.activity.IndexActivity;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyydq.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.GameServer;

/** Buy VIP (with the VIP page's login float). */
public class BuyVipTest extends AppTest {

    private static SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    /** On the VIP page, not logged in: 立即开通 → login float → WeChat login. */
    private void loginThroughTheFloat() {
        // Precondition: the VIP page is on top, and its three ware rows must load before anything
        // is tapped.
        assertTrue(host.top() instanceof CzVipActivity);
        host.waitFor("the wares", () -> shows("月度会员") && shows("季度会员") && shows("年度会员"));
        tap("立即开通");
        // The float's check box is ticked before the WeChat login button.
        tap("iv_check_box");
        tap("微信一键登录");
        // Answers the login request WeChat just got. The float counts as done only when it is gone
        // and the stored login flag is set.
        WeChatApp.answerLatest(host);
        host.waitFor("the float closed", () -> !shows("微信一键登录") && prefs().getIsWxLogin());
    }

    /** Agreement ticked, 立即开通, confirm float, 确认支付 → the order and WeChat's pay request. */
    private void payForTheFirstWare() {
        // Count taken before paying, so the wait sees exactly one new pay request.
        int requests = WeChatApp.requests(host).size();
        tap("fl_check_box");
        tap("立即开通");
        // The first ware is expected to be the monthly one priced 12, which matches the waresid
        // check below.
        assertTrue("confirm float", shows("12") && shows("月度会员"));
        tap("tv_confirm");
        host.waitFor("the pay request", () -> WeChatApp.requests(host).size() == requests + 1);
        // The last order the server received must be for ware 1.
        assertEquals("1", server.orders.get(server.orders.size() - 1).waresid);
    }

    @Test
    public void unpaidAnswerLeavesTheUserWithoutVip() {
        WeChatApp.install();
        startApp();
        tap("rl_menu_mine");
        tap("view_go_vip");
        loginThroughTheFloat();
        tap("立即开通");
        // Pressing 立即开通 before the agreement is ticked is turned away with this toast.
        assertEquals("请先同意会员服务协议", toast());

        payForTheFirstWare();
        // The latest request gets answerLatest's default answer, which the page treats as not
        // paid.
        WeChatApp.answerLatest(host);
        assertEquals("支付未完成", toast());
        assertTrue("still on the VIP page", host.top() instanceof CzVipActivity);
        assertFalse(prefs().getIsVip());
        // The server's user record also has no VIP.
        assertFalse(server.user(prefs().getUserid()).vip);
    }

    /** Test only: WeChat reports the payment paid and the stand-in server marks the user VIP. */
    @Test
    public void paidAnswerStoresVipAndRunsTheWaitingAction() {
        WeChatApp.install();
        IndexActivity index = startApp();
        // Today's free refreshes are spent and stamped now, so the refresh button shows the
        // no-chance float instead of a new page.
        prefs().setSpendRefreshChanceCntByUser(GameServer.FREE_PLAYS_PER_DAY);
        prefs().setSpentRefreshChanceTimeByUser(System.currentTimeMillis());
        // Page number before the purchase; the action that waited for VIP should raise it by one.
        int page = prefs().getYYPageNumByUser();
        tap("rl_menu_yy");
        // The fragment at index 1 holds the list opened by rl_menu_yy.
        RecyclerView rows = index.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recyclerview);
        host.waitFor("rows", () -> rows.getChildCount() > 0);
        tap("ll_refresh_btn");
        View noChance = index.findViewById(R.id.fl_no_refresh_chance);
        assertEquals(View.VISIBLE, noChance.getVisibility());
        tap("ll_czvip_get_more_chance");
        loginThroughTheFloat();
        payForTheFirstWare();

        // Set before the pay answer arrives, so the user record already shows VIP when the app
        // hears of the payment.
        server.user(prefs().getUserid()).vip = true;
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        // A success PayResp goes straight to WXPayEntryActivity, as after a completed WeChat
        // payment.
        WeChatApp.deliver(host, WXPayEntryActivity.class, paid);
        assertEquals("VIP升级成功，已开启无限畅玩", toast());
        assertTrue(prefs().getIsVip());
        assertEquals(index, host.top());
        // The refresh that waited for VIP has run: the no-chance float is hidden and the page
        // number went up by one.
        assertEquals("the waiting action ran", View.GONE, noChance.getVisibility());
        assertEquals(page + 1, prefs().getYYPageNumByUser());
    }
}
