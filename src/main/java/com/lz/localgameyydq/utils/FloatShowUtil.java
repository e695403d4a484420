/*
 * Builds two overlays inside a container supplied by the caller. The first is a WeChat login
 * prompt with a consent toggle and links to two bundled pages; the second is a payment
 * confirmation that shows a price and a description. Both methods return early when the container
 * already has children, so only one overlay occupies it at a time. Closing an overlay hides the
 * container and removes all of its views. On login the callback is stored on IndexActivity before
 * a WeChat auth request is sent; on confirming payment the overlay closes and then the callback
 * fires.
 */
package com.lz.localgameyydq.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgameyydq.R;
import com.lz.localgameyydq.activity.IndexActivity;
import com.lz.localgameyydq.bean.ClickBean;
import com.lz.localgameyydq.interfac.IOnBtnClick;
import com.lz.localgameyydq.interfac.IOnWxLoginOrBind;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示不同样式的浮层
 */

public class FloatShowUtil {


    /**
     * The callback is registered only if IndexActivity is alive at the moment login is tapped, not
     * when the overlay opens.
     */
    public static void showWxLoginFloat(final Context context, final ViewGroup parent, final IOnWxLoginOrBind onWxLoginOrBind) {
        if (context == null || parent == null) {
            return;
        }

        // An occupied container means an overlay is already showing, so this call is ignored
        // rather than stacking a second one.
        if (parent.getChildCount() > 0) {
            return;
        }

        // A previous close may have hidden the container, so it is made visible again here.
        parent.setVisibility(View.VISIBLE);


        final View view = View.inflate(context, R.layout.view_float_wx_login, null);
        parent.addView(view);


        final ImageView ivCheck = (ImageView) view.findViewById(R.id.iv_check_box);
        ivCheck.setImageResource(R.mipmap.float_login_unselect);
        // The tag mirrors the checked state so the login handler can read it; it must start as a
        // Boolean, or the unboxing cast at login would fail.
        ivCheck.setTag(false);
        ivCheck.setOnClickListener(new View.OnClickListener() {
            // This flag is local to the listener; other code reads the tag copy set below.
            boolean check = false;

            @Override
            public void onClick(View v) {
                if (check) {
                    ivCheck.setImageResource(R.mipmap.float_login_unselect);
                } else {
                    ivCheck.setImageResource(R.mipmap.float_login_selected);
                }
                check = !check;
                ivCheck.setTag(check);
            }
        });

        TextView tvYinsi = (TextView) view.findViewById(R.id.tv_yinsi);
        tvYinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Both links reuse ClickUtil's WebViewWithoutParams route with a JSON config
                    // whose url points to a bundled asset page.
                    ClickBean bean = new ClickBean();
                    JSONObject object = new JSONObject();
                    bean.setMethod("WebViewWithoutParams");
                    object.put("url", "file:///android_asset/yinsizhengce.html");
                    bean.setConfig(object.toString());
                    ClickUtil.click(context, bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        TextView tvXieyi = (TextView) view.findViewById(R.id.tv_xieyi);
        tvXieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ClickBean bean = new ClickBean();
                    JSONObject object = new JSONObject();
                    bean.setMethod("WebViewWithoutParams");
                    object.put("url", "file:///android_asset/yonghuxieyi.html");
                    bean.setConfig(object.toString());
                    ClickUtil.click(context, bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        TextView tvLogin = (TextView) view.findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Login requires the toggle to be selected; the first tap on the box sets the tag
                // to true.
                boolean tag = (boolean) ivCheck.getTag();
                if (!tag) {
                    ToastUtils.showShortToast(context, "请先勾选同意用户协议与隐私政策");
                    return;
                }
                // Checks for the WeChat package before any SDK work; the SDK's own install check
                // below repeats this test.
                boolean apkinstall = ApkFile.isAPKinstall(context, "com.tencent.mm");
                if (!apkinstall) {
                    ToastUtils.showShortToast(context, "您的设备未安装微信客户端");
                    return;
                }

                // If IndexActivity is not in AppManager's stack, the request is still sent, but
                // this callback is never registered.
                Activity indexAct = AppManager.getInstance().getActivity(IndexActivity.class);
                if (indexAct != null) {
                    IndexActivity indexActivity = (IndexActivity) indexAct;
                    indexActivity.setiOnWxLoginOrBind(onWxLoginOrBind);
                }

                String WxAppID = "YOUR_WX_APP_ID";
                // The API is created and registered with the app id on every tap, just before
                // sending.
                IWXAPI api = WXAPIFactory.createWXAPI(context, WxAppID, false);
                api.registerApp(WxAppID);
                if (!api.isWXAppInstalled()) {
                    ToastUtils.showShortToast(context, "您的设备未安装微信客户端");
                    return;
                }

                final SendAuth.Req req = new SendAuth.Req();
                // The userinfo scope asks for profile access; WeChat returns the state value with
                // its response so the reply can be matched to this request.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_login";
                // The overlay stays open after sending; the auth result arrives asynchronously,
                // outside this method.
                api.sendReq(req);


            }
        });

