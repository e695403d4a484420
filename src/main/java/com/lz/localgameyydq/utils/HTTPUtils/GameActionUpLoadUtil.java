/*
 * Reports an ad event to the server by building form fields and posting them through
 * HttpUtil.postFormRequest, which also adds userid and token. Both callbacks are empty, so success
 * and failure are ignored and the caller gets no result.
 */
package com.lz.localgameyydq.utils.HTTPUtils;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 上报广告展示
 */
public class GameActionUpLoadUtil {

    public static void submitAdAction(Context context, String action, String adType, String codeid, int clickCnt) {
        if (context == null) {
            return;
        }
        // The action field is always the fixed value submitAdAction, while the caller's action
        // goes into scene; clickCnt is sent as its decimal string.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "submitAdAction");
        hashMap.put("scene", action);
        hashMap.put("type", adType);
        hashMap.put("codeid", codeid);
        hashMap.put("clickcnt", clickCnt + "");
        HttpUtil.getInstance().postFormRequest(context, "https://app.service.example//webservice/ad/adAction.ashx", hashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) {
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }
}
