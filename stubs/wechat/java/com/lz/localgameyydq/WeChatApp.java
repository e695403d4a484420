// Stand-in for the WeChat app (its sign-in and pay service are not rebuilt here): installed on the
// phone, it answers the app's login and pay requests as its user would, through the OpenSDK's own channel.
package com.lz.localgameyydq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.lz.localgameyydq.start.Host;
import com.lz.localgameyydq.wxapi.WXEntryActivity;
import com.lz.localgameyydq.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the WeChat app's part: being installed on the phone, and answering the app's login and
 * pay requests the way WeChat does, by starting the app's wxapi entry activity with the answer's
 * bundle (read back by the OpenSDK's handleIntent). A payment is never made here.
 */
public class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";
    private static int codes;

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

    /** Answers the latest request the app handed to WeChat; returns what WeChat answered. */
    public static String answerLatest(Host host) {
        List<Intent> sent = requests(host);
        return answer(host, sent.get(sent.size() - 1));
    }

    /**
     * Answers a request as WeChat's user does: agrees to a login (the answer carries a new auth
     * code each time) and does not pay. Returns what WeChat answered.
     */
    public static String answer(Host host, Intent request) {
        Bundle bundle = request.getExtras();
        int type = bundle.getInt("_wxapi_command_type");
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Req req = new SendAuth.Req(bundle);
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.transaction = req.transaction;
            resp.state = req.state;
            resp.code = "wx-code-" + (++codes);
            deliver(host, WXEntryActivity.class, resp);
            return "login agreed, auth code " + resp.code;
        }
        if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayReq req = new PayReq();
            req.fromBundle(bundle);
            PayResp resp = new PayResp();
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            resp.transaction = req.transaction;
            resp.prepayId = req.prepayId;
            resp.extData = req.extData;
            deliver(host, WXPayEntryActivity.class, resp);
            return "not paid (errCode " + resp.errCode + ")";
        }
        throw new IllegalArgumentException("WeChat has no answer to request type " + type);
    }

    /** Hands an answer to the app's wxapi entry activity, as WeChat does. */
    public static void deliver(Host host, Class<? extends Activity> entry, BaseResp resp) {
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