        final ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the container and clearing its views restores the empty state that the
                // child-count guard checks.
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        FrameLayout flRoot = (FrameLayout) view.findViewById(R.id.fl_root);
        flRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the backdrop root closes the overlay the same way as the close icon.
                ivClose.performClick();
            }
        });


        LinearLayout llFloat = (LinearLayout) view.findViewById(R.id.ll_float);
        // Only the inner panel animates in; the backdrop appears at once.
        Animation animationStart2 = AnimationUtils.loadAnimation(context, R.anim.main_in);
        llFloat.startAnimation(animationStart2);
    }


    /**
     * 确认支付
     */
    public static void showConfirmPayFloat(final Context context, final ViewGroup parent, String price, String des, final IOnBtnClick iOnBtnClick) {
        if (context == null || parent == null) {
            return;
        }

        if (parent.getChildCount() > 0) {
            return;
        }

        // This check runs before setVisibility, so an invalid call never leaves an empty container
        // visible.
        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(des)) {
            return;
        }

        parent.setVisibility(View.VISIBLE);


        final View view = View.inflate(context, R.layout.view_confirm_pay_float, null);
        parent.addView(view);
        LinearLayout ll_float = (LinearLayout) view.findViewById(R.id.ll_float);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#ffffff"));
        int cornerSize = ScreenUtils.getFitScreenSizeDp2Px(context, 10.0f);
        // Radii are four x/y pairs, starting top-left and going clockwise, so only the two top
        // corners are rounded, by 10 scaled dp.
        drawable.setCornerRadii(new float[]{cornerSize, cornerSize, cornerSize, cornerSize, 0, 0, 0, 0});
        ll_float.setBackground(drawable);

        TextView tvPayTitle = (TextView) view.findViewById(R.id.tv_pay_title);
        // Width and height keep their layout values and only the top margin becomes 23 scaled dp;
        // the title must sit directly in a FrameLayout for the cast inside setFrameLayoutParams.
        LayoutParamsUtil.setFrameLayoutParams(tvPayTitle, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(context, 23.0f), 0, 0});


        final ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        int dp = 17;
        int topDp = 24;
        // The padding widens the close icon's touch area: 17 scaled dp on the sides, 24 on top and
        // bottom.
        ivClose.setPadding(ScreenUtils.getFitScreenSizeDp2Px(context, dp), ScreenUtils.getFitScreenSizeDp2Px(context, topDp), ScreenUtils.getFitScreenSizeDp2Px(context, dp), ScreenUtils.getFitScreenSizeDp2Px(context, topDp));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_price);
        LayoutParamsUtil.setLinearLayoutParams(linearLayout, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(context, 8.0f), 0, 0});
        FrameLayout flRoot = (FrameLayout) view.findViewById(R.id.fl_root);
        flRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClose.performClick();
            }
        });
        TextView tvPrice = (TextView) view.findViewById(R.id.tv_money);
        tvPrice.setText(price);

        TextView tvDes = (TextView) view.findViewById(R.id.tv_des);
        LayoutParamsUtil.setLinearLayoutParams(tvDes, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(context, 10.0f), 0, 0});
        tvDes.setText(des);


        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        // Confirm button: width kept, height 43 scaled dp, margins of 15 on the left, right and
        // bottom and 42 on top.
        LayoutParamsUtil.setLinearLayoutParams(tvConfirm, LayoutParamsUtil.ORIGINNAL_SIZE, ScreenUtils.getFitScreenSizeDp2Px(context, 43), new int[]{ScreenUtils.getFitScreenSizeDp2Px(context, 15.0f), ScreenUtils.getFitScreenSizeDp2Px(context, 42.0f), ScreenUtils.getFitScreenSizeDp2Px(context, 15.0f), ScreenUtils.getFitScreenSizeDp2Px(context, 15.0f)});
        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setColor(Color.parseColor("#34ad4d"));
        drawable1.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(context, 5.0f));
        tvConfirm.setBackground(drawable1);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay closes before the callback runs, so a callback that opens another
                // overlay in the same container passes the child-count guard.
                ivClose.performClick();
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick();
                }
            }
        });
    }


}
