/*
 * Guards the collection list by capacity. addCollect rejects a bean without a yy id, then
 * checkVolumeEnough lets VIP users through and otherwise compares the stored item count with the
 * per-user limit, which defaults to 20. When the list is full it lays an expansion page over the
 * activity: watching a reward ad there raises the limit by 10, and another button opens the VIP
 * screen through ClickUtil. The singleton keeps no state of its own; the limit lives in shared
 * preferences and the items in the database.
 */
package com.lz.localgameyydq.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.localgameyydq.R;
import com.lz.localgameyydq.bean.ClickBean;
import com.lz.localgameyydq.bean.YYBean;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyydq.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgameyydq.utils.db.DbService;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

/**
 * 收藏工具类
 */

public class CollectionUtils {

    /**
     * Lazily created shared instance; it is the only field, and all real state sits in preferences
     * and the database.
     */
    private static CollectionUtils instance;

    public static CollectionUtils getInstance() {
        if (instance == null) {
            instance = new CollectionUtils();
        }
        return instance;
    }

    private CollectionUtils() {

    }


    /**
     * 获取用户最大收藏容量
     */
    public int queryMaxVolume(Context context) {
        int cnt = SharedPreferencesUtil.getInstance(context).getMaxCollectionVolumeByUser();
        // A stored value of zero or less falls back to the default limit of 20 items.
        if (cnt <= 0) {
            cnt = 20;
        }
        return cnt;
    }


    /**
     * 检查收藏夹容量
     */
    public boolean checkVolumeEnough(Context context) {
        // Users who can use VIP bypass the limit entirely and never see the expansion page.
        if (UserAccountUtil.canUseVip(context)) {
            return true;
        }

        // Full means count >= limit: with the default 20 and 20 stored items, the 21st add is
        // refused.
        if (DbService.getInstance(context).queryCollectYyCnt() >= queryMaxVolume(context)) {
            // The overlay needs an Activity window; with any other Context the add is still
            // refused, but nothing is shown.
            if (context instanceof Activity) {
                final Activity activity = (Activity) context;
                // Posting to the UI thread lets callers on worker threads trigger the overlay; the
                // method returns false at once without waiting for it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final View view = View.inflate(activity, R.layout.view_full_sc, null);
                        Window window = activity.getWindow();
                        if (window != null) {
                            // The page covers the whole window on top of its content; if there is
                            // no window, the view stays detached, and the lookups below still work
                            // on the inflated tree.
                            window.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }

                        FrameLayout flFloat = (FrameLayout) view.findViewById(R.id.fl_kuorong_page_float);
                        Animation animationStart2 = AnimationUtils.loadAnimation(activity, R.anim.main_in);
                        flFloat.startAnimation(animationStart2);

                        FrameLayout flCLose = (FrameLayout) view.findViewById(R.id.fl_kuorong_page);

                        final ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
                        ivClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //移除布局
                                ViewParent viewParent = view.getParent();
                                // Removing the view from its parent is what closes the page; a
                                // detached view is simply left alone.
                                if (viewParent != null && viewParent instanceof ViewGroup) {
                                    ViewGroup parent = (ViewGroup) viewParent;
                                    parent.removeView(view);
                                }
                            }
                        });
                        flCLose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the backdrop frame closes the page the same way as the
                                // close icon.
                                ivClose.performClick();
                            }
                        });

                        FrameLayout flGetbtn = (FrameLayout) view.findViewById(R.id.fl_getbtn);
                        flGetbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AdPlayUtil.getInstance(activity).playJlAd(activity, new AdPlayUtil.AdPlayStatus() {
                                    @Override
                                    public void playSuccess(AdSuccessBean bean) {
                                        // Reward granted: the limit becomes the current effective
                                        // limit plus 10, so a user still on the default goes from
                                        // 20 to 30. The add that opened this page is not retried.
                                        SharedPreferencesUtil.getInstance(activity).setMaxCollectionVolumeByUser(queryMaxVolume(activity) + 10);
                                        ivClose.performClick();
                                        ToastUtils.showShortToast("已增加10条收藏容量!");
                                        if (bean != null) {
                                            String codeid = bean.getCodeid();
                                            String type = bean.getType();
                                            int clickCnt = bean.getClickCnt();
                                            // Ad details are reported under the action name
                                            // add_collection, but only when the ad returns a bean.
                                            GameActionUpLoadUtil.submitAdAction(activity, "add_collection", type, codeid, clickCnt);
                                        }
                                    }

                                    @Override
                                    public void playFailed(AdErrorBean bean) {
                                        // An error code of -1 gets no toast; any other failure
                                        // shows one.
                                        if (bean != null && bean.getErrorCode() != -1) {
                                            ToastUtils.showShortToast("广告加载失败");
                                        }

                                    }

                                    @Override
                                    public void playShow(AdShowBean showBean) {
                                    }
                                });
                            }
                        });

                        LinearLayout llGetMore = (LinearLayout) view.findViewById(R.id.ll_czvip_get_more);
                        llGetMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The page closes first; because activity is an Activity,
                                // ClickUtil then starts the VIP screen for a result with code
                                // 10001.
                                ivClose.performClick();
                                ClickBean clickBean = new ClickBean();
                                clickBean.setMethod("czVip");
                                ClickUtil.click(activity, clickBean);
                            }
                        });
                    }
                });
            }
            // The add is refused whether or not the overlay could be shown.
            return false;
        }

        return true;
    }

    /**
     * 收藏yy
     */
    public boolean addCollect(Context context, YYBean bean) {
        // A missing bean or an empty yy id fails before any capacity check, so no overlay appears.
        if (bean == null || TextUtils.isEmpty(bean.getYyid())) {//yy信息为空或yyId为空
            return false;
        } else {
            if (!checkVolumeEnough(context)) {
                return false;
            }
            // Returns the database insert result; this method does not check for duplicate ids.
            return DbService.getInstance(context).insertCollectYY(bean);
        }
    }


    /**
     * 删除收藏
     */
    public void removeCollect(Context context, String yyid) {
        // Performs no capacity or VIP check; the id goes straight to the database.
        DbService.getInstance(context).removeCollectYy(yyid);
    }

}
