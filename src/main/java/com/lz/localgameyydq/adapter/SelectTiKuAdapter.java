/*
 * Binds each question-bank category to a two-column grid cell and opens CGActivity with the
 * category's classid when the cell is clicked. The cell's colour, title and icon come from
 * URL-decoded bean fields, and its sizes come from pixel values computed once in the constructor.
 * A category marked "1" as locked, for a user without VIP, stays locked until
 * SharedPreferencesUtil records an unlock for its classid. Clicking a locked cell plays a rewarded
 * ad through AdPlayUtil; on success it stores the unlock, restyles the cell and calls addTili.
 * addTili posts a form request and opens CGActivity only when the reply's status is 0.
 */
package com.lz.localgameyydq.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lz.localgameyydq.R;
import com.lz.localgameyydq.activity.CGActivity;
import com.lz.localgameyydq.activity.SelectTiKuActivity;
import com.lz.localgameyydq.bean.TiKuClassBean;
import com.lz.localgameyydq.bean.TiLiBean;
import com.lz.localgameyydq.interfac.ISuccess;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyydq.utils.GlideUtils.GlideUtil;
import com.lz.localgameyydq.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgameyydq.utils.HTTPUtils.HttpUtil;
import com.lz.localgameyydq.utils.RequestFailStausUtil;
import com.lz.localgameyydq.utils.ScreenUtils;
import com.lz.localgameyydq.utils.ToastUtils;
import com.lz.localgameyydq.utils.UserAccountUtil;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

public class SelectTiKuAdapter extends CommonAdapter<TiKuClassBean> {

    /**
     * Kept with its concrete type because playJlAd is given this activity rather than the generic
     * mContext.
     */
    private SelectTiKuActivity mActivity;
    /**
     * Cell width in pixels; every other size here is a fraction of it against a 165 baseline.
     */
    private int itemSize;
    private int iconLockSize;
    private int itemTopMargin;
    private int iconUnLockWidth;

    public SelectTiKuAdapter(SelectTiKuActivity mActivity, int layoutId, List<TiKuClassBean> datas) {
        super(mActivity, layoutId, datas);
        this.mActivity = mActivity;
        // Two columns share the screen width minus 46dp. Example: a 1080px screen at density 3
        // loses about 138px, giving (1080 - 138) / 2 = 471.
        itemSize = (ScreenUtils.getScreenWidth(mActivity) - ScreenUtils.dp2px(mActivity, 46)) / 2;
        // Multiplying before dividing keeps integer precision: with itemSize 471, the unlocked
        // icon width is 60 * 471 / 165 = 171 and the lock icon is 42 * 471 / 165 = 119.
        iconUnLockWidth = 60 * itemSize / 165;
        iconLockSize = 42 * itemSize / 165;
        // Applied only to the first row in convert.
        itemTopMargin = ScreenUtils.dp2px(mActivity, 10);

    }

