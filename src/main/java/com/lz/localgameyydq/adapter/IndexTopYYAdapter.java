/*
 * Binds each list card: it sizes the card, builds its text with an enlarged, colored first
 * character, shows a one-based position over the total, and toggles the item's collected state. A
 * click on the collect area runs the add or remove on a thread-pool thread. It records the new
 * state on the bean so later binds pick the right icon, and posts icon changes back to the UI
 * thread. If adding fails, the activity is given a runnable that repeats the click after a VIP
 * purchase.
 */
package com.lz.localgameyydq.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgameyydq.R;
import com.lz.localgameyydq.activity.IndexActivity;
import com.lz.localgameyydq.bean.IndexMrYyBean;
import com.lz.localgameyydq.bean.YYBean;
import com.lz.localgameyydq.utils.CollectionUtils;
import com.lz.localgameyydq.utils.ScreenUtils;
import com.lz.localgameyydq.utils.ThreadPoolUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

public class IndexTopYYAdapter extends CommonAdapter<IndexMrYyBean.ItemsBean> {

    /**
     * Fixed card size in pixels, applied on every bind.
     */
    private int mIntItemWidth;
    private int mIntItemHeight;
    private int margin = 0;
    private IndexActivity mActivity;


    public IndexTopYYAdapter(IndexActivity context, int layoutId, List<IndexMrYyBean.ItemsBean> datas, int intItemWidth, int intItemHeight) {
        super(context, layoutId, datas);
        this.mActivity = context;
        this.mIntItemWidth = intItemWidth;
        this.mIntItemHeight = intItemHeight;
        // Horizontal margin on each side of the card. Example: if dp2px gives 15 and the width is
        // 800, then (int)(800 * 0.15) = 120, 120 / 4 = 30, and the margin is -15.
        margin = ScreenUtils.dp2px(context, 5) - (int) (mIntItemWidth * (1 - 0.85)) / 4;
    }

    @Override
    protected void convert(ViewHolder holder, final IndexMrYyBean.ItemsBean itemsBean, final int position) {
        FrameLayout fl_item = holder.getView(R.id.fl_item);
        // The cast requires fl_item's parent in the item layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fl_item.getLayoutParams();
        params.width = mIntItemWidth;
        params.height = mIntItemHeight;
        params.leftMargin = params.rightMargin = margin;
        fl_item.setLayoutParams(params);

        TextView tv_yanyu = holder.getView(R.id.tv_yanyu);
        String midi = itemsBean.getMidi();
        String mimian = itemsBean.getMimian();
        // Each part is URL-decoded with the platform default charset; a null or empty value
        // becomes "".
        mimian = TextUtils.isEmpty(mimian) ? "" : URLDecoder.decode(mimian);
        midi = TextUtils.isEmpty(midi) ? "" : URLDecoder.decode(midi);
        String content = "";
        if (!TextUtils.isEmpty(mimian)) {
            content = mimian + "，";
        }
        if (!TextUtils.isEmpty(midi)) {
            // Examples: parts "A" and "B" give "A，\nB。"; only "B" gives "B" with no full stop;
            // only "A" gives "A，".
            if (!TextUtils.isEmpty(content) && content.contains("，")) {
                content = content + "\n" + midi + "。";
            } else {
                content = content + midi;
            }
        }
        if (!TextUtils.isEmpty(content)) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
            ColorStateList csl = ColorStateList.valueOf(Color.parseColor("#ffe477"));
            // Only character 0 gets the span, with a 26 dp size and the given color.
            // SPAN_EXCLUSIVE_INCLUSIVE means text inserted right after that character would take
            // the style too.
            spannableString.setSpan(new TextAppearanceSpan(null, 0, ScreenUtils.dp2px(mContext, 26), csl, null)
                    , 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tv_yanyu.setText(spannableString);
        } else {
            tv_yanyu.setText("");
        }

        TextView tv_current_positon = holder.getView(R.id.tv_current_positon);
        // Shows the one-based position, so adapter position 0 reads "1".
        tv_current_positon.setText((position  + 1)+ "");
        TextView tv_total_cnt = holder.getView(R.id.tv_total_cnt);
        tv_total_cnt.setText("/" + getItemCount());

        final ImageView ivSc = holder.getView(R.id.iv_sc);
        // The icon follows the bean's flag, which the click handler updates.
        if (itemsBean.isHasCollection()) {
            ivSc.setImageResource(R.mipmap.index_icon_sced);
        } else {
            ivSc.setImageResource(R.mipmap.index_icon_sc);
        }

        final LinearLayout llSc = holder.getView(R.id.ll_sc);
        llSc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The collection change runs off the UI thread, so views are touched only through
                // runOnUiThread.
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (itemsBean != null) {
                            boolean success = false;
                            if (itemsBean.isHasCollection()) {
                                CollectionUtils.getInstance().removeCollect(mContext, itemsBean.getYyid());
                                // The flag is flipped on the bean so a rebind of this card shows
                                // the uncollected icon.
                                itemsBean.setHasCollection(false);
                                if (ivSc != null && mContext instanceof Activity) {
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ivSc.setImageResource(R.mipmap.index_icon_sc);
                                        }
                                    });
                                }
                            } else {
                                YYBean yyBean = new YYBean();
                                yyBean.setYyid(itemsBean.getYyid());
                                yyBean.setYanyu(itemsBean.getYanyu());
                                // The add's result decides between marking the bean as collected
                                // and queuing the retry.
                                success = CollectionUtils.getInstance().addCollect(mContext, yyBean);
                                if (success) {
                                    itemsBean.setHasCollection(true);
                                } else {
                                    // retry the click once VIP has been bought
                                    mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (llSc != null) {
                                                llSc.performClick();
                                            }
                                        }
                                    });
                                }
                                // The icon changes only on a successful add, and only when the
                                // context is an Activity that can post to the UI thread.
                                if (success && ivSc != null && mContext instanceof Activity) {
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ivSc.setImageResource(R.mipmap.index_icon_sced);
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            }
        });

    }

}
