/*
 * Shows the user's collected entries, loaded from the local database on a worker thread and handed
 * to a YyListAdapter on the UI thread. Above the list sit two labels: the current count, and "/"
 * followed by the capacity. The adapter's click callback adjusts the count as items are
 * uncollected or collected again, parsing both numbers back out of those labels. Non-VIP users can
 * open an expansion panel that either plays a rewarded ad to add 10 slots to the stored capacity
 * or starts the VIP purchase flow. A successful purchase arrives in onActivityResult, which
 * switches the capacity label to unlimited and runs the runnable registered before the purchase.
 * Back presses close the panel before they close the page.
 */
package com.lz.localgameyydq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgameyydq.R;
import com.lz.localgameyydq.adapter.YyListAdapter;
import com.lz.localgameyydq.bean.ClickBean;
import com.lz.localgameyydq.bean.YYBean;
import com.lz.localgameyydq.interfac.IOnBtnClick;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyydq.utils.ClickUtil;
import com.lz.localgameyydq.utils.CollectionUtils;
import com.lz.localgameyydq.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgameyydq.utils.ScreenUtils;
import com.lz.localgameyydq.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgameyydq.utils.ThreadPoolUtils;
import com.lz.localgameyydq.utils.ToastUtils;
import com.lz.localgameyydq.utils.UserAccountUtil;
import com.lz.localgameyydq.utils.db.DbService;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout mFramePage;
    /**
     * True only while the panel's slide-in animation runs, so repeated taps on the expand button
     * cannot restart it; onAnimationEnd resets it.
     */
    private boolean isShowFloat;
    private YyListAdapter mAdapter;
    /**
     * The adapter is built on this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<YYBean> mListData;
    private LinearLayout mLinearKongPage;
    private LinearLayout mLinearCollecitonInfo;

    /**
     * Holds a bare integer, and mTextTotalRongLiang holds "/" plus either a number or the
     * unlimited marker; the adapter callback parses both texts, so these formats must stay as set
     * in loadCurrentYyList.
     */
    private TextView mTextCurrentCnt;
    private TextView mTextTotalRongLiang;
    private TextView mTextKuoRong;
    private FrameLayout mFrameFloat;

    /**
     * Registered just before the VIP purchase starts; onActivityResult runs it once on a
     * successful payment and then clears it.
     */
    private Runnable mRunnableAfterBuyVip;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collection);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        //使activity可以全屏显示,且状态栏不会遮盖页面
        ScreenUtils.hideSystemUI(this);
        //设置透明状态栏
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        FrameLayout frameContainer = findViewById(R.id.fl_page);
        // The layout draws under the translucent status bar, so the top padding equal to its
        // height keeps content below it.
        frameContainer.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);

        //初始化
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mListData = new ArrayList<>();
        mAdapter = new YyListAdapter(this, R.layout.item_yy_list, mListData);
        recyclerView.setAdapter(mAdapter);
        // 回调
        mAdapter.setiOnBtnClick(new IOnBtnClick() {
            @Override
            public void onClick(Object... object) {
                //设置取消收藏之后的当前收藏数量问题
                if (mTextCurrentCnt != null && mTextTotalRongLiang != null) {
                    String strCurrentCnt = mTextCurrentCnt.getText().toString();
                    String strTotalRongliang = mTextTotalRongLiang.getText().toString();
                    if (!TextUtils.isEmpty(strCurrentCnt) && !TextUtils.isEmpty(strTotalRongliang)) {
                        // parseInt needs a digit-only string, which holds as long as this label is
                        // only set from list sizes and the arithmetic below.
                        int intCuttentCnt = Integer.parseInt(strCurrentCnt);
                        int return_code = (int) object[0];
                        if (!strTotalRongliang.contains("无限")) {
                            //有容量上限的情况下
                            String strTotalNewStr = strTotalRongliang.replace("/", "");
                            int intTotalCnt = Integer.parseInt(strTotalNewStr);

                            if (0 == return_code) {
                                //取消收藏
                                int currentCnt = intCuttentCnt - 1;
                                if (currentCnt < 0) {
                                    currentCnt = 0;
                                }
                                mTextCurrentCnt.setText(currentCnt + "");
                            } else {
                                //增加收藏
                                int currentCnt = intCuttentCnt + 1;
                                if (currentCnt > intTotalCnt) {
                                    currentCnt = intTotalCnt;
                                }
                                mTextCurrentCnt.setText(currentCnt + "");
                            }
                        } else {
                            //无限制的情况下
                            if (0 == return_code) {
                                //取消收藏
                                int currentCnt = intCuttentCnt - 1;
                                if (currentCnt < 0) {
                                    currentCnt = 0;
                                }
                                mTextCurrentCnt.setText(currentCnt + "");
                            } else {
                                // With unlimited capacity, additions are not capped.
                                int currentCnt = intCuttentCnt + 1;
                                mTextCurrentCnt.setText(currentCnt + "");
                            }
                        }
                    }
                }
            }
        });

        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        //关闭按钮
        ImageView imageClose = findViewById(R.id.iv_close_page);
        imageClose.setOnClickListener(this);
        mLinearCollecitonInfo = findViewById(R.id.ll_collection_info);

        mTextCurrentCnt = findViewById(R.id.tv_current_cnt);
        mTextTotalRongLiang = findViewById(R.id.tv_rongliang_cnt);
        mTextKuoRong = findViewById(R.id.tv_kuorong);

        //判断一下是会员还是非会员
        if (UserAccountUtil.canUseVip(this)) {
            //会员
            mTextKuoRong.setVisibility(View.GONE);
        } else {
            mTextKuoRong.setVisibility(View.VISIBLE);
        }
        mTextKuoRong.setOnClickListener(this);

        mFrameFloat = findViewById(R.id.fl_kuorong_page_float);
        mFramePage = findViewById(R.id.fl_kuorong_page);
        ImageView closeBtn = findViewById(R.id.iv_close_float);
        FrameLayout btnJl = findViewById(R.id.fl_getbtn);
        //广告
        btnJl.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        // Tapping the panel background dismisses it, the same as the close button; onClick handles
        // both ids in one branch.
        mFramePage.setOnClickListener(this);
        //会员更多
        LinearLayout linearGetMore = findViewById(R.id.ll_czvip_get_more);
        linearGetMore.setOnClickListener(this);

        mLinearKongPage = findViewById(R.id.ll_kong_page);

        //加载当前的相关问题
        loadCurrentYyList();

    }

    /**
     * 加载收藏的列表
     */
    private void loadCurrentYyList() {

        // The database query runs off the main thread, and views are touched only inside
        // runOnUiThread.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                //获取当前收藏的所有的题目
                List<YYBean> listYyTemps = DbService.getInstance(MyCollectionActivity.this).queryAllCollectYy();

                MyCollectionActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result shows the empty-state layout and hides the
                        // counter row; the list and labels are left as they were.
                        if (listYyTemps != null && listYyTemps.size() > 0) {
                            //说明有数据
                            mLinearKongPage.setVisibility(View.GONE);
                            mLinearCollecitonInfo.setVisibility(View.VISIBLE);

                            mTextCurrentCnt.setText("" + listYyTemps.size());
                            //获取总容量(右上角的/total)
                            if (UserAccountUtil.canUseVip(MyCollectionActivity.this)) {
                                //会员无限
                                mTextTotalRongLiang.setText("/无限");
                            } else {
                                //不是会员, 获取当前用户的容量
                                int currentTotalVolume = CollectionUtils.getInstance().queryMaxVolume(MyCollectionActivity.this);
                                mTextTotalRongLiang.setText("/" + currentTotalVolume);
                            }

                            mListData.clear();
                            mListData.addAll(listYyTemps);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mLinearKongPage.setVisibility(View.VISIBLE);
                            mLinearCollecitonInfo.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // mAntiShake, from BaseActivity, drops rapid repeat clicks; a filtered click does nothing.
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_close_page) {
            finish();
        } else if (id == R.id.fl_kuorong_page || id == R.id.iv_close_float) {
            mFramePage.setVisibility(View.GONE);
        } else if (id == R.id.tv_kuorong) {
            if (isShowFloat) {
                return;
            }
            isShowFloat = true;

            mFramePage.setVisibility(View.VISIBLE);
            // Clearing any running animation makes the new slide-in start from its beginning.
            mFrameFloat.clearAnimation();

            Animation showFloatBottom = AnimationUtils.loadAnimation(this, R.anim.main_in);
            showFloatBottom.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isShowFloat = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mFrameFloat.startAnimation(showFloatBottom);
        } else if (id == R.id.fl_getbtn) {
            //在线获取按钮
            AdPlayUtil.getInstance(this).playJlAd(this, new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playShow(AdShowBean adShowBean) {

                }

                @Override
                public void playSuccess(AdSuccessBean adSuccessBean) {
                    mFramePage.setVisibility(View.GONE);
                    //设置容量
                    if (UserAccountUtil.canUseVip(MyCollectionActivity.this)) {
                        //会员--无限容量
                        mTextTotalRongLiang.setText("/无限");
                    } else {
                        int currentMaxVolume = CollectionUtils.getInstance().queryMaxVolume(MyCollectionActivity.this);

                        SharedPreferencesUtil instance = SharedPreferencesUtil.getInstance(MyCollectionActivity.this);
                        instance.setMaxCollectionVolumeByUser(currentMaxVolume + 10);
                        ToastUtils.showShortToast("已增加10条收藏容量!");

                        int newMaxVolume = CollectionUtils.getInstance().queryMaxVolume(MyCollectionActivity.this);
                        mTextTotalRongLiang.setText("/" + newMaxVolume);
                    }

                    //广告上报数据
                    if (adSuccessBean != null) {
                        String codeid = adSuccessBean.getCodeid();
                        String type = adSuccessBean.getType();
                        int clickCnt = adSuccessBean.getClickCnt();

                        // Reports the ad play under the action name "add_collection", with the
                        // ad's type, code id and click count.
                        GameActionUpLoadUtil.submitAdAction(MyCollectionActivity.this, "add_collection", type, codeid, clickCnt);
                    }

                }

                @Override
                public void playFailed(AdErrorBean adErrorBean) {
                    // A failure with error code -1 shows no toast; any other non-null error shows
                    // one.
                    if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                        ToastUtils.showShortToast("广告加载失败");
                    }
                }
            });

        } else if (id == R.id.ll_czvip_get_more) {
            //会员看更多
            setmRunnableAfterBuyVip(new Runnable() {
                @Override
                public void run() {
                    //支付成功之后
                    mFramePage.setVisibility(View.GONE);
                    //设置容量---容量无限
                    mTextKuoRong.setVisibility(View.GONE);
                    mTextTotalRongLiang.setText("/无限");
                }
            });

            // A ClickBean with method "czVip" starts the VIP purchase through ClickUtil; the
            // category page uses the same call.
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(this, clickBean);
        }
    }

    @Override
    public void onBackPressed() {
        // While the expansion panel is visible, back only hides it.
        if (mFramePage != null && mFramePage.getVisibility() == View.VISIBLE) {
            mFramePage.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    public void setmRunnableAfterBuyVip(Runnable runnable) {
        mRunnableAfterBuyVip = runnable;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Only request code 10001 with RESULT_OK and a true "paysuccess" extra counts as a
        // purchase. The button and label update even when no runnable is pending, and the runnable
        // is nulled so a later result cannot run it twice.
        if (10001 == requestCode && Activity.RESULT_OK == resultCode && data.getBooleanExtra("paysuccess", false)) {
            mTextKuoRong.setVisibility(View.GONE);
            mTextTotalRongLiang.setText("/无限");
            if (mRunnableAfterBuyVip != null) {
                mRunnableAfterBuyVip.run();
                mRunnableAfterBuyVip = null;
            }
        }
    }
}
