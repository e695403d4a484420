/*
 * Collects feedback text and posts it to the server with action=submitFeedback. A reply with
 * status 0 shows a thanks toast and closes the page. Any other reply, including an empty one, goes
 * to RequestFailStausUtil and then shows a retry toast. A network failure shows a check-network
 * toast and leaves the page open so the text can be sent again.
 */
package com.lz.localgameyydq.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.localgameyydq.R;
import com.lz.localgameyydq.utils.HTTPUtils.HttpUtil;
import com.lz.localgameyydq.utils.RequestFailStausUtil;
import com.lz.localgameyydq.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FanKuiActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEditFanKui;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fankui);

        RelativeLayout rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);
        mEditFanKui = (EditText) findViewById(R.id.et_fankui);
        TextView tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.rl_back) {
            finish();
        } else if (id == R.id.tv_submit) {
            submitFeedback();
        }
    }

    /**
     * 提交反馈内容
     */
    private void submitFeedback() {
        // The text is trimmed first, so input of only spaces or newlines counts as empty and never
        // reaches the server.
        String content = mEditFanKui.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast(this, "请输入反馈内容");
            return;
        }
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("action", "submitFeedback");
        mapParams.put("content", content);
        HttpUtil.getInstance().postFormRequest(this, "https://app.service.example//webservice/account/feedback.ashx", mapParams, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // -1 means there is no usable status. It stays -1 when the body is empty or the
                // status key is missing, so both cases fall into the failure branch. A body that
                // is not JSON makes the JSONObject constructor throw out of requestSuccess.
                int status = -1;
                if (!TextUtils.isEmpty(result)) {
                    JSONObject object = new JSONObject(result);
                    status = object.optInt("status", -1);
                }
                if (status == 0) {
                    ToastUtils.showShortToast(FanKuiActivity.this, "提交成功，感谢您的反馈");
                    finish();
                    return;
                }
                RequestFailStausUtil.handlerRequestErrorStatus(FanKuiActivity.this, result);
                ToastUtils.showShortToast(FanKuiActivity.this, "提交失败，请稍后重试");
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast(FanKuiActivity.this, "提交失败，请检查网络后重试");
            }
        });
    }
}
