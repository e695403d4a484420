/*
 * Binds proverb beans into a list whose first row gets a small top margin. Positions 0 through 7
 * each get their own left image, and later rows share one. Tapping the collect icon runs the add
 * or remove through CollectionUtils on a ThreadPoolUtils thread, updates the bean's hasCollection
 * flag, then switches to the UI thread to change the icon and notify iOnBtnClick (0 for removed, 1
 * for added). When an add is refused, a hosting IndexActivity or MyCollectionActivity is handed a
 * runnable that clicks the icon again.
 */
package com.lz.localgameyydq.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgameyydq.R;
import com.lz.localgameyydq.activity.BaseActivity;
import com.lz.localgameyydq.activity.IndexActivity;
import com.lz.localgameyydq.activity.MyCollectionActivity;
import com.lz.localgameyydq.bean.YYBean;
import com.lz.localgameyydq.interfac.IOnBtnClick;
import com.lz.localgameyydq.utils.CollectionUtils;
import com.lz.localgameyydq.utils.ScreenUtils;
import com.lz.localgameyydq.utils.ThreadPoolUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

public class YyListAdapter extends CommonAdapter<YYBean> {

    /**
     * Held as BaseActivity so the click handler can check which concrete host to give the retry
     * runnable.
     */
    private BaseActivity mActivity;
    private int mIntTopMargin;
    /**
     * Optional; when null, collect changes update only the icon.
     */
    private IOnBtnClick iOnBtnClick;

    public void setiOnBtnClick(IOnBtnClick iOnBtnClick) {
        this.iOnBtnClick = iOnBtnClick;
    }

    public YyListAdapter(BaseActivity context, int layoutId, List<YYBean> datas) {
        super(context, layoutId, datas);
        mActivity = context;
        mIntTopMargin = ScreenUtils.dp2px(mActivity, 5);
    }

    @Override
    protected void convert(final ViewHolder holder, final YYBean yyBean, int position) {
        FrameLayout fl_yy = holder.getView(R.id.fl_yy);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fl_yy.getLayoutParams();
        // Only the first row gets the margin; others reset it to 0 because views are recycled.
        if (position == 0) {
            layoutParams.topMargin = mIntTopMargin;
        } else {
            layoutParams.topMargin = 0;
        }
        fl_yy.setLayoutParams(layoutParams);

        TextView tv_yy = holder.getView(R.id.tv_yy);
        //设置内容
        String yanyu = yyBean.getYanyu();
        if (!TextUtils.isEmpty(yanyu)) {
            tv_yy.setText(URLDecoder.decode(yanyu));
        } else {
            tv_yy.setText("");
        }
        ImageView iv_left = holder.getView(R.id.iv_left);
        switch (position) {
            case 0:
                iv_left.setImageResource(R.mipmap.yy_li_1);
                break;
            case 1:
                iv_left.setImageResource(R.mipmap.yy_li_2);
                break;
            case 2:
                iv_left.setImageResource(R.mipmap.yy_li_3);
                break;
            case 3:
                iv_left.setImageResource(R.mipmap.yy_li_4);
                break;
            case 4:
                iv_left.setImageResource(R.mipmap.yy_li_5);
                break;
            case 5:
                iv_left.setImageResource(R.mipmap.yy_li_6);
                break;
            case 6:
                iv_left.setImageResource(R.mipmap.yy_li_7);
                break;
            case 7:
                iv_left.setImageResource(R.mipmap.yy_li_8);
                break;
            // Positions 8 and beyond all use the same image.
            default:
                iv_left.setImageResource(R.mipmap.yy_li_more);
                break;
        }

        final ImageView ivSc = holder.getView(R.id.iv_sc);
        // The icon reflects the bean's in-memory flag, which the click handler keeps up to date.
        if (yyBean.isHasCollection()) {
            ivSc.setImageResource(R.mipmap.yy_btn_sced);
        } else {
            ivSc.setImageResource(R.mipmap.yy_btn_sc);
        }


        ivSc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The collection work runs off the main thread, so every view change is posted
                // back through runOnUiThread.
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (yyBean != null) {
                            if (yyBean.isHasCollection()) {
                                // The removal result is not checked: the flag is cleared and the
                                // icon reset regardless.
                                CollectionUtils.getInstance().removeCollect(mContext, yyBean.getYyid());
                                yyBean.setHasCollection(false);
                                // UI feedback happens only when mContext is an Activity; otherwise
                                // only the bean flag changes.
                                if (ivSc != null && mContext instanceof Activity) {
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (iOnBtnClick != null)
                                                iOnBtnClick.onClick(0);
                                            ivSc.setImageResource(R.mipmap.yy_btn_sc);
                                        }
                                    });
                                }
                            } else {
                                // The flag turns true only when addCollect reports success; on
                                // false it stays false and the icon keeps its uncollected image.
                                boolean addCollect = CollectionUtils.getInstance().addCollect(mContext, yyBean);
                                if (addCollect) {
                                    yyBean.setHasCollection(true);
                                } else {
                                    // Only these two hosts receive a retry runnable, which clicks
                                    // the same icon again to repeat the add; under any other host
                                    // a refused add ends here.
                                    if (mActivity instanceof IndexActivity) {
                                        ((IndexActivity) mActivity).setmRunnableAfterBuyVip(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (ivSc != null) {
                                                    ivSc.performClick();
                                                }
                                            }
                                        });
                                    } else if (mActivity instanceof MyCollectionActivity) {
                                        ((MyCollectionActivity) mActivity).setmRunnableAfterBuyVip(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (ivSc != null) {
                                                    ivSc.performClick();
                                                }
                                            }
                                        });
                                    }
                                }
                                // Icon and callback update only after a successful add.
                                if (addCollect && ivSc != null && mContext instanceof Activity) {
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (iOnBtnClick != null)
                                                iOnBtnClick.onClick(1);
                                            ivSc.setImageResource(R.mipmap.yy_btn_sced);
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
