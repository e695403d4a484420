/*
 * Receives WeChat's answer to a login request, sends the returned code to the game server, stores
 * the account it gets back and hands it to the index page. handleIntent passes the intent to onReq
 * or onResp. onResp calls wxLogin only for a successful SendAuth response and otherwise closes the
 * page at once. wxLogin closes the page itself once the server answers or the request fails.
 * Results reach the rest of the app only through SharedPreferencesUtil and the listener that
 * IndexActivity exposes.
 */
package com.lz.localgameyydq.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lz.localgameyydq.activity.IndexActivity;
import com.lz.localgameyydq.bean.UserAccountBean;
import com.lz.localgameyydq.interfac.IOnWxLoginOrBind;
import com.lz.localgameyydq.utils.AppManager;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyydq.utils.HTTPUtils.HttpUtil;
import com.lz.localgameyydq.utils.RequestFailStausUtil;
import com.lz.localgameyydq.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 微信登录结果回调页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate and reused by onNewIntent when the running page gets another intent.
     */
    private IWXAPI mIwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // handleIntent returns false when the intent carries nothing it can dispatch; the page
        // sets no content view, so it just closes.
        if (!mIwxapi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see the newest intent rather than the one that
        // started the page.
        setIntent(intent);
        if (!mIwxapi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not handled; the page only closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The return skips the finish below, so the page stays open until the server
                // callback finishes it.
                wxLogin(((SendAuth.Resp) baseResp).code);
                return;
            }
            //用户取消或拒绝
            ToastUtils.showShortToast(this, "登录已取消");
        }
        finish();
    }

    /**
     * 用微信返回的code登录服务器
     */
    private void wxLogin(String code) {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("code", code);
        // The code is posted as a form field; the answer arrives in one of the two callback
        // methods below.
        HttpUtil.getInstance().postFormRequest(this, "https://app.service.example//webservice/base/WxLogin.ashx", mapParams, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // The finally block makes every path end in finish, including the early returns
                // and any exception thrown by Gson.
                try {
                    if (TextUtils.isEmpty(result)) {
                        ToastUtils.showShortToast(WXEntryActivity.this, "登录失败，请稍后重试");
                        return;
                    }
                    UserAccountBean bean = new Gson().fromJson(result, UserAccountBean.class);
                    // A status of 0 means success; a null bean or any other status is first passed
                    // to RequestFailStausUtil with the raw response.
                    if (bean == null || bean.getStatus() != 0) {
                        RequestFailStausUtil.handlerRequestErrorStatus(WXEntryActivity.this, result);
                        ToastUtils.showShortToast(WXEntryActivity.this, "登录失败，请稍后重试");
                        return;
                    }
                    SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(WXEntryActivity.this);
                    // An empty userid or token leaves the stored value as it was, yet the
                    // WeChat-login flag below is still set.
                    if (!TextUtils.isEmpty(bean.getUserid())) {
                        sp.setUserid(bean.getUserid());
                    }
                    if (!TextUtils.isEmpty(bean.getToken())) {
                        sp.setToken(bean.getToken());
                    }
                    sp.setIsWxLogin(true);
                    //通知等待登录结果的页面
                    Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                    // If IndexActivity is not alive, or has no listener set, the account is only
                    // stored in preferences.
                    if (activity != null) {
                        IOnWxLoginOrBind iOnWxLoginOrBind = ((IndexActivity) activity).getiOnWxLoginOrBind();
                        if (iOnWxLoginOrBind != null) {
                            iOnWxLoginOrBind.onBindOrLoginResult(bean);
                        }
                    }
                } finally {
                    finish();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // This runs on a network failure; no toast is shown for server-side errors here,
                // those go through requestSuccess.
                ToastUtils.showShortToast(WXEntryActivity.this, "登录失败，请检查网络后重试");
                finish();
            }
        });
    }
}
