/*
 * Runs one word-guessing round per level for the "kys" game type and moves the player from level
 * to level. At start the view is sized from the screen width. A VIP user goes straight to
 * getLevelData; anyone else goes through cutLife, which asks the server to deduct stamina before a
 * level is loaded. setLevelData builds the clue slots and a shuffled letter pool and hands them to
 * AnswerQuestionAdapter, which reports back through onGameFailed and onGameSuccess. A success
 * uploads the level and, two seconds later, starts the same load cycle again. Two shared flags
 * gate input, mBooleanCanGameClick and mBooleanIsShowTishi. Rewarded ads and VIP purchase,
 * returned through onActivityResult, refill stamina or unlock the hint.
 */
package com.lz.localgameyydq.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.lz.localgameyydq.R;
import com.lz.localgameyydq.adapter.AnswerQuestionAdapter;
import com.lz.localgameyydq.adapter.AnswerShowAdapter;
import com.lz.localgameyydq.adapter.QuestionShowAdapter;
import com.lz.localgameyydq.bean.ClickBean;
import com.lz.localgameyydq.bean.GameLevelBean;
import com.lz.localgameyydq.bean.TiLiBean;
import com.lz.localgameyydq.interfac.IOplayGameStatus;
import com.lz.localgameyydq.interfac.ISuccess;
import com.lz.localgameyydq.utils.AppManager;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyydq.utils.ClickUtil;
import com.lz.localgameyydq.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgameyydq.utils.HTTPUtils.HttpUtil;
import com.lz.localgameyydq.utils.LayoutParamsUtil;
import com.lz.localgameyydq.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgameyydq.utils.RequestFailStausUtil;
import com.lz.localgameyydq.utils.ScreenUtils;
import com.lz.localgameyydq.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgameyydq.utils.ThreadPoolUtils;
import com.lz.localgameyydq.utils.ToastUtils;
import com.lz.localgameyydq.utils.UserAccountUtil;
import com.lz.localgameyydq.utils.db.DbService;
import com.lz.localgameyydq.view.CountdownLifeTextView;
import com.lz.localgameyydq.view.StrokeTextView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

/**
 * One listener handles every button, and the answer adapter's game callbacks arrive through
 * IOplayGameStatus. mGson and mAntiShake are used here but not declared here, so they come from
 * BaseActivity or a class above it.
 */
public class KysActivity extends BaseActivity implements View.OnClickListener, IOplayGameStatus {