    /**
     * Called for each bound position, including recycled views, so every branch sets sizes,
     * colours, images and the click listener again rather than relying on earlier values.
     */
    @Override
    protected void convert(ViewHolder holder, TiKuClassBean item, int position) {
        FrameLayout fl_container = holder.getView(R.id.fl_container);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fl_container.getLayoutParams();
        layoutParams.width = itemSize;
        // Height keeps a 76:165 ratio, e.g. 471 wide gives 216 high.
        layoutParams.height = 76 * itemSize / 165;
        // Positions 0 and 1 form the first row of the two-column grid; other rows get 0 explicitly
        // because a recycled view may still carry the margin.
        if (position < 2) {
            layoutParams.topMargin = itemTopMargin;
        } else {
            layoutParams.topMargin = 0;
        }
        fl_container.setLayoutParams(layoutParams);
        try {
            // mutate() gives this cell its own drawable state, so the radius and colour set below
            // do not leak into other cells sharing the same resource.
            GradientDrawable background = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.bg_index_jdtk).mutate();
            // Scaled like the other sizes, e.g. 6 * 471 / 165 = 17.
            background.setGradientRadius(6 * itemSize / 165);
            String bgcolor = item.getBgcolor();
            // An empty bgcolor falls back to a fixed default. A malformed colour makes parseColor
            // throw, the catch swallows it, and the cell keeps whatever background it had.
            background.setColor(Color.parseColor(TextUtils.isEmpty(bgcolor) ? "#149259" : URLDecoder.decode(bgcolor)));
            fl_container.setBackground(background);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView tv_text = holder.getView(R.id.tv_title);
        String classname = item.getClassname();
        tv_text.setText(TextUtils.isEmpty(classname) ? "" : URLDecoder.decode(classname));
        String islock = item.getIslock();
        String icon = item.getIcon();
        ImageView iv_lock = holder.getView(R.id.iv_lock);
        // The same ImageView shows either the category icon or the lock image, so its size and
        // margin are rewritten in every branch.
        FrameLayout.LayoutParams lockIconParams = (FrameLayout.LayoutParams) iv_lock.getLayoutParams();
        String classid = item.getClassid();
        // A cell is treated as locked only when islock is exactly "1" and the user has no VIP; any
        // other value, including null, uses the unlocked branch below.
        if ("1".equals(islock) && !UserAccountUtil.canUseVip(mContext)) {
            // Per-classid flag stored after a completed ad, so a category unlocked once stays
            // unlocked on later binds.
            boolean unlockStatusByUser = SharedPreferencesUtil.getInstance(mContext).getUnlockStatusByUser(classid);
            if (unlockStatusByUser) {
                tv_text.setTextColor(Color.parseColor("#ffffff"));
                if (!TextUtils.isEmpty(icon)) {
                    GlideUtil.loadBitmap(mContext, iv_lock, URLDecoder.decode(icon));
                } else {
                    iv_lock.setImageDrawable(null);
                }
                lockIconParams.width = iconUnLockWidth;
                // Keeps a 120:82 icon ratio, e.g. width 171 gives height 116.
                lockIconParams.height = 82 * iconUnLockWidth / 120;
                lockIconParams.leftMargin = 0;
                iv_lock.setLayoutParams(lockIconParams);
                fl_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, CGActivity.class);
                        intent.putExtra("classid", classid);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                // White at about half opacity marks the title as locked.
                tv_text.setTextColor(Color.parseColor("#80ffffff"));
                iv_lock.setImageResource(R.mipmap.locked);
                lockIconParams.width = iconLockSize;
                lockIconParams.height = iconLockSize;
                // Offsets the lock image, e.g. 13 * 471 / 165 = 37.
                lockIconParams.leftMargin = 13 * itemSize / 165;
                iv_lock.setLayoutParams(lockIconParams);
                // This listener stays on the view after an ad unlocks the category, because
                // nothing rebinds it, so the unlock flag must be read again at click time.
                fl_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isUnlocked = SharedPreferencesUtil.getInstance(mContext).getUnlockStatusByUser(classid);
                        if (isUnlocked) {
                            Intent intent = new Intent(mContext, CGActivity.class);
                            intent.putExtra("classid", classid);
                            mContext.startActivity(intent);
                        } else {
                            //从广告 激励广告
                            AdPlayUtil.AdPlayStatus status = new AdPlayUtil.AdPlayStatus() {
                                // Stores the unlock before anything else so later clicks skip the
                                // ad even if the tili request below fails.
                                @Override
                                public void playSuccess(AdSuccessBean adSuccessBean) {
                                    SharedPreferencesUtil.getInstance(mContext).setUnlockStatusByUser(classid, true);
                                    tv_text.setTextColor(Color.parseColor("#ffffff"));
                                    if (!TextUtils.isEmpty(icon)) {
                                        GlideUtil.loadBitmap(mContext, iv_lock, URLDecoder.decode(icon));
                                    } else {
                                        iv_lock.setImageDrawable(null);
                                    }
                                    // Navigation waits for the server to accept the tili request
                                    // with status 0; on other outcomes the unlock stays stored but
                                    // no screen opens.
                                    addTili(new ISuccess() {
                                        @Override
                                        public void success() {
                                            Intent intent = new Intent(mContext, CGActivity.class);
                                            intent.putExtra("classid", classid);
                                            mContext.startActivity(intent);
                                        }
                                    });
                                    // The action is reported under a key that includes the
                                    // classid.
                                    if (adSuccessBean != null) {
                                        String codeid = adSuccessBean.getCodeid();
                                        String type = adSuccessBean.getType();
                                        int clickCnt = adSuccessBean.getClickCnt();
                                        GameActionUpLoadUtil.submitAdAction(mContext, "js_tk_" + classid, type, codeid, clickCnt);
                                    }
                                }

                                @Override
                                public void playShow(AdShowBean adShowBean) {
                                    // Shown when the ad appears, asking the user to watch it to
                                    // the end.
                                    ToastUtils.showShortToast("观看完整广告解锁题库");
                                }

                                @Override
                                public void playFailed(AdErrorBean adErrorBean) {
                                    // A null bean or error code -1 ends here with nothing opened.
                                    // Any other error still goes through addTili and opens the
                                    // category without storing an unlock, so the next click plays
                                    // an ad again.
                                    if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                                        addTili(new ISuccess() {
                                            @Override
                                            public void success() {
                                                Intent intent = new Intent(mContext, CGActivity.class);
                                                intent.putExtra("classid", classid);
                                                mContext.startActivity(intent);
                                            }
                                        });
                                    }
                                }
                            };
                            // The rewarded ad needs the hosting activity; its outcome arrives
                            // through the callbacks above.
                            AdPlayUtil.getInstance(mContext).playJlAd(mActivity, status);
                        }
                    }
                });

            }

        } else {
            // Open category, or any category for a VIP user: full-opacity title, icon-sized image,
            // direct navigation.
            tv_text.setTextColor(Color.parseColor("#ffffff"));
            if (!TextUtils.isEmpty(icon)) {
                GlideUtil.loadBitmap(mContext, iv_lock, URLDecoder.decode(icon));
            } else {
                iv_lock.setImageDrawable(null);
            }
            lockIconParams.width = iconUnLockWidth;
            lockIconParams.height = 82 * iconUnLockWidth / 120;
            lockIconParams.leftMargin = 0;
            iv_lock.setLayoutParams(lockIconParams);
            fl_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CGActivity.class);
                    intent.putExtra("classid", classid);
                    mContext.startActivity(intent);
                }
            });
        }

    }

    /**
     * Sends a fixed form (action addTili, mtype cg, tl 1). iSuccess runs only when the parsed
     * reply has status 0. A network failure shows a toast and never calls iSuccess.
     */
    private void addTili(ISuccess iSuccess) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "addTili");
        params.put("mtype", "cg");
        params.put("tl", "1");
        HttpUtil.getInstance().postFormRequest(mContext, "https://api.example//miniapp/com/tili.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty or null-parsed reply is ignored silently: no callback and no error
                // handling.
                if (TextUtils.isEmpty(result))
                    return;
                TiLiBean tiLiBean = new Gson().fromJson(result, TiLiBean.class);
                if (tiLiBean == null)
                    return;
                int status = tiLiBean.getStatus();
                if (status == 0) {
                    if (iSuccess != null) {
                        iSuccess.success();
                    }
                } else {
                    // Any non-zero status hands the raw reply text to the shared error handler.
                    RequestFailStausUtil.handlerRequestErrorStatus(mContext, result);
                }
            }
        });

    }

}
