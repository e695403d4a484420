/*
 * Edits a view's existing layout params for three parent types, using one shared rule. A width or
 * height is applied only when it is non-negative. Margins come from args in left, top, right,
 * bottom order, and a shorter array leaves the remaining margins as they were. The view must
 * already carry params of the matching class.
 */
package com.lz.localgameyydq.utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 设置布局参数的简单封装
 */

public class LayoutParamsUtil {

    // 宽高传此值时保持原尺寸
    public static final int ORIGINNAL_SIZE = -1;


    /**
     * 设置LinearLayout布局参数
     */
    public static void setLinearLayoutParams(final View view, int width, int height, int[] args) {

        if (view == null) {
            return;
        }

        // The cast requires the view's current params to be LinearLayout's, otherwise a
        // ClassCastException is thrown; null params make the call fail.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();

        // Any negative size is skipped, so the framework's negative size constants, such as
        // match-parent and wrap-content, cannot be set through these methods.
        if (width > -1) {
            params.width = width;
        }

        if (height > -1) {
            params.height = height;
        }

        if (args != null) {
            // Example: args {0, 23} set the left margin to 0 and the top to 23, keeping the right
            // and bottom margins.
            if (args.length > 0) {
                params.leftMargin = args[0];
            }
            if (args.length > 1) {
                params.topMargin = args[1];
            }
            if (args.length > 2) {
                params.rightMargin = args[2];
            }
            if (args.length > 3) {
                params.bottomMargin = args[3];
            }
        }
        // Reassigning the params makes the view lay out again with the edited values.
        view.setLayoutParams(params);

    }


    /**
     * 设置FrameLayout布局参数
     */
    public static void setFrameLayoutParams(final View view, int width, int height, int[] args) {

        if (view == null) {
            return;
        }

        // Same rule as the LinearLayout version, but the params must belong to a FrameLayout
        // parent.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();

        if (width > -1) {
            params.width = width;
        }

        if (height > -1) {
            params.height = height;
        }

        if (args != null) {
            if (args.length > 0) {
                params.leftMargin = args[0];
            }
            if (args.length > 1) {
                params.topMargin = args[1];
            }
            if (args.length > 2) {
                params.rightMargin = args[2];
            }
            if (args.length > 3) {
                params.bottomMargin = args[3];
            }
        }
        view.setLayoutParams(params);

    }


    /**
     * 设置RelativeLayout布局参数
     */
    public static void setRelativeLayoutParams(final View view, int width, int height, int[] args) {

        if (view == null) {
            return;
        }

        // Same rule again; here the params must be RelativeLayout's, or the cast throws.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

        if (width > -1) {
            params.width = width;
        }

        if (height > -1) {
            params.height = height;
        }

        if (args != null) {
            if (args.length > 0) {
                params.leftMargin = args[0];
            }
            if (args.length > 1) {
                params.topMargin = args[1];
            }
            if (args.length > 2) {
                params.rightMargin = args[2];
            }
            if (args.length > 3) {
                params.bottomMargin = args[3];
            }
        }
        view.setLayoutParams(params);

    }

}