    /**
     * Bound to the main looper, so delayed tasks touch views on the UI thread. finish removes
     * every pending task, so a queued level load or stamina refresh cannot run after the page
     * closes.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper());
    private FrameLayout mFrameRootPage;
    private StrokeTextView mTextTiliCnt;
    private CountdownLifeTextView mTextTiLiCutDown;
    private ImageView mImageAddTiliIcon;
    private TextView mTextTishi;
    private FrameLayout mFrameTishiFuceng;
    private ImageView mImageTishiIcon;
    private FrameLayout mFrameTiShiBtn;
    private FrameLayout mFrameTiLiBtn;
    private TextView mTextLevel;
    /**
     * Every size in initView is this width times a ratio over a 375 or 750 design width.
     */
    private int mIntScreenWidth;
    private TextView mTextShiyi;
    /**
     * Set once in initView. setLevelData reuses it to pick the top margin of the clue rows.
     */
    private int mIntTopQuestionContentHeight;
    private LinearLayout mLinearMiDi;
    private FrameLayout mFrameBottom;
    private FrameLayout mFrameBottoomGridContainer;
    /**
     * Column count of the letter pool, fixed at 6 in initView.
     */
    private int mIntBottomGridLineNum;
    /**
     * Gap between pool cells in pixels, width * 9 / 375.
     */
    private int mIntBottomGridJianju;
    /**
     * Cell edge in pixels, derived from the width left after the side margins and the five gaps; a
     * worked example is at the computation in initView.
     */
    private int mIntBottomGridSize;
    private FrameLayout mFrameXXL;
    private FrameLayout mFrameError;
    private FrameLayout mFrameRight;
    private AnswerQuestionAdapter mAnswerQuestionAdapter;
    private QuestionShowAdapter mQuestionShowAdapter;
    private AnswerShowAdapter mAnswerShowAdapter;
    /**
     * Server id of the current level. levelClear empties it, and onGameSuccess writes it to the
     * local database.
     */
    private String mStringYyid;
    /**
     * Decoded first part plus decoded second part of the answer. The fill indexes from the server
     * point into this string.
     */
    private String mStringAnswer;
    /**
     * True while the hint overlay is fading. Both the end and the cancel callback of that fade
     * clear it, and several buttons refuse to act while it is set.
     */
    private boolean mBooleanIsShowTishi;
    /**
     * Coarse input lock. levelClear clears it, and the end of setLevelData sets it again. Popups
     * hold it until their intro animation ends, so a second tap cannot reopen them halfway
     * through.
     */
    private boolean mBooleanCanGameClick;
    /**
     * Kept so a new wrong-answer flash can stop the one still running before restarting.
     */
    private YoYo.YoYoString mErrorPicAnimation;
    private YoYo.YoYoString mRightPicAnimation;
    /**
     * Shared by all three ways of showing the hint, so each one can stop a fade already in
     * progress.
     */
    private YoYo.YoYoString mTishiAnimation;
    /**
     * Ad slot id read from the ad preferences in setLevelData. A non-empty value is needed before
     * the banner is placed.
     */
    private String mStringXXLid;
    private FrameLayout mFrameSeleTiShiFloat;
    private FrameLayout mFrameSeleTiShiContet;
    private FrameLayout mFrameSelectTiShiSeeAdBtn;
    private LinearLayout mLinearSelectTiShiCzvipBtn;
    private ImageView mImageSelectTiShiClose;
    FrameLayout mFrameAddTiliPage;
    private FrameLayout mFrameAddTiliFloat;
    private ImageView mImageAddTiliClose;
    private TextView mTextAddTiliDes;
    private TextView mTextAddTiliCutDownTime;
    private FrameLayout mFrameAddTiliBtn;
    /**
     * Lock for the rewarded-ad refill button, separate from mBooleanCanGameClick. Both ad
     * callbacks clear it, so a failed ad does not leave the button dead.
     */
    private boolean mBooleanCanClickGetTiliBtn=true;
    /**
     * Taken from the latest stamina response and sent as the "tl" amount when an ad reward is
     * claimed.
     */
    private int mVideoRecoverTili;
    TextView mTextAddTiliBackIndex;
    private ImageView mImageWuXianTiliIcon;
    /**
     * Action waiting for a successful VIP purchase. onActivityResult runs it at most once and then
     * drops it.
     */
    private Runnable mRunnableAfterBuyVip;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before initView runs, because initView finds every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kys);
        initView();
    }

    /**
     * Binds and sizes every view, then chooses the entry path. The VIP branch loads a level
     * directly; the other branch must pass through the stamina deduction first.
     */
    private void initView() {
        //全面屏
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        mFrameRootPage = findViewById(R.id.fl_root_page);
        //屏幕宽度
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);

        //顶部背景
        View viewTopBg = findViewById(R.id.view_top_bg);
        // Example: on a 1080 px wide screen the top background is 1080 * 340 / 750 = 489 px tall.
        LayoutParamsUtil.setFrameLayoutParams(viewTopBg, LayoutParamsUtil.ORIGINNAL_SIZE, mIntScreenWidth * 340 / 750, null);

        //返回按钮
        ImageView imageBack = findViewById(R.id.iv_back);
        imageBack.setOnClickListener(this);

        //level
        mTextLevel = findViewById(R.id.tv_current_level);

        //标题
        FrameLayout frameTitle = findViewById(R.id.fl_title);
        // The status bar is made translucent above, so the title's top margin adds the status bar
        // height to the scaled offset. Otherwise the title would sit under the status bar.
        LayoutParamsUtil.setFrameLayoutParams(frameTitle, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, StatusBarUtils.getStatusBarHeight(this) + mIntScreenWidth * 7 / 375, 0, 0});

        //顶部题目显示区域
        FrameLayout frameTopQuestiontContent = findViewById(R.id.fl_top_question_content);
        // Example at density 3 on 1080 px: 36 dp is 108 px, so the card is 972 px wide. Its height
        // is 972 * 530 / 678 = 759 px, which keeps the 678:530 aspect.
        int topQuestionContentWidth = mIntScreenWidth - ScreenUtils.dp2px(this, 36);

        mIntTopQuestionContentHeight = topQuestionContentWidth * 530 / 678;

        int leftRightMarg = ScreenUtils.dp2px(this, 18);
        // The horizontal margins are 18 dp each, which together make the 36 dp taken off the width
        // above, so the card stays centered.
        LayoutParamsUtil.setFrameLayoutParams(frameTopQuestiontContent, LayoutParamsUtil.ORIGINNAL_SIZE, mIntTopQuestionContentHeight, new int[]{leftRightMarg, mIntScreenWidth * 90 / 375, leftRightMarg, 0});
        //title
        ImageView imageShiyi = findViewById(R.id.iv_shiyi);
        LayoutParamsUtil.setFrameLayoutParams(imageShiyi, topQuestionContentWidth * 131 / 678, mIntTopQuestionContentHeight * 62 / 530, null);

        //题目
        FrameLayout frameShiyiContainer = findViewById(R.id.fl_shiyicontainer);
        // Ratios over 265 and 339 are half the 530 by 678 card, so these values track the card
        // size on every screen.
        int topShiyiMarg = mIntTopQuestionContentHeight * 16 / 265;
        int leftMarg = topQuestionContentWidth * 17 / 339;
        LayoutParamsUtil.setFrameLayoutParams(frameShiyiContainer, LayoutParamsUtil.ORIGINNAL_SIZE, mIntTopQuestionContentHeight * 107 / 265, new int[]{leftMarg, topShiyiMarg, leftMarg, 0});
        mTextShiyi = findViewById(R.id.tv_shiyi);
        int shiyitop = mIntTopQuestionContentHeight * 30 / 265;
        int shiyiBottomHeight = mIntTopQuestionContentHeight * 11 / 265;
        int shiyiLeftRightMarg = topQuestionContentWidth * 25 / 339;
        LayoutParamsUtil.setFrameLayoutParams(mTextShiyi, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{shiyiLeftRightMarg, shiyitop, shiyiLeftRightMarg, shiyiBottomHeight});
        // At most three lines are shown. The second auto-size call replaces the defaults with an 8
        // to 16 dp range in 1 dp steps, so a long definition shrinks instead of being cut off.
        mTextShiyi.setMaxLines(3);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(mTextShiyi, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mTextShiyi,
                8, 16, 1, TypedValue.COMPLEX_UNIT_DIP);
        mTextShiyi.getPaint().setFakeBoldText(true);

        //midi
        mLinearMiDi = findViewById(R.id.ll_midi);

        //体力+提示
        mFrameTiLiBtn = findViewById(R.id.fl_tili_btn);
        mFrameTiShiBtn = findViewById(R.id.fl_tishi_btn);
        mFrameTiShiBtn.setOnClickListener(this);

        //开始默认隐藏
        mFrameTiShiBtn.setVisibility(View.INVISIBLE);
        mFrameTiLiBtn.setVisibility(View.INVISIBLE);

        //体力
        mTextTiliCnt = findViewById(R.id.tv_tili_count);
        mTextTiLiCutDown = findViewById(R.id.tv_tili_time_cutdown);

        //添加体力图标
        mImageAddTiliIcon = findViewById(R.id.iv_tili_add_icon);

        //无线体力图标
        mImageWuXianTiliIcon = findViewById(R.id.iv_wuxian_tili);
        //tishi图标
        mImageTishiIcon = findViewById(R.id.iv_tishi_icon);

        //提示浮层
        mFrameTishiFuceng = findViewById(R.id.fl_tishi_fuceng);
        int tishiHeight = mIntScreenWidth * 134 / 750;
        LayoutParamsUtil.setFrameLayoutParams(mFrameTishiFuceng, LayoutParamsUtil.ORIGINNAL_SIZE, tishiHeight, null);

        mTextTishi = findViewById(R.id.tv_tishi);
        // Horizontal padding scales with the screen width, 115 units on the left and 75 on the
        // right of 375. Vertical padding is a fixed 5 dp.
        mTextTishi.setPadding(mIntScreenWidth * 115 / 375, ScreenUtils.dp2px(this, 5), mIntScreenWidth * 75 / 375, ScreenUtils.dp2px(this, 5));

        //提示弹框
        mFrameSeleTiShiFloat = findViewById(R.id.fl_select_tishi_float);
        mFrameSeleTiShiContet = findViewById(R.id.fl_select_tishi_content);
        mImageSelectTiShiClose = findViewById(R.id.iv_select_tishi_close);
        mImageSelectTiShiClose.setOnClickListener(this);
        //观看提示广告
        mFrameSelectTiShiSeeAdBtn = findViewById(R.id.fl_select_tishi_see_ad_btn);
        mFrameSelectTiShiSeeAdBtn.setOnClickListener(this);
        //开通vip 提示去广告
        mLinearSelectTiShiCzvipBtn = findViewById(R.id.ll_select_tishi_czvip);
        mLinearSelectTiShiCzvipBtn.setOnClickListener(this);

        //补充体力page
        mFrameAddTiliPage = findViewById(R.id.fl_add_tili_page);
        mFrameAddTiliPage.setOnClickListener(this);
        //补充体力float
        mFrameAddTiliFloat = findViewById(R.id.fl_add_tili_page_float);
        //关闭
        mImageAddTiliClose = findViewById(R.id.iv_add_tili_close);
        mImageAddTiliClose.setOnClickListener(this);

        //用完提示
        mTextAddTiliDes = findViewById(R.id.tv_add_tili_des);

        //补充体力倒计时
        mTextAddTiliCutDownTime = findViewById(R.id.tv_add_tili_page_cutdowntime);
        //获取按钮
        mFrameAddTiliBtn = findViewById(R.id.fl_add_tili_page_getbtn);
        mFrameAddTiliBtn.setOnClickListener(this);
        // The VIP button inside the stamina popup is not kept in a field because only its click is
        // needed. onClick matches it by id.
        findViewById(R.id.ll_czvip_wuxiantili).setOnClickListener(this);
        //返回首页
        mTextAddTiliBackIndex = findViewById(R.id.tv_add_tili_back_index);
        mTextAddTiliBackIndex.setOnClickListener(this);

        //错误
        mFrameError = findViewById(R.id.fl_top_wrong);
        TextView wrong1 = findViewById(R.id.tv_wrong1);
        TextView wrong2 = findViewById(R.id.tv_wrong2);
        TextView wrong3 = findViewById(R.id.tv_wrong3);
        wrong1.getPaint().setFakeBoldText(true);
        wrong2.getPaint().setFakeBoldText(true);
        wrong3.getPaint().setFakeBoldText(true);
        LinearLayout linearLayoutWrong = findViewById(R.id.ll_wrong);
        // The wrong and right labels both sit 20/265 of the card height above the card's bottom
        // edge.
        LayoutParamsUtil.setFrameLayoutParams(linearLayoutWrong, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, 0, 0, mIntTopQuestionContentHeight * 20 / 265});
        //right
        mFrameRight = findViewById(R.id.fl_top_right);
        TextView right1 = findViewById(R.id.tv_right1);
        TextView right2 = findViewById(R.id.tv_right2);
        TextView right3 = findViewById(R.id.tv_right3);
        right1.getPaint().setFakeBoldText(true);
        right2.getPaint().setFakeBoldText(true);
        right3.getPaint().setFakeBoldText(true);
        LinearLayout linearLayoutRight = findViewById(R.id.ll_right);
        LayoutParamsUtil.setFrameLayoutParams(linearLayoutRight, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, 0, 0, mIntTopQuestionContentHeight * 20 / 265});


        //底部容器
        mFrameBottom = findViewById(R.id.fl_bottom);
        mFrameXXL = findViewById(R.id.fl_xxl);
        //底部九宫格容器
        mFrameBottoomGridContainer = findViewById(R.id.fl_bottom_grid_container);
        //底部九宫格布局
        mIntBottomGridLineNum = 6;
        mIntBottomGridJianju = mIntScreenWidth * 9 / 375;
        // Example at 1080 px: the gap is 25 px and the side margins total 207 px. That leaves 1080
        // - 207 - 5 * 25 = 748 px for six cells, so each cell is 748 / 6 = 124 px.
        mIntBottomGridSize = ((mIntScreenWidth - mIntScreenWidth * 2 * 36 / 375) - (mIntBottomGridLineNum - 1) * mIntBottomGridJianju) / mIntBottomGridLineNum;

        // Created once and reused for every level. levelClear resets their contents before each
        // load.
        mAnswerQuestionAdapter = new AnswerQuestionAdapter();
        mQuestionShowAdapter = new QuestionShowAdapter();
        mAnswerShowAdapter = new AnswerShowAdapter();

        // A VIP user gets the stamina box with the unlimited icon and no click handler, because
        // setTiliData is never called on this path. Neither stamina nor countdown is shown.
        if (UserAccountUtil.canUseVip(this)){
            //去除体力
            mFrameTiLiBtn.setVisibility(View.VISIBLE);
            mImageAddTiliIcon.setVisibility(View.GONE);
            mImageWuXianTiliIcon.setVisibility(View.VISIBLE);
            mImageTishiIcon.setVisibility(View.GONE);
            //获取关卡
            getLevelData();
        }
        else {
            //非vip
            mImageAddTiliIcon.setVisibility(View.VISIBLE);
            mImageWuXianTiliIcon.setVisibility(View.GONE);
            mImageTishiIcon.setVisibility(View.VISIBLE);
            //扣除体力
            cutLife();
        }





    }//init view


    /**
     * 扣除体力
     */
    final void cutLife() {
        // The flag is stored per game type and survives leaving the page. It is true once stamina
        // was charged for the current unsolved level, so reopening the page does not charge again.
        // onGameSuccess sets it back to false.
        boolean hasCutLifeByUser = SharedPreferencesUtil.getInstance(this).getHasCutLifeByUser("kys");
        if (hasCutLifeByUser){
            //已经扣除过体力了，直接去获取体力数据
            getTiliData(true);
            return;
        }
        HashMap<String,String>paramMap=new HashMap<>();
        paramMap.put("action","deductTili");
        paramMap.put("mtype","kys");
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/com/tili.ashx", paramMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)){
                    return;
                }
                TiLiBean tiLiBean = mGson.fromJson(result, TiLiBean.class);
                if (tiLiBean==null){
                    return;
                }

                // Status 0 means a point was deducted. Status 100 means no stamina is left. Any
                // other value goes to the shared error handler.
                int status = tiLiBean.getStatus();
                if (status==0){
                    //去获取剩余体力，开启体力倒计时
                    setTiliData(tiLiBean);
                    //更新扣除体力状态
                    SharedPreferencesUtil.getInstance(KysActivity.this).setHasCutLifeByUser("kys",true);
                    //开启一个动画
                    cutDownAnimation(KysActivity.this,mFrameRootPage,mFrameTiLiBtn);
                    //进入关卡
                    getLevelData();
                }
                else if (status==100){
                    //恢复
                    setTiliData(tiLiBean);

                    //作战体力已经用完显示
                    mFrameAddTiliPage.setVisibility(View.VISIBLE);
                    mFrameSeleTiShiFloat.setVisibility(View.GONE);
                    mImageAddTiliClose.setVisibility(View.GONE);
                    mTextAddTiliDes.setText("用完");
                    mTextAddTiliBackIndex.setVisibility(View.VISIBLE);

                    //动画
                    mFrameAddTiliFloat.clearAnimation();
                    Animation mainIn=AnimationUtils.loadAnimation(KysActivity.this,R.anim.main_in);
                    mFrameAddTiliFloat.startAnimation(mainIn);

                }
                else {
                    RequestFailStausUtil.handlerRequestErrorStatus(KysActivity.this,result);
                }

            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Only a toast is shown; nothing retries, so the level area stays empty until the
                // page is reopened.
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }//cutlife


    /**
     * 获取体力
     */
    final void getTiliData(boolean needLoadLevel) {
        HashMap<String,String>paramMap=new HashMap<>();
        paramMap.put("action","getTili");
        paramMap.put("mtype","kys");
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/com/tili.ashx", paramMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)){
                    return;
                }
                TiLiBean tiLiBean = mGson.fromJson(result, TiLiBean.class);
                if (tiLiBean==null){
                    return;
                }
                int status = tiLiBean.getStatus();
                if (status==0){
                    //获取关卡
                    if (needLoadLevel){
                        getLevelData();
                    }
                    //显示体力
                    setTiliData(tiLiBean);
                }
                else {
                    RequestFailStausUtil.handlerRequestErrorStatus(KysActivity.this,result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });

    }

    /**
     * Every call replaces both countdown listeners and the stamina button's click handler.
     * recoverSec is captured by those closures, so the "already full" check uses the value from
     * the most recent response.
     */
    private void setTiliData(TiLiBean tiLiBean) {
        if (tiLiBean==null){
            return;
        }
        int tili = tiLiBean.getTili();
        int recoverSec = tiLiBean.getRecoverSec();
        //补充视频需要恢复体力
        mVideoRecoverTili = tiLiBean.getVideoRecoverTili();
        //显示体力容器
        mFrameTiLiBtn.setVisibility(View.VISIBLE);
        mTextTiliCnt.setText(""+tili);

        if (mTextTiLiCutDown!=null) {
            //体力倒计时完成
            mTextTiLiCutDown.setiOnTimeFinished(() -> {

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getTiliData(false);
                        if (mFrameAddTiliPage.getVisibility()==View.VISIBLE){
                            mFrameAddTiliPage.setVisibility(View.GONE);
                            //扣除体力
                            if (mTextAddTiliBackIndex.getVisibility()==View.VISIBLE){
                                cutLife();
                            }
                        }
                    }
                },1000);

            });
            //体力countdown
            mTextTiLiCutDown.setiOnTimeCutDown(new CountdownLifeTextView.IOnTimeCutDown() {
                @Override
                public void onTimeCutDown(String time) {
                    if (mFrameAddTiliPage.getVisibility()==View.VISIBLE){
                        mTextAddTiliCutDownTime.setText(time);
                    }
                }
            });
            // reset is called before init or before the full label is set, so each response
            // restarts the display from its own recoverSec.
            mTextTiLiCutDown.reset();
            // Zero or less means stamina is full, so the label is shown in place of a timer.
            if (recoverSec>0) {
                mTextTiLiCutDown.init(recoverSec);
            }
            else {
                mTextTiLiCutDown.setText("已满");
            }

        }
        //体力补充事件
        mFrameTiLiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提示正在播放 返回
                if (mBooleanIsShowTishi){
                    return;
                }
                if (!mBooleanCanGameClick){
                    return;
                }
                mBooleanCanGameClick=false;
                //判断是否可回复体力
                if (recoverSec<=0){
                    // The lock must be released on this early exit; otherwise every game click
                    // would stay blocked.
                    mBooleanCanGameClick=true;
                    ToastUtils.showShortToast("体力已满");
                    return;
                }

                mFrameAddTiliPage.setVisibility(View.VISIBLE);
                mFrameSeleTiShiFloat.setVisibility(View.GONE);
                // Closable mode: close icon shown and back-home link hidden. Ad and VIP handlers
                // read this state later.
                mImageAddTiliClose.setVisibility(View.VISIBLE);
                mTextAddTiliDes.setText("补充");
                mTextAddTiliBackIndex.setVisibility(View.GONE);

                //动画
                mFrameAddTiliFloat.clearAnimation();
                Animation mainIn=AnimationUtils.loadAnimation(KysActivity.this,R.anim.main_in);
                mainIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The lock is released only when the intro animation ends, so taps during
                        // the pop-in are ignored.
                        mBooleanCanGameClick=true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mFrameAddTiliFloat.startAnimation(mainIn);


            }
        });


    }//set tili


    /**
     * 获取关卡
     */
    private void getLevelData() {
        //关卡数据清空
        levelClear();

        HashMap<String,String>paramMap=new HashMap<>();
        paramMap.put("action","queryNextYy");
        paramMap.put("mtype","kys");
        paramMap.put("classid","0");
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/yy/yy.ashx", paramMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)){
                    return;
                }
                GameLevelBean levelBean = mGson.fromJson(result, GameLevelBean.class);
                // The status is unboxed for the comparison, so a response without a status field
                // would throw here.
                Integer status = levelBean.getStatus();
                if (status==0){
                    //关卡数据
                    setLevelData(levelBean);
                }
                else {
                    RequestFailStausUtil.handlerRequestErrorStatus(KysActivity.this,result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }//get level data


    /**
     * 设置关卡数据
     * @param levelBean
     */
    private void setLevelData(GameLevelBean levelBean) {
        if (levelBean==null){
            return;
        }
        mStringYyid = levelBean.getYyid();

        String shiyi = levelBean.getSy();
        if (!TextUtils.isEmpty(shiyi)) {
            mTextShiyi.setText(URLDecoder.decode(shiyi));
        }
        String lv = levelBean.getLv();
        if (!TextUtils.isEmpty(lv)) {
            mTextLevel.setText(lv);
        }
        //mimian
        String mimian = levelBean.getMimian();
        String mimianAnswer="";
        if (!TextUtils.isEmpty(mimian)){
            mimianAnswer=URLDecoder.decode(mimian);
        }
        //midi
        String midi = levelBean.getMidi();
        String midiAnswer="";
        if (!TextUtils.isEmpty(midi)){
            midiAnswer=URLDecoder.decode(midi);
        }
        // Example: first part "AB" and second part "CDE" give the answer "ABCDE". The fill indexes
        // point into this combined string.
        mStringAnswer=mimianAnswer+midiAnswer;

        //tishi
        String tishiTxt="";
        // Hint text for that example is "AB，" then a line break, then "CDE。". With only a second
        // part it is "CDE" with no punctuation; with only a first part it is "AB，".
        if (!TextUtils.isEmpty(mimianAnswer)){
            tishiTxt=mimianAnswer+"，";
        }
        if (!TextUtils.isEmpty(midiAnswer)){
            // tishiTxt is non-empty only when the first part was added, and that always ends with
            // the comma. So the line-break branch is taken exactly when both parts exist.
            if (!TextUtils.isEmpty(tishiTxt)&&tishiTxt.contains("，")){
                tishiTxt=tishiTxt+"\n"+midiAnswer+"。";
            }
            else {
                tishiTxt=tishiTxt+midiAnswer;
            }
        }
        mTextTishi.setText(tishiTxt);

        // Holds one row per non-empty part, so the slot area shows one or two rows.
        List<String>mimiList=new ArrayList<>();
        if (!TextUtils.isEmpty(mimianAnswer)){
            mimiList.add(mimianAnswer);
        }
        if (!TextUtils.isEmpty(midiAnswer)){
            mimiList.add(midiAnswer);
        }
        String[] question = mimiList.toArray(new String[mimiList.size()]);

        //动态修改midi布局
        int linearMidiHeightMargin=mIntTopQuestionContentHeight*20/265;
        // With two rows the top margin drops from 20/265 to 3/265 of the card height.
        if (mimiList.size()>1){
            linearMidiHeightMargin=mIntTopQuestionContentHeight*3/265;
        }

        LayoutParamsUtil.setFrameLayoutParams(mLinearMiDi,LayoutParamsUtil.ORIGINNAL_SIZE,LayoutParamsUtil.ORIGINNAL_SIZE,new int[]{0,linearMidiHeightMargin,0,0});

        //显示题目
        List<Integer>xianshiMi=levelBean.getFills();
        // The fill indexes mark answer characters that are shown pre-filled. The adapter builds
        // the slot views and returns them, and that return value is later linked with the pool.
        List<QuestionShowAdapter.QuestionGrid> questionGrids = mQuestionShowAdapter.showQuestion(this,mLinearMiDi,ScreenUtils.dp2px(this,30), question,null,xianshiMi);

        //显示提示按钮
        mFrameTiShiBtn.setVisibility(View.VISIBLE);

        //显示底部答案
        List<String> grx = levelBean.getGrx();
        String allAnswer=mStringAnswer;
        if (grx!=null&&grx.size()>0){
            for (String x : grx) {
                String decodeX=URLDecoder.decode(x);
                allAnswer=allAnswer+decodeX;
            }
        }

        char[] answer = allAnswer.toCharArray();
        List<String> bottomAnswer=new ArrayList<>();
        if (answer!=null) {
            for (int i = 0; i < answer.length; i++) {
                bottomAnswer.add("" + answer[i]);
            }
        }
        //打乱
        Collections.shuffle(bottomAnswer);
        //去除显示的
        if (xianshiMi!=null&&(xianshiMi.size()<=mStringAnswer.length())){
            for (int x=0;x<xianshiMi.size();x++){
                int index = xianshiMi.get(x);
                if (index<mStringAnswer.length()) {
                    if (bottomAnswer.contains("" + mStringAnswer.charAt(index))) {
                        bottomAnswer.remove("" + mStringAnswer.charAt(index));
                    }
                }
            }
        }


        // Lays the pool out in rows of six cells, using the sizes computed in initView, and
        // returns the cell views.
        List<AnswerShowAdapter.AnswerGrids> answerGrids = mAnswerShowAdapter.showAnsers(this, mFrameBottoomGridContainer, bottomAnswer, mIntScreenWidth, mIntBottomGridLineNum, mIntBottomGridSize, mIntBottomGridJianju);

        //gAnswerQuestionAdapter
        mAnswerQuestionAdapter.setAnswerQuestionLevel(this,questionGrids,answerGrids,this);

        //获取xxl id
        if (!TextUtils.isEmpty(mStringXXLid=LzAdAndOcpcSharedPreferencesUtil.getInstance(this).getCsjXxlId())){
            //非vip
            if (!UserAccountUtil.canUseVip(this)) {
                //布局完成后按底部高度播放信息流广告
                mFrameBottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on the first callback, so the sizing below runs once per level.
                        // The bottom height is only known after layout.
                        mFrameBottom.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        //底部bottom的高度
                        int frameBottomHeight = mFrameBottom.getHeight();
                        if (frameBottomHeight <= 0) {
                            return;
                        }
                        //xxl宽度
                        int xxlWidth = mIntScreenWidth - ScreenUtils.dp2px(KysActivity.this, 24);
                        mIntXxlWidthDp = ScreenUtils.px2dp(KysActivity.this, xxlWidth);
                        //xxl高度
                        int xxlHeight = (xxlWidth * 211 / 375);
                        if (frameBottomHeight < xxlHeight + ScreenUtils.dp2px(KysActivity.this, 12)) {
                            xxlHeight = frameBottomHeight - ScreenUtils.dp2px(KysActivity.this, 12);
                        }

                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFrameXXL.getLayoutParams();
                        layoutParams.height = xxlHeight;
                        mFrameXXL.setLayoutParams(layoutParams);

                        //判断底部容器高度是否变化，需要隐藏广告
                        boolean xxlHeightChange = mIntLastXXlHieght > 0 && (mIntLastXXlHieght != xxlHeight);
                        //修改最新的高度
                        mIntLastXXlHieght = xxlHeight;
                        if (xxlHeightChange) {
                            AdPlayUtil.getInstance(KysActivity.this).hideXXLAd();
                        }
                        //高度dp
                        mIntXxlHeightDp = ScreenUtils.px2dp(KysActivity.this, xxlHeight);
                        // A new banner is requested only when the container is empty, so one still
                        // attached at the same size is kept across levels.
                        if (mFrameXXL.getChildCount() <= 0) {
                            //播放
                            AdPlayUtil.getInstance(KysActivity.this).showXxlAd(KysActivity.this, mFrameXXL, mIntXxlWidthDp, mIntXxlHeightDp, new AdPlayUtil.AdPlayStatus() {
                                @Override
                                public void playSuccess(AdSuccessBean adSuccessBean) {

                                }

                                @Override
                                public void playFailed(AdErrorBean adErrorBean) {

                                }

                                @Override
                                public void playShow(AdShowBean adShowBean) {
                                    if (adShowBean != null) {
                                        String codeid = adShowBean.getCodeid();
                                        // Only the show callback uploads an ad event. Success and
                                        // failure are ignored for the banner.
                                        GameActionUpLoadUtil.submitAdAction(KysActivity.this, "xxl_kys", "type_csj_xxl", codeid, 0);
                                    }
                                }
                            });
                        }

                    }
                });

            }
        }//xxlid不为空

        // Both the activity lock and the adapter's own flag must be released, because levelClear
        // cleared both.
        mBooleanCanGameClick=true;
        mAnswerQuestionAdapter.setCanGameClick(true);
    }

    /**
     * 关卡数据清空
     */
    private void levelClear() {
        mStringYyid="";
        if (mTextShiyi!=null) {
            mTextShiyi.setText("");
        }
        //midi清空
        if (mLinearMiDi!=null){
            mLinearMiDi.removeAllViews();
        }
        //bottom grd清空
        if (mFrameBottoomGridContainer!=null){
            mFrameBottoomGridContainer.removeAllViews();
        }
        mBooleanCanGameClick=false;
        if (mAnswerQuestionAdapter!=null) {
            mAnswerQuestionAdapter.clearLevel();
            mAnswerQuestionAdapter.setCanGameClick(false);
        }
        if (mQuestionShowAdapter!=null){
            mQuestionShowAdapter.clearLevel();
        }
        if (mAnswerShowAdapter!=null){
            mAnswerShowAdapter.clearLevel();
        }
        //提示浮层
        if (mFrameTishiFuceng!=null){
            mFrameTishiFuceng.setVisibility(View.INVISIBLE);
        }
        //错误
        if (mFrameError!=null){
            mFrameError.setVisibility(View.INVISIBLE);
        }

    }


    /////////////gameStatus

    @Override
    public void onGridClick() {

    }

    @Override
    public void onGameFailed() {
        if (mErrorPicAnimation!=null&&mErrorPicAnimation.isRunning()){
            mErrorPicAnimation.stop();
        }
        mFrameError.setAlpha(1.0f);
        mFrameError.setVisibility(View.VISIBLE);
        // An AccelerateInterpolator with factor 10 makes progress grow as t^20. At half time the
        // fade has barely started, so the mark stays solid and vanishes in the last part of the
        // two seconds.
        mErrorPicAnimation = YoYo
                .with(Techniques.FadeOut)
                .interpolate(new AccelerateInterpolator(10))
                .duration(2000)
                .playOn(mFrameError);
    }

    @Override
    public void onGameSuccess() {
        if (mRightPicAnimation!=null&&mRightPicAnimation.isRunning()){
            mRightPicAnimation.stop();
        }
        mFrameRight.setAlpha(1.0f);
        mFrameRight.setVisibility(View.VISIBLE);
        mRightPicAnimation = YoYo
                .with(Techniques.FadeOut)
                .interpolate(new AccelerateInterpolator(10))
                .duration(2000)
                .playOn(mFrameRight);

        SharedPreferencesUtil.getInstance(this).setHasCutLifeByUser("kys",false);

        //更新关卡
        upDateUserLevel(new ISuccess() {
            @Override
            public void success() {
                //非vip 扣除体力
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (UserAccountUtil.canUseVip(KysActivity.this)){
                            getLevelData();
                        }
                        else {
                            //非vip
                            cutLife();
                        }
                    }
                },2000);
            }
        });

        //通关成功插入数据库
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DbService.getInstance(KysActivity.this).insertYYid(mStringYyid,"4");
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });



    }

    /**
     * Sends the level label currently on screen as the level number. Any successful HTTP response,
     * whatever its body, triggers the callback.
     */
    private void upDateUserLevel(ISuccess iSuccess) {
        HashMap<String,String>paramsMap=new HashMap<>();
        paramsMap.put("action","updateUserLevel");
        paramsMap.put("level",mTextLevel.getText().toString());
        paramsMap.put("mtype","kys");
        paramsMap.put("classid","0");
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/yy/yy.ashx", paramsMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (iSuccess!=null){
                    iSuccess.success();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }//up date user level

    @Override
    public void onBackPressed() {
        //如果是补充时，放入关闭状态，直接返回
        if (mFrameAddTiliPage.getVisibility()==View.VISIBLE&&mImageAddTiliClose.getVisibility()==View.VISIBLE){
            mFrameAddTiliPage.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();

    }//onBackPressed

    @Override
    public void onClick(View v) {
        // Any click for which mAntiShake.check returns true is dropped before the id dispatch.
        if (mAntiShake.check(v)){
            return;
        }
        int id = v.getId();
        if (id==R.id.iv_back){
            finish();
        }
        else if (id==R.id.iv_add_tili_close){
            //关闭补充
            if (!mBooleanCanGameClick){
                return;
            }
            // Lock and unlock happen in the same call. The check only stops a close while another
            // action holds the lock.
            mBooleanCanGameClick=false;
            mFrameAddTiliPage.setVisibility(View.GONE);
            mBooleanCanGameClick=true;
        }
        else if (id==R.id.fl_add_tili_page){
            // Tapping the dimmed backdrop closes the popup only in the closable mode, by
            // forwarding to the close icon.
            if (mImageAddTiliClose!=null&&mImageAddTiliClose.getVisibility()==View.VISIBLE){
                mImageAddTiliClose.performClick();
            }
        }
        else if (id==R.id.fl_add_tili_page_getbtn){
            //获取视频
            if (!mBooleanCanClickGetTiliBtn){
                return;
            }
            mBooleanCanClickGetTiliBtn=false;
            //广告加载状态
            AdPlayUtil.AdPlayStatus adPlayStatus=new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playSuccess(AdSuccessBean adSuccessBean) {
                    // The popup is closed before addTili. Its close icon keeps its visibility, so
                    // the success callback can still tell the two modes apart.
                    mBooleanCanClickGetTiliBtn=true;
                    mFrameAddTiliPage.setVisibility(View.GONE);
                    //成功获取后增加体力
                    addTili(new ISuccess() {
                        @Override
                        public void success() {
                            // In closable mode a level is already running, so only the count is
                            // refreshed. In out-of-stamina mode cutLife charges the new point and
                            // loads the level.
                            if (mImageAddTiliClose.getVisibility()== View.VISIBLE){
                                //用户点击主动出发获取体力
                                ToastUtils.showShortToast("成功补充体力！");
                                //获取体力数据
                                getTiliData(false);

                            }
                            else {
                                //用户正常获取体力
                                ToastUtils.showShortToast("体力获取成功！");
                                //扣除体力
                                cutLife();
                            }

                        }
                    });
                    //成功加载视频上传成功广告
                    if (adSuccessBean!=null) {
                        String codeid = adSuccessBean.getCodeid();
                        String type = adSuccessBean.getType();
                        int clickCnt = adSuccessBean.getClickCnt();
                        GameActionUpLoadUtil.submitAdAction(KysActivity.this, "add_tili_kys", type, codeid, clickCnt);
                    }
                }

                @Override
                public void playFailed(AdErrorBean adErrorBean) {
                    mBooleanCanClickGetTiliBtn=true;
                    // Error code -1 is shown without a toast; every other error code shows one.
                    if (adErrorBean!=null&&adErrorBean.getErrorCode()!=-1){
                        ToastUtils.showShortToast("广告加载失败");
                    }
                }

                @Override
                public void playShow(AdShowBean adShowBean) {

                }
            };
            //加载广告
            AdPlayUtil.getInstance(this).playJlAd(this,adPlayStatus);
        }
        else if (id==R.id.ll_czvip_wuxiantili){
            //点击充值
            setmRunnableAfterBuyVip(new Runnable() {
                @Override
                public void run() {
                    mFrameAddTiliPage.setVisibility(View.GONE);
                    if (!(mImageAddTiliClose.getVisibility()==View.VISIBLE)){
                        //正常提示
                        getLevelData();
                    }
                }
            });
            ClickBean clickBean=new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(this,clickBean);

        }
        else if(id == R.id.tv_add_tili_back_index){
            try {
                //关闭题库列表并返回首页
                Activity selectTiKuActivity = AppManager.getInstance().getActivity(SelectTiKuActivity.class);
                if (null != selectTiKuActivity) selectTiKuActivity.finish();
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (id==R.id.fl_tishi_btn){
            //提示
            if (mBooleanIsShowTishi){
                return;
            }
            if (!mBooleanCanGameClick){
                return;
            }
            mBooleanCanGameClick=false;
            //判断是否可以使用vip
            if (UserAccountUtil.canUseVip(this)) {
                //可以使用vip
                //提示正在显示
                mBooleanIsShowTishi = true;
                if (mTishiAnimation != null && mTishiAnimation.isRunning()) {
                    mTishiAnimation.stop();
                }
                mFrameTishiFuceng.setAlpha(1.0f);
                mFrameTishiFuceng.setVisibility(View.VISIBLE);
                // The overlay fades over five seconds. Both end and cancel clear the flag, so
                // stopping it early does not leave the hint buttons blocked.
                mTishiAnimation = YoYo
                        .with(Techniques.FadeOut)
                        .interpolate(new AccelerateInterpolator(10))
                        .duration(5000)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mBooleanIsShowTishi = false;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                mBooleanIsShowTishi = false;
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .playOn(mFrameTishiFuceng);
                // For VIP the lock is released straight away. Only the hint flag keeps blocking
                // while the fade runs.
                mBooleanCanGameClick=true;
            }
            else {
                //不能使用，显示弹框
                mFrameSeleTiShiFloat.setVisibility(View.VISIBLE);
                mFrameAddTiliPage.setVisibility(View.GONE);
                //动画
                mFrameSeleTiShiContet.clearAnimation();
                Animation mainIn=AnimationUtils.loadAnimation(this,R.anim.main_in);
                mainIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The lock stays held until the popup's intro animation ends.
                        mBooleanCanGameClick=true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mFrameSeleTiShiContet.startAnimation(mainIn);
            }

        }
        else if (id==R.id.iv_select_tishi_close){
            //关闭
            if (!mBooleanCanGameClick){
                return;
            }
            mBooleanCanGameClick=false;
            mFrameSeleTiShiFloat.setVisibility(View.GONE);
            mBooleanCanGameClick=true;
        }
        else  if (id==R.id.fl_select_tishi_see_ad_btn){
            //观看提示广告
            if (mBooleanIsShowTishi){
                return;
            }
            if (!mBooleanCanGameClick){
                return;
            }
            // The lock stays held until one of the ad callbacks releases it.
            mBooleanCanGameClick=false;

            AdPlayUtil.AdPlayStatus adPlayStatus=new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playSuccess(AdSuccessBean adSuccessBean) {
                    // Runs only after the reward ad completes. It shows the same five-second hint
                    // as the VIP path and reports the ad event.
                    mFrameSeleTiShiFloat.setVisibility(View.GONE);
                    //提示正在显示
                    mBooleanIsShowTishi = true;
                    if (mTishiAnimation != null && mTishiAnimation.isRunning()) {
                        mTishiAnimation.stop();
                    }
                    mFrameTishiFuceng.setAlpha(1.0f);
                    mFrameTishiFuceng.setVisibility(View.VISIBLE);
                    mTishiAnimation = YoYo
                            .with(Techniques.FadeOut)
                            .interpolate(new AccelerateInterpolator(10))
                            .duration(5000)
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mBooleanIsShowTishi = false;
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    mBooleanIsShowTishi = false;
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            })
                            .playOn(mFrameTishiFuceng);
                    mBooleanCanGameClick=true;

                    if (adSuccessBean!=null){
                        String codeid = adSuccessBean.getCodeid();
                        String adtype = adSuccessBean.getType();
                        int clickCnt = adSuccessBean.getClickCnt();
                        GameActionUpLoadUtil.submitAdAction(KysActivity.this,"ts_kys",adtype,codeid,clickCnt);
                    }
                }

                @Override
                public void playFailed(AdErrorBean adErrorBean) {
                    mBooleanCanGameClick=true;
                    if (adErrorBean!=null&&adErrorBean.getErrorCode()!=-1){
                        ToastUtils.showShortToast("广告加载失败");
                    }
                }

                @Override
                public void playShow(AdShowBean adShowBean) {

                }
            };

            //播放激励广告
            AdPlayUtil.getInstance(this).playJlAd(this,adPlayStatus);

        }
        else if (id==R.id.ll_select_tishi_czvip){
            //开通vip
            if (mBooleanIsShowTishi){
                return;
            }
            if (!mBooleanCanGameClick){
                return;
            }
            mBooleanCanGameClick=false;
            // The stored action shows the hint once payment succeeds. It closes the choice popup
            // and uses the same fade as the other hint paths.
            setmRunnableAfterBuyVip(new Runnable() {
                @Override
                public void run() {
                    mFrameSeleTiShiFloat.setVisibility(View.GONE);
                    //提示正在显示
                    mBooleanIsShowTishi = true;
                    if (mTishiAnimation != null && mTishiAnimation.isRunning()) {
                        mTishiAnimation.stop();
                    }
                    mFrameTishiFuceng.setAlpha(1.0f);
                    mFrameTishiFuceng.setVisibility(View.VISIBLE);
                    mTishiAnimation = YoYo
                            .with(Techniques.FadeOut)
                            .interpolate(new AccelerateInterpolator(10))
                            .duration(5000)
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mBooleanIsShowTishi = false;
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    mBooleanIsShowTishi = false;
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            })
                            .playOn(mFrameTishiFuceng);
                    mBooleanCanGameClick=true;
                }
            });
            ClickBean clickBean=new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(this,clickBean);
            // The VIP page is open; the popup stays usable when it is left without paying.
            mBooleanCanGameClick=true;

        }
    }

    /**
     * 增加体力，广告观看奖励
     */
    private void addTili(ISuccess iSuccess) {
        HashMap<String,String>paramMap=new HashMap<>();
        paramMap.put("action","addTili");
        paramMap.put("mtype","kys");
        paramMap.put("tl",""+mVideoRecoverTili);
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/com/tili.ashx", paramMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)){
                    return;
                }
                TiLiBean tiLiBean = new Gson().fromJson(result, TiLiBean.class);
                if (tiLiBean==null){
                    return;
                }
                int status = tiLiBean.getStatus();
                if (status==0){
                    //加成功
                    if (iSuccess!=null){
                        //后面重新获取体力数据，所以这里不请求
                        iSuccess.success();
                    }

                }
                else {
                    RequestFailStausUtil.handlerRequestErrorStatus(KysActivity.this,result);
                }

            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }


    @Override
    public void finish() {
        super.finish();
        if (mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
        //倒计时
        if (mTextTiLiCutDown!=null) {
            mTextTiLiCutDown.reset();
        }
        //信息流广告
        try {
            AdPlayUtil.getInstance(this).hideXXLAd();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (mAnswerQuestionAdapter!=null){
            mAnswerQuestionAdapter.release();
        }
        //音效资源释放
        SoundPoolUtil.getInstance().release();
    }

    /**
     * 扣除体力动画
     * @param context
     * @param flParent 父布局
     * @param view 动画起点所在的控件
     */
    private void cutDownAnimation(Context context, FrameLayout flParent, View view) {
        if (context == null || flParent==null|| view == null) {
            return;
        }
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.mipmap.cut_1);
        int wh = ScreenUtils.dp2px(context,37);
        flParent.addView(imageView,new FrameLayout.LayoutParams(wh,wh));
        int[] parentLocation = new int[2];
        flParent.getLocationInWindow(parentLocation);
        int[] viewLocation = new int[2];
        view.getLocationInWindow(viewLocation);

        // Example at density 3: the icon is 111 px. For a view 100 px from the parent's left and
        // 200 px wide, startX = 100 + 100 - 55 = 145.
        float mStartX = (viewLocation[0]-parentLocation[0]) + view.getWidth()/2-wh/2;
        float mStartY = (viewLocation[1]-parentLocation[1]) -wh/2;
        float mEndX = mStartX;//动画移动到最终的X位移
        float mEndY = mStartY - ScreenUtils.dp2px(context,25);//动画移动到最终的Y位移

        final Path path = new Path();//自定义轨迹、使用二阶贝塞尔曲线
        path.moveTo(mStartX, mStartY); //路径起点坐标
        //设置二阶贝塞尔曲线的弯曲度
        path.quadTo((mStartX+mEndX)/2,mStartY, mEndX,mEndY);
        final  PathMeasure mPathMeasure = new PathMeasure(path, false);
        final   float[] mCurrentPosition = new float[2];
        float end = mPathMeasure.getLength();
        //属性动画
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, end);
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (mPathMeasure != null && imageView != null)
                {
                    mPathMeasure.getPosTan(value, mCurrentPosition, null);
                    imageView.setTranslationX(mCurrentPosition[0]);
                    imageView.setTranslationY(mCurrentPosition[1]);

                    // Alpha falls with the distance travelled and is held at 0.3. Halfway it is
                    // 0.5, and from 70% of the path onward it stays at 0.3.
                    float alpha = 1.0f - (value / end);
                    if (alpha<=0.3f){
                        alpha=0.3f;
                    }
                    imageView.setAlpha(alpha);

                }
            }
        });
        valueAnimator.start();
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {


            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(flParent!=null&&imageView!=null){
                    flParent.removeView(imageView);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {


            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

    }


    /**
     * Banner height in pixels from the previous sizing pass, 0 before the first one. It is
     * compared to decide whether the old banner must be hidden.
     */
    private int mIntLastXXlHieght;
    /**
     * Banner height and width in dp, the units passed to the banner call.
     */
    private int mIntXxlHeightDp;
    private int mIntXxlWidthDp;

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data==null){
            return;
        }
        boolean isPaySuccess = data.getBooleanExtra("paysuccess", false);
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            //去掉体力
            if (isPaySuccess){
                mFrameTiLiBtn.setOnClickListener(null);
                mTextTiLiCutDown.reset();
                mTextTiLiCutDown.setText("");
                mTextTiliCnt.setText("");
                mImageAddTiliIcon.setVisibility(View.GONE);
                mImageWuXianTiliIcon.setVisibility(View.VISIBLE);
                mImageTishiIcon.setVisibility(View.GONE);

                //需要将底部容器广告隐藏，重新触发获取
                try {
                    AdPlayUtil.getInstance(this).hideXXLAd();
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (mRunnableAfterBuyVip!=null){
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip=null;
                }

            }
        }

    }//onActivityResult


}
