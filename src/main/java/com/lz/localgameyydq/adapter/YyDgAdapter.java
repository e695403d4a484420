/*
 * Binds each proverb bean to a row showing its URL-decoded text and a styled story, plus an ad
 * badge while the row is locked. A row counts as locked when islock is "1", SharedPreferencesUtil
 * has no stored unlock for its yyid and the user has no VIP. Clicking a locked row plays a
 * rewarded ad; success stores the unlock, hides the badge and opens YYDetailActivity with the
 * serialized bean. Other rows open the details directly.
 */
package com.lz.localgameyydq.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgameyydq.R;
import com.lz.localgameyydq.activity.YYDetailActivity;
import com.lz.localgameyydq.bean.YYBean;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyydq.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgameyydq.utils.ToastUtils;
import com.lz.localgameyydq.utils.UserAccountUtil;
import com.lz.localgameyydq.utils.YYTextUtil;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

public class YyDgAdapter extends CommonAdapter<YYBean> {

    /**
     * The context must be an Activity, because the click handler casts mContext to Activity to
     * play the ad.
     */
    public YyDgAdapter(Context context, int layoutId, List<YYBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final YYBean yyBean, int position) {
        TextView tv_yy = holder.getView(R.id.tv_yy);
        TextView tv_story = holder.getView(R.id.tv_story);
        //设置内容
        String yanyu = yyBean.getYanyu();
        String story = yyBean.getStory();
        if (!TextUtils.isEmpty(yanyu)) {
            tv_yy.setText(URLDecoder.decode(yanyu));
        } else {
            tv_yy.setText("");
        }
        FrameLayout fl_item = holder.getView(R.id.fl_item);
        // Clears any listener left on a recycled view before the new one is set below.
        fl_item.setOnClickListener(null);
        if (!TextUtils.isEmpty(story)) {
            // The story is URL-decoded first, and the plain text is then handed to YYTextUtil for
            // styling.
            String decode = URLDecoder.decode(story);
            YYTextUtil.setDGStoryText(mContext, tv_story, decode, 21, 2, "#596962", 5, 10, 4, 9);
        } else {
            tv_story.setText("");
        }

        final FrameLayout fl_ad = holder.getView(R.id.fl_ad);
        String islock = yyBean.getIslock();
        final String yyid = yyBean.getYyid();
        // Read at bind time only to decide whether the badge shows.
        boolean unlockStatue = SharedPreferencesUtil.getInstance(mContext).getDgUnlockByUser(yyid);

        // Both visibilities are set because recycled views may carry either state.
        if ("1".equals(islock) && !unlockStatue && !UserAccountUtil.canUseVip(mContext)) {
            fl_ad.setVisibility(View.VISIBLE);
        } else {
            fl_ad.setVisibility(View.GONE);
        }

        //条目点击
        fl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again at click time, because an ad watched after this row was bound stores
                // the unlock without rebinding the row.
                boolean isUnlocked = SharedPreferencesUtil.getInstance(mContext).getDgUnlockByUser(yyid);
                // One shared action for all three ways of reaching the details screen.
                final Runnable jumpToDetail = new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, YYDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // The whole bean travels as a Serializable extra under "yybean".
                        bundle.putSerializable("yybean", yyBean);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                };

                // Same lock test as the badge, but using the fresh unlock flag.
                if ("1".equals(islock) && !isUnlocked && !UserAccountUtil.canUseVip(mContext)) {
                    //从广告 激励广告
                    AdPlayUtil.getInstance(mContext).playJlAd((Activity) mContext, new AdPlayUtil.AdPlayStatus() {
                        // The unlock is stored and the badge hidden before navigating, so
                        // returning to the list shows the row as open.
                        @Override
                        public void playSuccess(AdSuccessBean adSuccessBean) {
                            SharedPreferencesUtil.getInstance(mContext).setDgUnlockByUser(yyid, true);
                            fl_ad.setVisibility(View.GONE);
                            jumpToDetail.run();
                            if (adSuccessBean != null) {
                                String codeid = adSuccessBean.getCodeid();
                                String type = adSuccessBean.getType();
                                int clickCnt = adSuccessBean.getClickCnt();
                                // All proverb unlocks report under a single key, without the yyid.
                                GameActionUpLoadUtil.submitAdAction(mContext, "js_dg", type, codeid, clickCnt);
                            }
                        }

                        @Override
                        public void playShow(AdShowBean adShowBean) {
                            ToastUtils.showShortToast("观看广告，解锁此典故！");
                        }

                        @Override
                        public void playFailed(AdErrorBean adErrorBean) {
                            // Error code -1 or a null bean does nothing. Any other error opens the
                            // details without storing an unlock, so the next click plays an ad
                            // again.
                            if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                                jumpToDetail.run();
                            }
                        }
                    });
                } else {
                    jumpToDetail.run();
                }


            }
        });
    }

}
