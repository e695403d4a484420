/*
 * Conversions between dp and pixels using the display density, screen-size queries, and an
 * immersive flag set that hides the navigation bar.
 */
package com.lz.localgameyydq.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class ScreenUtils {

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 按屏幕宽度（以360dp为基准）缩放后的像素值
     */
    public static int getFitScreenSizeDp2Px(Context context, float dp) {
        // Since widthDp times density equals widthPixels, the result works out to dp multiplied by
        // widthPixels divided by 360, rounded. For example, 10 dp on a screen 1440 px wide gives
        // 10 * 1440 / 360 = 40 px.
        float widthDp = getScreenWidth(context) / context.getResources().getDisplayMetrics().density;
        return (int) (dp * widthDp / 360f * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 隐藏底部虚拟按键，全屏显示
     */
    public static void hideSystemUI(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
