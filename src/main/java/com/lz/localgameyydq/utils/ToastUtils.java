/*
 * Thin wrapper over the hjq toast library. `init` must receive the Application first, and each
 * show call sets the black style and then shows the text.
 */
package com.lz.localgameyydq.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.hjq.toast.style.BlackToastStyle;

public class ToastUtils {
    public static void init(Application context) {
        if (context == null) {
            return;
        }
        com.hjq.toast.ToastUtils.init(context);
    }

    /**
     * The context argument is not used. Empty or null text shows nothing, and the style is
     * reapplied on every call before showing.
     */
    public static void showShortToast(Context context, String string) {
        if (TextUtils.isEmpty(string)) {
            return;
        }
        com.hjq.toast.ToastUtils.setStyle(new BlackToastStyle());
        com.hjq.toast.ToastUtils.show(string);
    }

    public static void showShortToast(String string) {
        showShortToast(null, string);
    }
}
