/*
 * Sends the user back to `IndexActivity` with intent extras that pick its mode: a login screen, or
 * a chosen tab with an optional tag. Both paths use the same flags, so an existing `IndexActivity`
 * is reused and anything above it is cleared.
 */
package com.lz.localgameyydq.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lz.localgameyydq.activity.IndexActivity;

public class PageUtils {
    /**
     * Values of the "type" extra that `IndexActivity` receives. `LOGIN` asks for the login screen,
     * and `MENU` asks for a tab switch.
     */
    public static final String LOGIN = "login";
    public static final String MENU = "menu";

    /**
     * 是否要跳转登录
     */
    public static void turnLogin(Context context) {
        if (context == null) {
            return;
        }
        // When `AppManager` holds no `IndexActivity`, the login intent is sent straight away,
        // because there is no login state to check.
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        if (activity == null) {
            Intent intent = new Intent(context, IndexActivity.class);
            intent.putExtra("type", PageUtils.LOGIN);
            // `CLEAR_TOP` finishes activities stacked above an existing `IndexActivity`.
            // `NEW_TASK` lets a non-Activity context, such as the Application, start it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        // If `IndexActivity` is already showing login, nothing is sent, which avoids relaunching
        // the same screen.
        if (((IndexActivity) activity).isShowLogin()) {
            return;
        }
        Intent intent = new Intent(context, IndexActivity.class);
        intent.putExtra("type", PageUtils.LOGIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 切换待你tab，或者关闭游戏，变为指定tab
     */
    public static void selectPage(Context context, String menu, String tagid) {
        if (context == null) {
            return;
        }
        // An empty tab id does nothing. `tagid` is not checked and is passed on as given, even if
        // null.
        if (TextUtils.isEmpty(menu)) {
            return;
        }
        Intent intent = new Intent(context, IndexActivity.class);
        intent.putExtra("type", PageUtils.MENU);
        intent.putExtra("tabid", menu);
        intent.putExtra("tagid", tagid);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
