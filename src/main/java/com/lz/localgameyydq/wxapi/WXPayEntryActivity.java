/*
 * Receives WeChat's payment result and then closes. Only responses of the pay command type are
 * acted on. Success is reported to the IOnPaySuccess listener held by IndexActivity, and any other
 * result shows a toast. Every request and response, whatever its type, ends in finish.
 */
package com.lz.localgameyydq.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lz.localgameyydq.activity.IndexActivity;
import com.lz.localgameyydq.interfac.IOnPaySuccess;
import com.lz.localgameyydq.utils.AppManager;
import com.lz.localgameyydq.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mIwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent dispatches to onReq or onResp; when it returns false there is nothing to
        // handle, so the page closes.
        mIwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        if (!mIwxapi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept so that getIntent returns this newest intent instead of the one that created the
        // page.
        setIntent(intent);
        if (!mIwxapi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are ignored apart from closing the page.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of other command types skip straight to finish without any message.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                //支付成功，通知充值页
                Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                // When IndexActivity is not alive or has no listener set, the success is dropped
                // at this point.
                if (activity != null) {
                    IOnPaySuccess iOnPaySuccess = ((IndexActivity) activity).getiOnPaySuccess();
                    if (iOnPaySuccess != null) {
                        iOnPaySuccess.onSuccess();
                    }
                }
            } else {
                // Cancellation and failures share this one message.
                ToastUtils.showShortToast(this, "支付未完成");
            }
        }
        finish();
    }
}
