package com.lz.localgameyydq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.ImageView;

import com.lz.localgameyydq.start.Host;
import com.lz.localgameyydq.wxapi.WXEntryActivity;
import com.lz.localgameyydq.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the WeChat app's part: being installed on the phone, and answering the app's login and
 * pay requests the way WeChat does, by starting the app's wxapi entry activity with the answer's
 * bundle (read back by the OpenSDK's handleIntent).
 */
public class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";

    /**
     * Puts WeChat on the phone: the package that ApkFile.isAPKinstall and the SDK's
     * isWXAppInstalled look for, with the meta-data where the SDK looks up WeChat's pay entry.
     */
    public static void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", PACKAGE + ".pay.PayEntryActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The requests the app has handed to WeChat so far. */
    public static List<Intent> requests(Host host) {
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : host.outside) {
            if (intent.getComponent() != null && PACKAGE.equals(intent.getComponent().getPackageName())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    /**
     * The user logs in from 我的: ticks the agreement, taps 微信登录, agrees in WeChat; returns
     * once the header shows the user and the VIP card its server answer.
     */
    public static void loginOnMinePage(Host host) {
        int before = requests(host).size();
        host.tap("rl_menu_mine");
        host.tap("iv_check_box");
        host.tap("微信登录");
        if (requests(host).size() != before + 1) {
            throw new AssertionError("no login request reached WeChat");
        }
        answerLogin(host, "code-mine");
        host.waitFor("the logged-in header", () -> Host.texts(host.front()).contains("微信用户")
                && ((ImageView) host.find("iv_vip_icon")).getDrawable() != null);
    }

    /** The user agreed to the login in WeChat: its answer carries an auth code. */
    public static void answerLogin(Host host, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "wechat_sdk_login";
        answer(host, WXEntryActivity.class, resp);
    }

    /** WeChat's answer to a pay request; errCode 0 means paid. */
    public static void answerPay(Host host, int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        answer(host, WXPayEntryActivity.class, resp);
    }

    private static void answer(Host host, Class<? extends Activity> entry, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = bundle;
        ContextWrapper weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }
        };
        if (!MMessageActV2.send(weChat, args)) {
            throw new AssertionError("WeChat could not deliver its answer");
        }
        host.step();
    }
}
