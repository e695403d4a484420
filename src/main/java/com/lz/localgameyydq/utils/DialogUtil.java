/*
 * Builds and shows non-cancellable dialogs from the layouts dialog_yinsi and dialog_zhuxiao. Every
 * public method goes through createDialog, which fills the title, content and both button labels.
 * The three privacy variants share showYinSiDialog: agreeing stores a flag through
 * SharedPreferencesUtil before calling back with 0, and disagreeing calls back with 1. The two
 * agreement links open bundled HTML pages by sending a ClickBean to ClickUtil. The caller chains
 * the variants through IOnBtnClick, for example by showing the next dialog when it receives 1.
 */
package com.lz.localgameyydq.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lz.localgameyydq.R;
import com.lz.localgameyydq.bean.ClickBean;
import com.lz.localgameyydq.interfac.IOnBtnClick;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹框工具类
 */
public class DialogUtil {
    /**
     * Lazily created single instance; it holds no state, so the unsynchronized check in
     * getInstance can at worst create an extra, equivalent object.
     */
    private static DialogUtil instance;

    public static DialogUtil getInstance() {
        if (instance == null) {
            instance = new DialogUtil();
        }
        return instance;
    }

    /**
     * 首次启动的隐私协议弹框，0同意，1不同意
     */
    public void showYinSiXieYiDialog(Activity activity, IOnBtnClick iOnBtnClick) {
        showYinSiDialog(activity, "用户协议与隐私政策",
                "欢迎使用本应用！我们非常重视您的个人信息和隐私保护。在您使用前，请仔细阅读并充分理解《用户协议》与《隐私政策》的全部内容。如您同意，请点击“同意”开始使用我们的服务。",
                "同意", "不同意", false, iOnBtnClick);
    }

    /**
     * 第一次不同意后的弹框，0同意，1仍不同意
     */
    public void showDisagreeYinsiXieYiDialog(Activity activity, IOnBtnClick iOnBtnClick) {
        showYinSiDialog(activity, "温馨提示",
                "我们需要依据《用户协议》与《隐私政策》为您提供服务，并保护您的个人信息。若您不同意，将无法使用本应用。",
                "同意", "仍不同意", false, iOnBtnClick);
    }

    /**
     * 再次不同意后的弹框，0同意，1退出应用
     */
    public void showDisagreeYinsiXieYiDialogAgain(Activity activity, IOnBtnClick iOnBtnClick) {
        // Only this variant passes true for exitOnDisagree, so its second button also finishes the
        // Activity after the callback.
        showYinSiDialog(activity, "温馨提示",
                "您需要同意《用户协议》与《隐私政策》后才能使用本应用，若仍不同意，将退出应用。",
                "同意", "退出应用", true, iOnBtnClick);
    }

    /**
     * 注销弹框，params[0]：0第一个按钮，1第二个按钮
     */
    public void showZhuxiaoDialog(Activity activity, String title, String content, String btn0Text, String btn1Text, boolean twoButtons, final IOnBtnClick iOnBtnClick) {
        // A missing or finishing Activity gets no dialog and no callback at all, so the caller
        // cannot rely on a later onClick in that case.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = createDialog(activity, R.layout.dialog_zhuxiao, title, content, btn0Text, btn1Text);
        dialog.findViewById(R.id.tv_dialog_btn0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(0);
                }
            }
        });
        TextView tvBtn1 = dialog.findViewById(R.id.tv_dialog_btn1);
        // With a single button the second view is removed from the layout with GONE, and it gets
        // no listener, so only 0 can ever be reported.
        if (twoButtons) {
            tvBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (iOnBtnClick != null) {
                        iOnBtnClick.onClick(1);
                    }
                }
            });
        } else {
            tvBtn1.setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * Shared body of the three privacy dialogs. The agree button persists the choice through
     * setHasShowysxy(true) before the callback, while the disagree button stores nothing.
     */
    private void showYinSiDialog(final Activity activity, String title, String content, String agreeText, String disagreeText, final boolean exitOnDisagree, final IOnBtnClick iOnBtnClick) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = createDialog(activity, R.layout.dialog_yinsi, title, content, agreeText, disagreeText);
        //用户协议
        dialog.findViewById(R.id.tv_dialog_xieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAssetPage(activity, "file:///android_asset/yonghuxieyi.html");
            }
        });
        //隐私政策
        dialog.findViewById(R.id.tv_dialog_yinsi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAssetPage(activity, "file:///android_asset/yinsizhengce.html");
            }
        });
        //同意，记录下来，下次启动不再弹出
        dialog.findViewById(R.id.tv_dialog_btn0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // This write happens before onClick(0), so code run by the callback already sees
                // the agreement as recorded.
                SharedPreferencesUtil.getInstance(activity).setHasShowysxy(true);
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(0);
                }
            }
        });
        //不同意
        dialog.findViewById(R.id.tv_dialog_btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed and the callback runs before finish(), so the listener
                // still receives 1 even when the Activity is about to close.
                dialog.dismiss();
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick(1);
                }
                if (exitOnDisagree) {
                    activity.finish();
                }
            }
        });
        dialog.show();
    }

    /**
     * The layout must contain views with the ids tv_dialog_title, tv_dialog_content,
     * tv_dialog_btn0 and tv_dialog_btn1, because each one is cast to TextView and set without a
     * null check.
     */
    private Dialog createDialog(Activity activity, int layoutId, String title, String content, String btn0Text, String btn1Text) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        //只能点按钮关闭
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_dialog_content)).setText(content);
        ((TextView) dialog.findViewById(R.id.tv_dialog_btn0)).setText(btn0Text);
        ((TextView) dialog.findViewById(R.id.tv_dialog_btn1)).setText(btn1Text);
        return dialog;
    }

    //打开本地协议页面
    private void openAssetPage(Activity activity, String url) {
        // Packs the page address into a JSON config of the form {"url": url} with the method name
        // WebViewWithoutParams and hands it to ClickUtil; only a failure of JSONObject.put is
        // caught, and it is just printed.
        try {
            ClickBean bean = new ClickBean();
            JSONObject object = new JSONObject();
            bean.setMethod("WebViewWithoutParams");
            object.put("url", url);
            bean.setConfig(object.toString());
            ClickUtil.click(activity, bean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
