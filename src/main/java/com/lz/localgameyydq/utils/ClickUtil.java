/*
 * Routes a ClickBean to an action chosen by its method string: the feedback screen, one of two web
 * view screens with a URL-decoded config, the system browser, a QQ chat, a WeChat customer-service
 * chat, or the VIP screen started for a result. Unknown methods and the two share methods return
 * without doing anything. Any exception thrown after the null check is caught and printed, so
 * callers never see a failure. Other utilities, such as the collection and float helpers, build
 * ClickBeans and route through here.
 */
package com.lz.localgameyydq.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lz.localgameyydq.activity.CommonWebView;
import com.lz.localgameyydq.activity.CommonWebViewWithoutParams;
import com.lz.localgameyydq.activity.CzVipActivity;
import com.lz.localgameyydq.activity.FanKuiActivity;
import com.lz.localgameyydq.bean.ClickBean;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;

/**
 * 点击事件工具类
 */

public class ClickUtil {


    /**
     * @param context   上下文
     * @param clickBean 点击事件方法
     */
    public static void click(Context context, ClickBean clickBean) {

        // A null context or bean turns the whole call into a no-op.
        if (context == null || clickBean == null) {
            return;
        }

        try {
            String method = clickBean.getMethod();
            // An empty method means no action; each match below is an exact, case-sensitive
            // equals.
            if (TextUtils.isEmpty(method)) {
                return;
            }


            //去往反馈页
            if ("OpenFanKui".equals(method)) {

                Intent intent = new Intent(context, FanKuiActivity.class);
                context.startActivity(intent);
                return;
            }

            // The share-panel and share methods are recognised but return without any action.
            if ("ShowSharePannel".equals(method)) {
                return;
            }

            if ("Share".equals(method)) {
                return;
            }

            //跳转内容
            if ("WebView".equals(method)) {
                Intent intent = new Intent(context, CommonWebView.class);
                // The config is URL-decoded before it becomes the config extra; the plain JSON
                // built by FloatShowUtil for a bundled asset page contains no percent or plus
                // signs, so decoding leaves it unchanged.
                intent.putExtra("config", URLDecoder.decode(clickBean.getConfig()));
                context.startActivity(intent);
                return;
            }
            //跳转不带参数的webView
            if ("WebViewWithoutParams".equals(method)) {
                // Decodes the config the same way as WebView; only the target activity differs.
                Intent intent = new Intent(context, CommonWebViewWithoutParams.class);
                intent.putExtra("config", URLDecoder.decode(clickBean.getConfig()));
                context.startActivity(intent);
                return;
            }
            //用浏览器打开链接
            if ("Browser".equals(method)) {

                try {
                    // Only a non-empty URL is opened; a failure to start the viewer is caught by
                    // this inner block and the method still returns.
                    String url = clickBean.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent();
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        // This literal equals Intent.ACTION_VIEW, so the system picks a browser or
                        // another app that handles the URI.
                        intent.setAction("android.intent.action.VIEW");
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }

            //跳转QQ
            if ("OpenQQ".equals(method)) {

                try {
                    String uin = clickBean.getQq();
                    // The QQ number is concatenated without escaping; a null value becomes the
                    // text null inside the URI.
                    String url = "mqqwpa://im/chat?chat_type=crm&uin=" + uin + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }

            //打开微信客服
            if ("OpenWxfk".equals(method)) {

                String appid = "YOUR_WX_APP_ID";
                // The WeChat API object is created afresh on every click with a fixed app id.
                IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appid);
                // 微信版本需支持打开客服会话
                if (iwxapi.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
                    WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                    req.corpId = "YOUR_CORP_ID"; // 企业ID
                    req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"; // 客服URL
                    // The request is handed to the WeChat app and its return value is not checked
                    // here.
                    iwxapi.sendReq(req);
                } else {
                    ToastUtils.showShortToast(context, "微信版本过低，请先升级微信");
                }

                return;
            }

            if ("czVip".equals(method)) {

                // startActivityForResult needs an Activity, so with a plain Context this method
                // does nothing.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    Intent intent = new Intent(activity, CzVipActivity.class);
                    // The result comes back to this activity's onActivityResult with request code
                    // 10001.
                    activity.startActivityForResult(intent, 10001);
                }
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
