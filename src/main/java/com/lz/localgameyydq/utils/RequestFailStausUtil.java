/*
 * Inspects a server response body after a failed request. Status -8 or -7 sends the user to login,
 * and otherwise the server's message can optionally be shown as a toast.
 */
package com.lz.localgameyydq.utils;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLDecoder;

import org.json.JSONObject;

public class RequestFailStausUtil {

    public static void handlerRequestErrorStatus(Context context, String result) {
        // This overload never shows a toast, so only the login redirect can happen.
        handlerRequestErrorStatus(context, result, false);
    }

    public static void handlerRequestErrorStatus(Context context, String result, boolean isShowToast) {
        // Any parse failure is swallowed. For example, a body that is not JSON, or a non-numeric
        // "status", simply does nothing.
        try {
            if (TextUtils.isEmpty(result)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(result);
            // A missing "status" counts as 0, so such a response can only lead to the message
            // toast.
            int status = 0;
            if (jsonObject.has("status")) {
                status = jsonObject.getInt("status");
            }
            // The two login statuses take priority, and no message is shown for them even when
            // `isShowToast` is true.
            if (status == -8 || status == -7) {
                PageUtils.turnLogin(context);
            } else if (isShowToast) {
                String msg = JsonUtil.getStringInJson(jsonObject, "msg", "");
                if (!TextUtils.isEmpty(msg)) {
                    // The "msg" value is URL-decoded before display, so an encoded value such as
                    // "%E5%A4%B1%E8%B4%A5" appears as readable text.
                    ToastUtils.showShortToast(context, URLDecoder.decode(msg));
                }
            }

        } catch (Exception e) {

        }
    }
}
