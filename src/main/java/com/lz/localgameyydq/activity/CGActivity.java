/*
 * Runs one guessing level at a time: it fetches a level from the server, lays out the mimian
 * characters, the midi answer slots and a shuffled grid of candidate characters, then hands them
 * to AnswerQuestionAdapter, which reports back through onGameSuccess and onGameFailed. In normal
 * mode a non-VIP user goes through cutLife, which deducts tili once per classid until the level is
 * solved, before getLevelData runs; in dk mode tili is skipped and progress walks the item list
 * passed in the intent, persisted as the TXH index. A success reports the level, optionally stores
 * a collection entry and, after a two-second delay, loads the next level. Tishi, tili refill and
 * collection actions are gated by rewarded ads or a VIP purchase, whose follow-up waits in
 * mRunnableAfterBuyVip until onActivityResult reports payment. The flags mBooleanCanGameClick and
 * mBooleanIsShowTishi keep taps from overlapping running animations and pending requests.
 */
package com.lz.localgameyydq.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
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
import com.lz.localgameyydq.bean.DkWordsListBean;
import com.lz.localgameyydq.bean.GameLevelBean;
import com.lz.localgameyydq.bean.TiLiBean;
import com.lz.localgameyydq.bean.YYBean;
import com.lz.localgameyydq.interfac.IOplayGameStatus;
import com.lz.localgameyydq.interfac.ISuccess;
import com.lz.localgameyydq.utils.AppManager;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyydq.utils.CalendarUtil;
import com.lz.localgameyydq.utils.ClickUtil;
import com.lz.localgameyydq.utils.CollectionUtils;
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
 * Registered as the IOplayGameStatus listener of AnswerQuestionAdapter in setLevelData, so the
 * adapter's verdict on each filled answer comes back through onGameSuccess and onGameFailed below.
 */
public class CGActivity extends BaseActivity implements View.OnClickListener, IOplayGameStatus {

    /**
     * Bound to the main looper, so the delayed next-level and tili-refresh runnables posted here
     * touch views on the UI thread; finish() clears every pending message on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private FrameLayout mFrameRootPage;
    private StrokeTextView mTextTiliCnt;
    private CountdownLifeTextView mTextTiLiCutDown;
    private String mStringClassid;
    /**
     * Gate for level taps and popup buttons. It stays false from levelClear until setLevelData
     * finishes building a level, and the popup handlers drop it while an animation or ad is
     * running, then set it back.
     */
    private boolean mBooleanCanGameClick;
    private LinearLayout mLinearMiMia;
    private LinearLayout mLinearMiDi;
    private QuestionShowAdapter mQuestionShowAdapter;
    private AnswerShowAdapter mAnswerShowAdapter;
    private AnswerQuestionAdapter mAnswerQuestionAdapter;
    private FrameLayout mFrameBottoomGridContainer;
    private int mIntBottomGridLineNum;
    private int mIntBottomGridJianju;
    private int mIntScreenWidth;
    private int mIntBottomGridSize;
    /**
     * Pool of TextViews reused for mimian characters across levels; it only grows, so a long
     * mimian leaves extra views that later, shorter levels simply do not attach.
     */
    private List<TextView> mListAllMiMianText = new ArrayList<>();
    private ImageView mImageSc;
    private String mStringYyid;
    private String mStringYanyu;
    /**
     * Whether the collection icon is in the "collected" state. onGameSuccess reads it to decide
     * whether to write the current yanyu into the collection, so toggling the icon only takes
     * effect at the next success.
     */
    private boolean mBooleanHasCollection;
    private ImageView mImageScGuide;
    private FrameLayout mFrameRight;
    private FrameLayout mFrameError;
    private TextView mTextLevel;
    /**
     * Single slot for work to run after a successful VIP payment; each call to
     * setmRunnableAfterBuyVip overwrites whatever was waiting, and onActivityResult clears it
     * after running it.
     */
    private Runnable mRunnableAfterBuyVip;
    private FrameLayout mFrameXXL;
    private String mStringXXLid;
    /**
     * Ad container height in px from the previous layout pass; zero until the first ad is sized,
     * and used to detect a size change that needs the ad reloaded.
     */
    private int mIntLastXXlHieght;
    private FrameLayout mFrameTiShiBtn;
    private FrameLayout mFrameBottom;
    private FrameLayout mFrameTiLiBtn;
    private ImageView mImageAddTiliIcon;
    private ImageView mImageTishiIcon;
    private ImageView mImageWuXianTiliIcon;
    private String mStringAnswer;
    private FrameLayout mFrameTishiFuceng;
    private TextView mTextTishi;
    private YoYo.YoYoString mRightPicAnimation;
    private YoYo.YoYoString mErrorPicAnimation;
    private YoYo.YoYoString mGuidePicAnimation;
    /**
     * Ad size in dp, as passed to AdPlayUtil.showXxlAd; both values are derived from the px sizes
     * in the layout listener of setLevelData.
     */
    private int mIntXxlHeightDp;
    private int mIntXxlWidthDp;
    private FrameLayout mFrameSeleTiShiFloat;
    private FrameLayout mFrameSeleTiShiContet;
    private ImageView mImageSelectTiShiClose;
    private LinearLayout mLinearSelectTiShiCzvipBtn;
    private FrameLayout mFrameSelectTiShiSeeAdBtn;
    /**
     * True while the answer overlay fades out; it blocks the tishi, tili and ad buttons until the
     * fade ends or is cancelled.
     */
    private boolean mBooleanIsShowTishi;
    private YoYo.YoYoString mTishiAnimation;
    FrameLayout mFrameAddTiliPage;
    private FrameLayout mFrameAddTiliFloat;
    private ImageView mImageAddTiliClose;
    private TextView mTextAddTiliDes;
    private TextView mTextAddTiliCutDownTime;
    private FrameLayout mFrameAddTiliBtn;
    private LinearLayout mLinearCzvipWuXianTiLi;
    /**
     * Tili amount returned by the last tili response, sent back as "tl" by addTili after a
     * rewarded ad; it stays 0 until setTiliData has run once.
     */
    private int mVideoRecoverTili;
    TextView mTextAddTiliBackIndex;
    /**
     * Separate gate for the refill ad button, cleared while an ad plays and restored in both
     * playSuccess and playFailed, so a second tap cannot start a second ad.
     */
    private boolean mBooleanCanClickGetTiliBtn = true;
    /**
     * Set from the "isDk" extra; in this mode levels come from mListDakaItems, tili is never
     * deducted and the level label shows the progress index.
     */
    private boolean mBooleanIsDk;
    /**
     * Items handed in through the "items" extra; null or empty means getLevelData goes straight to
     * the dk finish page.
     */
    private List<DkWordsListBean.ItemsBean> mListDakaItems;
    /**
     * Zero-based index of the next dk item, persisted per user so leaving and reopening on the
     * same day resumes; onGameSuccess advances it.
     */
    private int mIntDkTxh;
    private TextView mTextTodayHasDkCnt;
    private FrameLayout mFrameDkEndPage;
    private TextView mTextDkEndClose;

    /**
     * Builds the view tree and starts the first data request; all further levels are loaded from
     * callbacks.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cg);
        initView();
    }

    /**
     * Reads the intent, sizes views from the screen width against a 375/750-wide design, wires
     * click listeners and then chooses the first request by mode and VIP state.
     */
    private void initView() {

        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        mStringClassid = getIntent().getStringExtra("classid");
        // A missing or empty "classid" falls back to "0", which is then used both as the request
        // parameter and as the key of the per-level deduction flag.
        mStringClassid = TextUtils.isEmpty(mStringClassid) ? "0" : mStringClassid;
        mBooleanIsDk = getIntent().getBooleanExtra("isDk", false);
        if (mBooleanIsDk) {
            long startTime = SharedPreferencesUtil.getInstance(this).getStartDkTimeByUser();
            long currentTimeMillis = System.currentTimeMillis();
            // Progress is read before the day check so that, on the same day, the stored index is
            // kept.
            mIntDkTxh = SharedPreferencesUtil.getInstance(this).getDkTXHByUser();
            if (!CalendarUtil.isSameData(currentTimeMillis, startTime)) {
                //非同一天 当天答卡题目进度的记录重置0
                SharedPreferencesUtil.getInstance(this).setDkTXHByUser(0);
                mIntDkTxh = 0;
            }
            //记录当天打卡开始的时间
            SharedPreferencesUtil.getInstance(this).setStartDkTimeByUser(currentTimeMillis);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("items")) {
                    // Unchecked cast of the serializable extra; a value of another type would fail
                    // here at runtime.
                    mListDakaItems = (List<DkWordsListBean.ItemsBean>) extras.getSerializable("items");
                }
            }

        }

        mFrameRootPage = findViewById(R.id.fl_root_page);
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        View viewTopBg = findViewById(R.id.view_top_bg);
        // Keeps the 340:750 design ratio; for a 1080 px wide screen the top background is 1080 *
        // 340 / 750 = 489 px tall.
        int topBgHeight = mIntScreenWidth * 340 / 750;
        LayoutParamsUtil.setFrameLayoutParams(viewTopBg, ViewGroup.LayoutParams.MATCH_PARENT, topBgHeight, null);

        ImageView mImageViewBack = findViewById(R.id.iv_back);
        mImageViewBack.setOnClickListener(this);
        mTextLevel = findViewById(R.id.tv_current_level);
        FrameLayout flTitle = findViewById(R.id.fl_title);
        // Design offset scaled from 375 width plus the status bar height, because the status bar
        // is translucent and the title would otherwise sit under it; at 1080 px width the scaled
        // part is 20 px.
        int topJv = mIntScreenWidth * 7 / 375 + StatusBarUtils.getStatusBarHeight(this);
        LayoutParamsUtil.setFrameLayoutParams(flTitle, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new int[]{0, topJv, 0, 0});
        FrameLayout flTopQuestionContent = findViewById(R.id.fl_top_question_content);
        //初始动效白背景的默认高度
        int mIntTopWhiteBgHeight = (mIntScreenWidth - ScreenUtils.dp2px(this,  36)) * 480 / 678;
        int mIntLeftAndRightJv = ScreenUtils.dp2px(this, 18);
        // Card top margin from the 375-wide design, e.g. 1080 * 90 / 375 = 259 px.
        int mIntTopJv = mIntScreenWidth * 90 / 375;
        int mIntBottomJv = 0;
        LayoutParamsUtil.setFrameLayoutParams(flTopQuestionContent, ViewGroup.LayoutParams.MATCH_PARENT, mIntTopWhiteBgHeight, new int[]{mIntLeftAndRightJv,mIntTopJv, mIntLeftAndRightJv, mIntBottomJv});
        //题目
        mLinearMiMia = findViewById(R.id.ll_mimian);
        // Mimian row sits one third down the card: 688 * 80 / 240 = 229 px for the sample card
        // height.
        int mimianTopJv = mIntTopWhiteBgHeight * 80 / 240;
        //题目左边距
        int mimianLeftJvDp = 15;
        int mimianLeftJvPx = ScreenUtils.dp2px(this, mimianLeftJvDp);
        LayoutParamsUtil.setFrameLayoutParams(mLinearMiMia, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new int[]{mimianLeftJvPx, mimianTopJv, 0, 0});
        //提示答题区
        mLinearMiDi = findViewById(R.id.ll_midi);
        // Midi row sits halfway down the card: 688 * 120 / 240 = 344 px in the same example.
        int mimiTopJv = mIntTopWhiteBgHeight * 120 / 240;
//        midi left  right padding
        int mIntMiDILeftRightPdPx = ScreenUtils.dp2px(this, 15);
        LayoutParamsUtil.setFrameLayoutParams(mLinearMiDi, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new int[]{mIntMiDILeftRightPdPx, mimiTopJv, 0, 0});
        mFrameTiLiBtn = findViewById(R.id.fl_tili_btn);
        mFrameTiShiBtn = findViewById(R.id.fl_tishi_btn);
        mFrameTiShiBtn.setOnClickListener(this);
        // Both buttons stay invisible until data arrives: tishi is shown by setLevelData when a
        // midi exists, tili by setTiliData or by the VIP branch below.
        mFrameTiShiBtn.setVisibility(View.INVISIBLE);
        mFrameTiLiBtn.setVisibility(View.INVISIBLE);
        mTextTiliCnt = findViewById(R.id.tv_tili_count);
        mTextTiLiCutDown = findViewById(R.id.tv_tili_time_cutdown);
        mImageAddTiliIcon = findViewById(R.id.iv_tili_add_icon);
        mImageWuXianTiliIcon = findViewById(R.id.iv_wuxian_tili);
        mImageTishiIcon = findViewById(R.id.iv_tishi_icon);

        mFrameTishiFuceng = findViewById(R.id.fl_tishi_fuceng);
        // Overlay strip height of 134/750 of the screen width, e.g. 192 px at 1080 px.
        LayoutParamsUtil.setFrameLayoutParams(mFrameTishiFuceng, ViewGroup.LayoutParams.MATCH_PARENT, mIntScreenWidth * 134 / 750, null);
        mTextTishi = findViewById(R.id.tv_tishi);
        // Asymmetric padding keeps the answer text clear of artwork on each side: 331 px left and
        // 216 px right at 1080 px width.
        mTextTishi.setPadding(mIntScreenWidth * 115 / 375, 0, mIntScreenWidth * 75 / 375, 0);
        mFrameSeleTiShiFloat = findViewById(R.id.fl_select_tishi_float);
        mFrameSeleTiShiContet = findViewById(R.id.fl_select_tishi_content);
        mImageSelectTiShiClose = findViewById(R.id.iv_select_tishi_close);
        mImageSelectTiShiClose.setOnClickListener(this);
        mFrameSelectTiShiSeeAdBtn = findViewById(R.id.fl_select_tishi_see_ad_btn);
        mFrameSelectTiShiSeeAdBtn.setOnClickListener(this);
        mLinearSelectTiShiCzvipBtn = findViewById(R.id.ll_select_tishi_czvip);
        mLinearSelectTiShiCzvipBtn.setOnClickListener(this);
        mFrameAddTiliPage = findViewById(R.id.fl_add_tili_page);
        mFrameAddTiliPage.setOnClickListener(this);
        mFrameAddTiliFloat = findViewById(R.id.fl_add_tili_page_float);
        mImageAddTiliClose = findViewById(R.id.iv_add_tili_close);
        mImageAddTiliClose.setOnClickListener(this);
        mTextAddTiliDes = findViewById(R.id.tv_add_tili_des);
        mTextAddTiliCutDownTime = findViewById(R.id.tv_add_tili_page_cutdowntime);
        mFrameAddTiliBtn = findViewById(R.id.fl_add_tili_page_getbtn);
        mFrameAddTiliBtn.setOnClickListener(this);
        mLinearCzvipWuXianTiLi = findViewById(R.id.ll_czvip_wuxiantili);
        mLinearCzvipWuXianTiLi.setOnClickListener(this);
        mTextAddTiliBackIndex = findViewById(R.id.tv_add_tili_back_index);
        mTextAddTiliBackIndex.setOnClickListener(this);
        mFrameError = findViewById(R.id.fl_top_wrong);
        TextView textWrong1 = findViewById(R.id.tv_wrong1);
        TextView textWrong2 = findViewById(R.id.tv_wrong2);
        TextView textWrong3 = findViewById(R.id.tv_wrong3);
        textWrong1.getPaint().setFakeBoldText(true);
        textWrong2.getPaint().setFakeBoldText(true);
        textWrong3.getPaint().setFakeBoldText(true);
        LinearLayout llWrong = findViewById(R.id.ll_wrong);
        // Shared bottom margin for the wrong and right banners, 688 * 30 / 240 = 86 px in the
        // sample card.
        int wrongBottomJv = mIntTopWhiteBgHeight * 30 / 240;
        LayoutParamsUtil.setFrameLayoutParams(llWrong, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new int[]{0, 0, 0, wrongBottomJv});
        mFrameRight = findViewById(R.id.fl_top_right);
        TextView textRight1 = findViewById(R.id.tv_right1);
        TextView textRight2 = findViewById(R.id.tv_right2);
        TextView textRight3 = findViewById(R.id.tv_right3);
        textRight1.getPaint().setFakeBoldText(true);
        textRight2.getPaint().setFakeBoldText(true);
        textRight3.getPaint().setFakeBoldText(true);
        LinearLayout llRight = findViewById(R.id.ll_right);
        LayoutParamsUtil.setFrameLayoutParams(llRight, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new int[]{0, 0, 0, wrongBottomJv});
        mFrameBottom = findViewById(R.id.fl_bottom);
        mFrameXXL = findViewById(R.id.fl_xxl); //自适应的小画幅
        mFrameDkEndPage = findViewById(R.id.fl_dk_end);
        mTextTodayHasDkCnt = findViewById(R.id.tv_dk_end_has_dati);
        mTextDkEndClose = findViewById(R.id.tv_dk_end_close);
        mTextDkEndClose.setOnClickListener(this);
        mImageSc = findViewById(R.id.iv_sc);
        mImageScGuide = findViewById(R.id.iv_guide);
        mImageScGuide.setVisibility(View.GONE);
        mImageSc.setOnClickListener(this);
        //设置收藏键的和引导键的位置
        int vipScRightJvPx = mIntTopWhiteBgHeight * 15 / 240 + ScreenUtils.dp2px(this, 3);
        int vipScBottomJvPx = mIntTopWhiteBgHeight * 17 / 240 + ScreenUtils.dp2px(this, 4);
        LayoutParamsUtil.setFrameLayoutParams(mImageSc, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new int[]{0, 0, vipScRightJvPx, vipScBottomJvPx});
        int guideHeight = mIntTopWhiteBgHeight * 162 / 480;
        int guideRight = mIntTopWhiteBgHeight * 11 / 240;
        // Negative bottom margin lets the guide image hang below the card edge; unary minus binds
        // first, so -688 * 13 / 240 truncates to -37 px.
        int guideBottom = - mIntTopWhiteBgHeight * 13 / 240;
        // Width follows the image's 564:162 aspect on the computed height: 232 px tall gives 232 *
        // 564 / 162 = 807 px wide.
        int scGuideWidth = guideHeight * 564 / 162;
        LayoutParamsUtil.setFrameLayoutParams(mImageScGuide, scGuideWidth, guideHeight, new int[]{0, 0, guideRight, guideBottom});
        mFrameBottoomGridContainer = findViewById(R.id.fl_bottom_grid_container);
        // Six candidate cells per row; this count and the cell size and gap below are passed
        // unchanged to AnswerShowAdapter.showAnsers.
        mIntBottomGridLineNum = 6;
        //底部网格距离左右边距的宽度
        int mBottomLeftRightMargin = 36;
        mIntBottomGridJianju = mIntScreenWidth * 9 / 375;
        //以具设计稿的375宽的比例获取距离
        int frameGridWidth = mIntScreenWidth - mIntScreenWidth * 2 * mBottomLeftRightMargin / 375;
        // Cell size fills the grid width after five gaps: at 1080 px the grid is 1080 - 207 = 873
        // px, the gap 25 px, so each cell is (873 - 125) / 6 = 124 px.
        mIntBottomGridSize = (frameGridWidth - (mIntBottomGridLineNum - 1) * mIntBottomGridJianju) / mIntBottomGridLineNum;
        mAnswerQuestionAdapter = new AnswerQuestionAdapter();
        mQuestionShowAdapter = new QuestionShowAdapter();
        mAnswerShowAdapter = new AnswerShowAdapter();

        // In dk mode tili is never deducted and the tili button stays hidden, so the level loads
        // directly; only the tishi lock icon depends on VIP.
        if (mBooleanIsDk) {
            if (UserAccountUtil.canUseVip(this)) {
                mImageTishiIcon.setVisibility(View.GONE);
            } else {
                mImageTishiIcon.setVisibility(View.VISIBLE);
            }
            getLevelData();
        } else {
            // A VIP user in normal mode sees the unlimited-tili icon and skips cutLife; others
            // must pay one tili before getLevelData is reached.
            if (UserAccountUtil.canUseVip(this)) {  //会员
                mFrameTiLiBtn.setVisibility(View.VISIBLE);
                mImageAddTiliIcon.setVisibility(View.GONE);
                mImageWuXianTiliIcon.setVisibility(View.VISIBLE);
                mImageTishiIcon.setVisibility(View.GONE);
                getLevelData();
            } else {
                mImageAddTiliIcon.setVisibility(View.VISIBLE);
                mImageWuXianTiliIcon.setVisibility(View.GONE);
                mImageTishiIcon.setVisibility(View.VISIBLE);
                cutLife();
            }
        }
    }

    //扣减体力
    final void cutLife() {
        //判断本级是否有扣过体力 扣过了，直接取体力和下一级数据 没扣过，减1
        boolean hasCutLifeByUser = SharedPreferencesUtil.getInstance(this).getHasCutLifeByUser(mStringClassid);
        if (hasCutLifeByUser) {  //扣减过
            // true makes getTiliData load the level once the tili state is known.
            getTiliData(true);
        } else {
            //准备扣减  服务器自动扣减
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "deductTili");
            params.put("mtype", "cg");
            HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/com/tili.ashx", params, "", new HttpUtil.DataCallBack() {
                @Override
                public void requestSuccess(String result) throws Exception {
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    TiLiBean tiLiBean = mGson.fromJson(result, TiLiBean.class);
                    if (tiLiBean == null) {
                        return;
                    }
                    int status = tiLiBean.getStatus();
                    // Status 0 means the server deducted; the flag is stored only then, so a
                    // failed or refused request leaves the next attempt free to deduct again.
                    if (status == 0) {
                        //已成功扣减 继续游戏
                        setTiliData(tiLiBean);
                        //记录本级已扣减过体力
                        SharedPreferencesUtil.getInstance(CGActivity.this).setHasCutLifeByUser(mStringClassid, true);
                        cutDownAnimation(CGActivity.this, mFrameRootPage, mFrameTiLiBtn);
                        getLevelData();
                    } else if (status == 100) {
                        //体力不足，显示补充体力界面
                        setTiliData(tiLiBean);
                        mFrameAddTiliPage.setVisibility(View.VISIBLE);
                        mFrameSeleTiShiFloat.setVisibility(View.GONE);
                        mImageAddTiliClose.setVisibility(View.GONE);
                        mTextAddTiliDes.setText("用完");
                        mTextAddTiliBackIndex.setVisibility(View.VISIBLE);
                        mFrameAddTiliFloat.clearAnimation();
                        Animation flyInAnimation = AnimationUtils.loadAnimation(CGActivity.this, R.anim.main_in);
                        mFrameAddTiliFloat.startAnimation(flyInAnimation);
                    } else {
                        RequestFailStausUtil.handlerRequestErrorStatus(CGActivity.this, result);
                    }
                }

                @Override
                public void requestFailure(Request request, IOException e) {
                    // On a network failure no level is requested and all buttons keep their
                    // current state.
                    ToastUtils.showShortToast("网络异常，请检查当前网络");
                }
            });
        }
    }

    //获取体力的数据
    final void getTiliData(boolean canLoadNextLevel) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getTili");
        params.put("mtype", "cg");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/com/tili.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                TiLiBean tiLiBean = mGson.fromJson(result, TiLiBean.class);
                if (tiLiBean == null) {
                    return;
                }
                if (tiLiBean.getStatus() == 0) {
                    if (canLoadNextLevel) {
                        getLevelData();
                    }
                    setTiliData(tiLiBean);
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(CGActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }

    /**
     * Refreshes the tili display, restarts the recovery countdown and replaces the tili button
     * listener, which captures this response's recoverSec.
     */
    private void setTiliData(TiLiBean tiLiBean) {
        if (tiLiBean == null) {
            return;
        }
        int tili = tiLiBean.getTili();
        int recoverSec = tiLiBean.getRecoverSec();
        mVideoRecoverTili = tiLiBean.getVideoRecoverTili();
        mFrameTiLiBtn.setVisibility(View.VISIBLE);
        mTextTiliCnt.setText(tili + "");
        if (mTextTiLiCutDown != null) {
            // When recovery completes, the refresh waits one second before asking the server
            // again, then closes an open refill page; in forced mode (back-to-index visible) it
            // retries cutLife, which can now deduct and load the level.
            mTextTiLiCutDown.setiOnTimeFinished(() -> {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getTiliData(false);
                        if (mFrameAddTiliPage.getVisibility() == View.VISIBLE) {
                            mFrameAddTiliPage.setVisibility(View.GONE);
                            if (mTextAddTiliBackIndex.getVisibility() == View.VISIBLE) { // 体力不足界面，体力恢复时，尝试再次扣减一次体力
                                cutLife();
                            }
                        }
                    }
                }, 1000);
            });
            mTextTiLiCutDown.setiOnTimeCutDown(new CountdownLifeTextView.IOnTimeCutDown() {
                @Override
                public void onTimeCutDown(String strTime) {
                    // Mirrors the countdown text into the refill page only while that page is
                    // shown.
                    if (mFrameAddTiliPage.getVisibility() == View.VISIBLE) {
                        mTextAddTiliCutDownTime.setText(strTime);
                    }
                }
            });
            // Reset before init so a previous countdown and its callbacks do not keep running
            // alongside the new one; recoverSec of 0 or less shows the full state instead.
            mTextTiLiCutDown.reset();
            if (recoverSec > 0) {
                mTextTiLiCutDown.init(recoverSec);
            } else {
                mTextTiLiCutDown.setText("已满");
            }
        }
        mFrameTiLiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBooleanIsShowTishi) {
                    return;
                }
                if (!mBooleanCanGameClick) {
                    return;
                }
                mBooleanCanGameClick = false;
                // recoverSec is the value captured when this listener was set, so the "full" check
                // reflects the last tili response rather than the live countdown.
                if (recoverSec <= 0) {
                    mBooleanCanGameClick = true;
                    ToastUtils.showShortToast("体力已满");
                    return;
                }
                // Voluntary refill mode: close icon visible and back-to-index hidden, the reverse
                // of the forced mode set by cutLife.
                mFrameAddTiliPage.setVisibility(View.VISIBLE);
                mFrameSeleTiShiFloat.setVisibility(View.GONE);
                mImageAddTiliClose.setVisibility(View.VISIBLE);
                mTextAddTiliDes.setText("补充");
                mTextAddTiliBackIndex.setVisibility(View.GONE);
                mFrameAddTiliFloat.clearAnimation();
                Animation flyInAnimation = AnimationUtils.loadAnimation(CGActivity.this, R.anim.main_in);
                flyInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Taps are re-enabled only after the fly-in finishes.
                        mBooleanCanGameClick = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mFrameAddTiliFloat.startAnimation(flyInAnimation);
            }
        });
    }

    //获取关卡数据
    private void getLevelData() {
        levelClear();
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryNextYy");
        if (mBooleanIsDk) {
            // Example: with 5 items and mIntDkTxh 4 the fifth yyid is requested; at 5 the index
            // check fails and the finish page follows.
            if (mListDakaItems != null && mListDakaItems.size() > 0 && mIntDkTxh < mListDakaItems.size()) {
                //当前打卡进度小于每日打卡数量数组的长度，取出对应数组中的yyid，然后去请求对应谜面谜底的数据
                DkWordsListBean.ItemsBean itemsBean = mListDakaItems.get(mIntDkTxh);
                params.put("mtype", "dk");
                params.put("classid", "0");
                String yyid = itemsBean.getYyid();
                // A null or empty yyid is sent as an empty string rather than omitted.
                params.put("yyid", TextUtils.isEmpty(yyid) ? "" : yyid);
            } else {
                //打卡结束了，显示结束界面
                showDkFinishPage();
                return;
            }
        } else {
            params.put("mtype", "cg");
            params.put("classid", mStringClassid);
        }

        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/yy/yy.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                GameLevelBean gameLevelBean = mGson.fromJson(result, GameLevelBean.class);
                if (gameLevelBean.getStatus() == 0) {
                    setLevelData(gameLevelBean);
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(CGActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });

    }

    /**
     * Rebuilds the level views from the response: mimian as one TextView per character, midi slots
     * through QuestionShowAdapter, a shuffled candidate grid through AnswerShowAdapter, then the
     * feed ad and the click gates.
     */
    private void setLevelData(GameLevelBean gameLevelBean) {
        if (gameLevelBean == null) {
            return;
        }
        mStringYyid = gameLevelBean.getYyid();
        mStringYanyu = gameLevelBean.getYanyu();
        String mimian = gameLevelBean.getMimian();
        String mimianText;
        if (TextUtils.isEmpty(mimian)) {
            mimianText = "";
        } else {
            // Mimian and midi arrive URL-encoded; the one-argument URLDecoder.decode uses the
            // platform default charset.
            mimianText = URLDecoder.decode(mimian);
        }

        mLinearMiMia.removeAllViews();
        if (!TextUtils.isEmpty(mimianText)) {
            // A trailing "，" is appended before splitting, so "ab" becomes three cells: "a", "b"
            // and "，".
            mimianText = mimianText + "，";
            char[] charMiMianArray = mimianText.toCharArray();
            int color = Color.parseColor("#4a4a4a");
            int mTextWidthHeight = ScreenUtils.dp2px(this, 30);//每个TextView的宽高一致
            if (charMiMianArray != null && charMiMianArray.length > 0) {
                for (int i = 0; i < charMiMianArray.length; i++) {
                    TextView itemTextView;
                    // Reuses the pooled view for index i when one exists, otherwise creates and
                    // pools a new one.
                    if (mListAllMiMianText.size() > i) {
                        itemTextView = mListAllMiMianText.get(i);
                    } else {
                        itemTextView = new TextView(this);
                        mListAllMiMianText.add(itemTextView);
                    }
                    ViewParent parent = itemTextView.getParent();
                    // A pooled view may still be attached from an earlier level; addView on a view
                    // that already has a parent throws IllegalStateException, so it is detached
                    // first.
                    if (parent != null) {
                        ViewGroup mParent = (ViewGroup) parent;
                        mParent.removeView(itemTextView);
                    }
                    itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23f);
                    itemTextView.getPaint().setFakeBoldText(true);
                    itemTextView.setText(charMiMianArray[i] + "");
                    itemTextView.setTextColor(color);
                    itemTextView.setGravity(Gravity.CENTER);
                    itemTextView.setIncludeFontPadding(false);
                    mLinearMiMia.addView(itemTextView);
                    // The layout params are read after addView because LinearLayout assigns its
                    // own LinearLayout.LayoutParams when the view is added; reading them before
                    // would give null for a new view.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemTextView.getLayoutParams();
                    params.width = mTextWidthHeight;
                    params.height = mTextWidthHeight;
                    itemTextView.setLayoutParams(params);
                }
            }
        }

        String level = gameLevelBean.getLv();
        String midi = gameLevelBean.getMidi();
        if (mBooleanIsDk) {
            // In dk mode the label shows the one-based item number, e.g. index 0 shows "1";
            // upDateUserLevel later sends this label text as the level.
            mTextLevel.setText((mIntDkTxh + 1) + "");
        } else {
            if (!TextUtils.isEmpty(level)) {
                mTextLevel.setText(level);
            }
        }

        mLinearMiDi.removeAllViews();
        if (!TextUtils.isEmpty(midi)) {
            // Without a midi this whole branch is skipped: the tishi button stays hidden and
            // mBooleanCanGameClick keeps the false value set by levelClear.
            mFrameTiShiBtn.setVisibility(View.VISIBLE);
            //是否显示收藏键
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    if (gameLevelBean != null) {
                        String yyid = gameLevelBean.getYyid();
                        // The collection lookup runs on a pool thread and only its result is
                        // applied on the UI thread, which is also when the collection icon becomes
                        // visible.
                        boolean hasCollectYy = DbService.getInstance(CGActivity.this).hasCollectYy(yyid);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int playsc;
                                if (hasCollectYy) {
                                    //已收藏
                                    mBooleanHasCollection = true;
                                    playsc = R.mipmap.public_btn_playsced;
                                } else {
                                    //未收藏
                                    mBooleanHasCollection = false;
                                    playsc = R.mipmap.public_btn_playsc;
                                }
                                if (mImageSc != null) {
                                    mImageSc.setVisibility(View.VISIBLE);
                                    mImageSc.setImageResource(playsc);
                                }
                            }
                        });
                    }
                }
            });

            //显示谜底
            String miDiText = URLDecoder.decode(midi);
            // The decoded midi is kept for the tishi overlay, which shows it as the answer.
            mStringAnswer = miDiText;
            List<Integer> fills = gameLevelBean.getFills();
            String[] midiSplits = new String[]{miDiText};
            String[] yunMiDiSplits = new String[]{"。"};
            //返回的是需要点击的 题目列表
            List<QuestionShowAdapter.QuestionGrid> questionList = mQuestionShowAdapter.showQuestion(this, mLinearMiDi, ScreenUtils.dp2px(this, 30), midiSplits, yunMiDiSplits, fills);
            //生成备选答案
            List<String> grx = gameLevelBean.getGrx();
            // Candidate characters are the midi followed by every decoded grx string, split into
            // single characters.
            String totalAnser = miDiText;
            if (grx != null && grx.size() > 0) {
                for (String errorAnwer : grx) {
                    totalAnser = totalAnser + URLDecoder.decode(errorAnwer);
                }
            }
            char[] charAnswers = totalAnser.toCharArray();
            List<String> charGridAnsers = new ArrayList<>();
            if (charAnswers != null) {
                for (int i = 0; i < charAnswers.length; i++) {
                    charGridAnsers.add(charAnswers[i] + "");
                }
            }
            Collections.shuffle(charGridAnsers);
            // For each fill index inside the midi, one copy of that midi character is taken out of
            // the candidates. Example: midi "abc", grx ["d"], fills [0] gives a, b, c, d shuffled
            // and then one "a" removed, leaving b, c and d. The step is skipped when fills is null
            // or longer than the midi.
            if (fills != null && fills.size() <= miDiText.length()) {
                for (int i = 0; i < fills.size(); i++) {
                    Integer index = fills.get(i);
                    if (index < miDiText.length()) {
                        if (charGridAnsers.contains(miDiText.charAt(index) + "")) {
                            charGridAnsers.remove(miDiText.charAt(index) + "");
                        }
                    }
                }
            }
            //设置备选答案
            mFrameBottoomGridContainer.removeAllViews();
            // The cell lists returned by both adapters are paired by AnswerQuestionAdapter, which
            // also receives this activity as its status listener.
            List<AnswerShowAdapter.AnswerGrids> answerList = mAnswerShowAdapter.showAnsers(this, mFrameBottoomGridContainer, charGridAnsers, mIntScreenWidth, mIntBottomGridLineNum, mIntBottomGridSize, mIntBottomGridJianju);

            mAnswerQuestionAdapter.setAnswerQuestionLevel(this, questionList, answerList, this);

            mStringXXLid = LzAdAndOcpcSharedPreferencesUtil.getInstance(this).getCsjXxlId();
            //非会员且有广告id时，在 mFrameBottom 中自适应显示广告
            if (!TextUtils.isEmpty(mStringXXLid) && !UserAccountUtil.canUseVip(CGActivity.this)) {
                mFrameBottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on the first call so the sizing runs once per level; the bottom
                        // frame must be laid out first, hence the wait for a global layout pass.
                        mFrameBottom.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int frameBottomHeight = mFrameBottom.getHeight();
                        if (frameBottomHeight <= 0) {
                            return;
                        }
                        int xxlWidht = mIntScreenWidth - ScreenUtils.dp2px(CGActivity.this, 24);
                        mIntXxlWidthDp = ScreenUtils.px2dp(CGActivity.this, xxlWidht);
                        // Width is the screen minus 24 dp with a 211:375 aspect, and the height is
                        // capped to leave 12 dp. Example at 1080 px, density 3: width 1008, height
                        // 1008 * 211 / 375 = 567; if the bottom frame is 500 px, 567 + 36 exceeds
                        // it, so the height becomes 464.
                        int adHeight = xxlWidht * 211 / 375; //自适应的小画幅的广告位 的宽高比例
                        if (frameBottomHeight < adHeight + ScreenUtils.dp2px(CGActivity.this, 12)) {
                            adHeight = frameBottomHeight - ScreenUtils.dp2px(CGActivity.this, 12);
                        }
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFrameXXL.getLayoutParams();
                        params.height = adHeight;
                        mFrameXXL.setLayoutParams(params);
                        boolean isXxlSizeChanged = false;
                        // A change only counts after a first measurement; the hidden ad then lets
                        // the empty-container check below load a new ad at the new size.
                        if (mIntLastXXlHieght > 0 && mIntLastXXlHieght != adHeight) {
                            //广告大小已改变 重新进行广告的加载
                            isXxlSizeChanged = true;
                        }
                        mIntLastXXlHieght = adHeight;
                        if (isXxlSizeChanged) {
                            AdPlayUtil.getInstance(CGActivity.this).hideXXLAd();
                        }
                        mIntXxlHeightDp = ScreenUtils.px2dp(CGActivity.this, adHeight);
                        // A container that already holds a child keeps its ad, so a new ad is only
                        // requested into an empty frame.
                        if (mFrameXXL.getChildCount() <= 0) {
                            AdPlayUtil.getInstance(CGActivity.this).showXxlAd(CGActivity.this, mFrameXXL, mIntXxlWidthDp, mIntXxlHeightDp, new AdPlayUtil.AdPlayStatus() {
                                @Override
                                public void playShow(AdShowBean adShowBean) {
                                    if (adShowBean != null) {
                                        String codeid = adShowBean.getCodeid();
                                        GameActionUpLoadUtil.submitAdAction(CGActivity.this, "xxl_cg", "type_csj_xxl", codeid, 0);
                                    }
                                }

                                @Override
                                public void playSuccess(AdSuccessBean adSuccessBean) {
                                }

                                @Override
                                public void playFailed(AdErrorBean adErrorBean) {

                                }
                            });
                        }
                    }
                });
            }

            // Level taps open only after every view of the level is in place.
            mBooleanCanGameClick = true;
            mAnswerQuestionAdapter.setCanGameClick(true);
        }
    }

    /**
     * Resets per-level state and views before a request so that no tap can hit the previous
     * level's cells while the next one loads.
     */
    private void levelClear() {
        // Identifiers are cleared here, which is why onGameSuccess copies them into locals before
        // the next level is loaded.
        mStringYyid = "";
        mStringYanyu = "";
        mBooleanHasCollection = false;
        if (mLinearMiMia != null) {
            mLinearMiMia.removeAllViews();
        }
        if (mImageSc != null) {
            mImageSc.setVisibility(View.GONE);
        }
        if (mLinearMiDi != null) {
            mLinearMiDi.removeAllViews();
        }
        if (mFrameBottoomGridContainer != null) {
            mFrameBottoomGridContainer.removeAllViews();
        }
        mBooleanCanGameClick = false;
        if (mAnswerQuestionAdapter != null) {
            mAnswerQuestionAdapter.clearLevel();
            mAnswerQuestionAdapter.setCanGameClick(false);
        }
        if (mQuestionShowAdapter != null) {
            mQuestionShowAdapter.clearLevel();
        }
        if (mAnswerShowAdapter != null) {
            mAnswerShowAdapter.clearLevel();
        }
        if (mFrameTishiFuceng != null) {
            mFrameTishiFuceng.setVisibility(View.INVISIBLE);
        }
        if (mFrameError != null) {
            mFrameError.setVisibility(View.INVISIBLE);
        }
        if (mGuidePicAnimation != null && mGuidePicAnimation.isRunning()) {
            mGuidePicAnimation.stop();
        }
        if (mImageScGuide != null) {
            mImageScGuide.setVisibility(View.GONE);
        }

    }

    //打卡结束后显示结束界面
    private void showDkFinishPage() {
        SharedPreferencesUtil.getInstance(this).setLastDkTimeByUser(System.currentTimeMillis());
        SharedPreferencesUtil.getInstance(this).setDkDaysByUser(SharedPreferencesUtil.getInstance(this).getDkDaysByUser() + 1);
        SharedPreferencesUtil.getInstance(this).setDkTXHByUser(0);
        mFrameDkEndPage.setVisibility(View.VISIBLE);
        // mIntDkTxh is not reset in memory, so the page shows how many items were solved today,
        // e.g. 5 after five successes.
        mTextTodayHasDkCnt.setText(mIntDkTxh + "");
        mFrameDkEndPage.clearAnimation();
        Animation flyInAnimation = AnimationUtils.loadAnimation(this, R.anim.main_in);
        mFrameDkEndPage.startAnimation(flyInAnimation);
    }

    @Override
    public void onGridClick() {

    }

    /**
     * Called by AnswerQuestionAdapter on a wrong answer; it hides the collection guide and replays
     * the wrong banner as a two-second fade.
     */
    @Override
    public void onGameFailed() {
        if (mGuidePicAnimation != null && mGuidePicAnimation.isRunning()) {
            mGuidePicAnimation.stop();
        }
        if (mImageScGuide != null) {
            mImageScGuide.setVisibility(View.GONE);
        }
        if (mErrorPicAnimation != null && mErrorPicAnimation.isRunning()) {
            mErrorPicAnimation.stop();
        }
        // Alpha is restored to 1 before replaying, because a running fade is stopped midway and
        // the banner would otherwise reappear partly transparent.
        mFrameError.setAlpha(1f);
        mFrameError.setVisibility(View.VISIBLE);
        mErrorPicAnimation = YoYo.with(Techniques.FadeOut)
                .interpolate(new AccelerateInterpolator(10))
                .duration(2000)
                .playOn(mFrameError);
    }

    /**
     * Called by AnswerQuestionAdapter on a correct answer; it shows the right banner, advances
     * progress, writes the collection entry if marked, loads the next level after two seconds and
     * records the yyid locally.
     */
    @Override
    public void onGameSuccess() {
        if (mGuidePicAnimation != null && mGuidePicAnimation.isRunning()) {
            mGuidePicAnimation.stop();
        }
        if (mImageScGuide != null) {
            mImageScGuide.setVisibility(View.GONE);
        }
        if (mRightPicAnimation != null && mRightPicAnimation.isRunning()) {
            mRightPicAnimation.stop();
        }
        mFrameRight.setAlpha(1f);
        mFrameRight.setVisibility(View.VISIBLE);
        mRightPicAnimation = YoYo.with(Techniques.FadeOut)
                .interpolate(new AccelerateInterpolator(10))
                .duration(2000)
                .playOn(mFrameRight);

        if (mBooleanIsDk) {
            //答卡成功后，打卡的题目进度＋1
            mIntDkTxh++;
            SharedPreferencesUtil.getInstance(CGActivity.this).setDkTXHByUser(mIntDkTxh);
        } else {
            //清除本级已扣减过体力的记录
            SharedPreferencesUtil.getInstance(this).setHasCutLifeByUser(mStringClassid, false);
        }
        if (mBooleanIsDk) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mBooleanHasCollection) {    //记录收藏 之前是没有被收藏过的 需要把本题目添加到收藏中去
                        // The values are copied before getLevelData runs below, because levelClear
                        // resets mStringYanyu and mStringYyid to empty strings while the pool
                        // thread may still be waiting.
                        String fianlYanyu = mStringYanyu;
                        String fianlyyid = mStringYyid;
                        ThreadPoolUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                YYBean yyBean = new YYBean();
                                yyBean.setYanyu(fianlYanyu);
                                yyBean.setYyid(fianlyyid);
                                boolean success = CollectionUtils.getInstance().addCollect(CGActivity.this, yyBean);
                                if (!success) {
                                    // A failed add is parked as a post-VIP action that retries
                                    // with the same entry; it replaces any action already waiting.
                                    setmRunnableAfterBuyVip(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (yyBean != null) {
                                                CollectionUtils.getInstance().addCollect(CGActivity.this, yyBean);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                    getLevelData();
                }
            }, 2000);
        } else {
            // In normal mode the next level is loaded only after the level report succeeds; on a
            // network failure only the toast appears and no next level follows.
            upDateUserLevel(new ISuccess() {
                @Override
                public void success() {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String fianlYanyu = mStringYanyu;
                            String fianlyyid = mStringYyid;
                            if (mBooleanHasCollection) {    //记录收藏 之前是没有被收藏过的 需要把本题目添加到收藏中去
                                ThreadPoolUtils.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        YYBean yyBean = new YYBean();
                                        yyBean.setYanyu(fianlYanyu);
                                        yyBean.setYyid(fianlyyid);
                                        boolean success = CollectionUtils.getInstance().addCollect(CGActivity.this, yyBean);
                                        if (!success) {
                                            setmRunnableAfterBuyVip(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (yyBean != null) {
                                                        CollectionUtils.getInstance().addCollect(CGActivity.this, yyBean);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                            //继续游戏，判断是否为会员
                            if (UserAccountUtil.canUseVip(CGActivity.this)) {
                                getLevelData();
                            } else {
                                cutLife();
                            }
                        }
                    }, 2000);
                }
            });
        }
        // The yyid is recorded on a pool thread, which reads the field when it runs; the
        // two-second delay before levelClear leaves it set in practice. The type is "0" for dk and
        // "1" otherwise.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String lx = "1";
                    if (mBooleanIsDk) {
                        lx = "0";
                    }
                    DbService.getInstance(CGActivity.this).insertYYid(mStringYyid, lx);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //游戏成功时向服务器上报当前等级
    private void upDateUserLevel(ISuccess iSussess) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "updateUserLevel");
        params.put("level", mTextLevel.getText().toString());
        params.put("mtype", "cg");
        params.put("classid", mStringClassid);
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/yy/yy.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (iSussess != null) {
                    iSussess.success();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back only dismisses the refill page in voluntary mode; in forced mode, where the close
        // icon is hidden, back leaves the activity.
        if (mFrameAddTiliPage.getVisibility() == View.VISIBLE && mImageAddTiliClose.getVisibility() == View.VISIBLE) {
            mFrameAddTiliPage.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Taps that mAntiShake.check reports are dropped before any branch runs.
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back || id == R.id.tv_dk_end_close) {
            finish();
        } else if (id == R.id.iv_add_tili_close) {
            if (!mBooleanCanGameClick) {
                return;
            }
            mBooleanCanGameClick = false;
            mFrameAddTiliPage.setVisibility(View.GONE);
            mBooleanCanGameClick = true;
        } else if (id == R.id.fl_add_tili_page) {
            // Tapping the dimmed background acts like the close icon, and does nothing in forced
            // mode where the icon is hidden.
            if (mImageAddTiliClose != null && mImageAddTiliClose.getVisibility() == View.VISIBLE) {
                mImageAddTiliClose.performClick();
            }
        } else if (id == R.id.fl_add_tili_page_getbtn) {
            if (!mBooleanCanClickGetTiliBtn) {
                return;
            }
            mBooleanCanClickGetTiliBtn = false;
            AdPlayUtil.AdPlayStatus adPlayStatus = new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playShow(AdShowBean adShowBean) {

                }

                @Override
                public void playSuccess(AdSuccessBean adSuccessBean) {
                    mBooleanCanClickGetTiliBtn = true;
                    mFrameAddTiliPage.setVisibility(View.GONE);
                    addTili(new ISuccess() {
                        @Override
                        public void success() {
                            // getVisibility returns the close icon's own flag even though its
                            // parent page was just hidden, so it still tells the two modes apart:
                            // voluntary mode only refreshes tili, forced mode runs cutLife to
                            // deduct and load the level.
                            if (mImageAddTiliClose.getVisibility() == View.VISIBLE) {
                                ToastUtils.showShortToast("成功补充体力！");
                                getTiliData(false);
                            } else {
                                ToastUtils.showShortToast("体力获取成功！");
                                cutLife();
                            }
                        }
                    });
                    if (adSuccessBean != null) {
                        String codeid = adSuccessBean.getCodeid();
                        String type = adSuccessBean.getType();
                        int clickCnt = adSuccessBean.getClickCnt();
                        GameActionUpLoadUtil.submitAdAction(CGActivity.this, "add_tili_cg", type, codeid, clickCnt);
                    }
                }

                @Override
                public void playFailed(AdErrorBean adErrorBean) {
                    mBooleanCanClickGetTiliBtn = true;
                    if (adErrorBean != null) {
                        int errorCode = adErrorBean.getErrorCode();
                        // An error code of -1 is not shown as a load failure.
                        if (errorCode != -1) {
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }
                }
            };
            AdPlayUtil.getInstance(this).playJlAd(this, adPlayStatus);
        } else if (id == R.id.ll_czvip_wuxiantili) {
            // After payment the refill page closes; in forced mode the level was never loaded, so
            // it is requested now, while in voluntary mode it is already on screen.
            setmRunnableAfterBuyVip(new Runnable() {
                @Override
                public void run() {
                    mFrameAddTiliPage.setVisibility(View.GONE);
                    if (mImageAddTiliClose.getVisibility() != View.VISIBLE) {
                        getLevelData();
                    }
                }
            });
            ClickBean bean = new ClickBean();
            bean.setMethod("czVip");
            ClickUtil.click(this, bean);
        } else if (id == R.id.tv_add_tili_back_index) {
            //返回到课程页
            try {
                // Leaves both this screen and the selection screen when one is registered in
                // AppManager.
                Activity activity = AppManager.getInstance().getActivity(SelectTiKuActivity.class);
                if (activity != null) {
                    activity.finish();
                }
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.fl_tishi_btn) {   //点击提示按钮
            if (mBooleanIsShowTishi) {
                return;
            }
            if (!mBooleanCanGameClick) {
                return;
            }
            mBooleanCanGameClick = false;
            // A VIP user sees the answer right away; others get the choice popup of ad or VIP
            // purchase.
            if (UserAccountUtil.canUseVip(CGActivity.this)) {   //会员
                mBooleanIsShowTishi = true;
                if (mTishiAnimation != null && mTishiAnimation.isRunning()) {
                    mTishiAnimation.stop();
                }
                mFrameTishiFuceng.setAlpha(1f);
                mFrameTishiFuceng.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mStringAnswer)) {
                    mTextTishi.setText(mStringAnswer);
                }
                // The answer overlay fades out over five seconds; the end and cancel callbacks
                // both release mBooleanIsShowTishi, so stopping the animation early does not leave
                // the buttons locked.
                mTishiAnimation = YoYo.with(Techniques.FadeOut)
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
                        }).playOn(mFrameTishiFuceng);
                // The game gate is reopened at once; only the tishi flag waits for the fade.
                mBooleanCanGameClick = true;
            } else {
                mFrameSeleTiShiFloat.setVisibility(View.VISIBLE);
                mFrameAddTiliPage.setVisibility(View.GONE);
                mFrameSeleTiShiContet.clearAnimation();
                Animation flyInAnimation = AnimationUtils.loadAnimation(CGActivity.this, R.anim.main_in);
                flyInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Clicks come back only after the popup's fly-in completes.
                        mBooleanCanGameClick = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mFrameSeleTiShiContet.startAnimation(flyInAnimation);
            }
        } else if (id == R.id.iv_select_tishi_close) {
            if (!mBooleanCanGameClick) {
                return;
            }
            mBooleanCanGameClick = false;
            mFrameSeleTiShiFloat.setVisibility(View.GONE);
            mBooleanCanGameClick = true;
        } else if (id == R.id.fl_select_tishi_see_ad_btn) {
            if (mBooleanIsShowTishi) {
                return;
            }
            if (!mBooleanCanGameClick) {
                return;
            }
            mBooleanCanGameClick = false;
            AdPlayUtil.AdPlayStatus adStatus = new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playShow(AdShowBean adShowBean) {

                }

                @Override
                public void playSuccess(AdSuccessBean adSuccessBean) {
                    // After the rewarded ad the popup closes and the same five-second answer
                    // overlay as the VIP path is played.
                    mFrameSeleTiShiFloat.setVisibility(View.GONE);
                    mBooleanIsShowTishi = true;
                    if (mTishiAnimation != null && mTishiAnimation.isRunning()) {
                        mTishiAnimation.stop();
                    }
                    mFrameTishiFuceng.setAlpha(1f);
                    mFrameTishiFuceng.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mStringAnswer)) {
                        mTextTishi.setText(mStringAnswer);
                    }
                    mTishiAnimation = YoYo.with(Techniques.FadeOut)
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
                            }).playOn(mFrameTishiFuceng);
                    mBooleanCanGameClick = true;
                    if (adSuccessBean != null) {
                        String codeid = adSuccessBean.getCodeid();
                        String type = adSuccessBean.getType();
                        int clickCnt = adSuccessBean.getClickCnt();
                        GameActionUpLoadUtil.submitAdAction(CGActivity.this, "ts_cg", type, codeid, clickCnt);
                    }
                }

                @Override
                public void playFailed(AdErrorBean adErrorBean) {
                    mBooleanCanGameClick = true;
                    if (adErrorBean != null) {
                        int errorCode = adErrorBean.getErrorCode();
                        if (errorCode != -1) {
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }
                }

            };
            AdPlayUtil.getInstance(this).playJlAd(this, adStatus);
        } else if (id == R.id.ll_select_tishi_czvip) {
            if (mBooleanIsShowTishi) {
                return;
            }
            if (!mBooleanCanGameClick) {
                return;
            }
            mBooleanCanGameClick = false;
            // The stored runnable repeats the answer overlay once payment is reported in
            // onActivityResult.
            setmRunnableAfterBuyVip(new Runnable() {
                @Override
                public void run() {
                    mFrameSeleTiShiFloat.setVisibility(View.GONE);
                    mBooleanIsShowTishi = true;
                    if (mTishiAnimation != null && mTishiAnimation.isRunning()) {
                        mTishiAnimation.stop();
                    }
                    mFrameTishiFuceng.setAlpha(1f);
                    mFrameTishiFuceng.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mStringAnswer)) {
                        mTextTishi.setText(mStringAnswer);
                    }
                    mTishiAnimation = YoYo.with(Techniques.FadeOut)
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
                            }).playOn(mFrameTishiFuceng);
                    mBooleanCanGameClick = true;
                }
            });
            ClickBean bean = new ClickBean();
            bean.setMethod("czVip");
            ClickUtil.click(this, bean);
            // The VIP page is open; the popup stays usable when it is left without paying.
            mBooleanCanGameClick = true;
        } else if (id == R.id.iv_sc) {  //收藏点击
            // Toggling only flips the flag and icon; the collection itself is written in
            // onGameSuccess, so unmarking before solving means nothing is stored.
            if (mBooleanHasCollection) {    //已收藏 可以取消收藏
                mBooleanHasCollection = false;
                mImageSc.setImageResource(R.mipmap.public_btn_playsc);
            } else {
                mBooleanHasCollection = true;
                mImageSc.setImageResource(R.mipmap.public_btn_playsced);
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The capacity check runs off the UI thread; when the collection is full,
                        // any pending post-VIP action is cleared.
                        boolean vCollectEnough = CollectionUtils.getInstance().checkVolumeEnough(CGActivity.this);
                        if (!vCollectEnough) {
                            //收藏容量不足
                            setmRunnableAfterBuyVip(null);
                        }
                    }
                });
                // The guide appears once per user, the first time anything is marked, and fades
                // over seven seconds before being hidden.
                if (!SharedPreferencesUtil.getInstance(this).getHasShowGuideByUser()) { //没有显示过收藏引导
                    SharedPreferencesUtil.getInstance(this).setHasShowGuideByUser(true); //记录引导显示过
                    if (mGuidePicAnimation != null && mGuidePicAnimation.isRunning()) {
                        mGuidePicAnimation.stop();
                    }
                    mImageScGuide.setVisibility(View.VISIBLE);
                    mGuidePicAnimation = YoYo.with(Techniques.FadeOut)
                            .interpolate(new AccelerateInterpolator(10))
                            .duration(7000)
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mImageScGuide.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).playOn(mImageScGuide);
                }
            }
        }
    }

    //向服务器请求增加体力
    private void addTili(ISuccess iSussess) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "addTili");
        params.put("mtype", "cg");
        params.put("tl", mVideoRecoverTili + "");
        HttpUtil.getInstance().postFormRequest(CGActivity.this, "https://app.example//miniapp/com/tili.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                Gson gson = new Gson();
                TiLiBean tiLiBean = gson.fromJson(result, TiLiBean.class);
                if (tiLiBean == null) {
                    return;
                }
                if (tiLiBean.getStatus() == 0) {
                    if (iSussess != null) {
                        iSussess.success();
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(CGActivity.this, result);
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
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mTextTiLiCutDown != null) {
            mTextTiLiCutDown.reset();
        }
        //小画幅广告销毁
        try {
            AdPlayUtil.getInstance(this).hideXXLAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mAnswerQuestionAdapter != null) {
            mAnswerQuestionAdapter.release();
        }
        SoundPoolUtil.getInstance().release();
    }

    /**
     * 体力扣减动画
     */
    private void cutDownAnimation(Context context, final FrameLayout flParent, View cutBtn) {
        if (context == null || flParent == null || cutBtn == null) {
            return;
        }
        final ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.mipmap.cut_1);
        int imageViewSize = ScreenUtils.dp2px(context, 37);
        flParent.addView(imageView, new FrameLayout.LayoutParams(imageViewSize, imageViewSize));
        int[] parentCoordinate = new int[2];
        flParent.getLocationInWindow(parentCoordinate);
        int[] CurrentCoordinate = new int[2];
        cutBtn.getLocationInWindow(CurrentCoordinate);
        // Positions are made relative to the parent using window coordinates; the icon is centred
        // horizontally on the button with its centre on the button's top edge. Example: button at
        // x 100, width 120, icon 111 px gives 100 + 60 - 55 = 105.
        float startX = CurrentCoordinate[0] - parentCoordinate[0] + cutBtn.getWidth() / 2 - imageViewSize / 2;
        float startY = CurrentCoordinate[1] - parentCoordinate[1] - imageViewSize / 2;
        float endY = startY - ScreenUtils.dp2px(context, 25);

        // 创建路径
        Path path = new Path();
        path.moveTo(startX, startY);
        // The control point ((startX + startX) / 2, startY) equals the start point, so the path is
        // a straight vertical line from startY to endY.
        path.quadTo((startX + startX) / 2, startY, startX, endY);
        final PathMeasure pathMeasure = new PathMeasure(path, false);
        final float[] mCurrentPosition = new float[2];
        float length = pathMeasure.getLength();
        // 创建一个动画
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, length);
        // 设置时长
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new AccelerateInterpolator());

        // 添加监听
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();

                if (pathMeasure != null && imageView != null) {
                    pathMeasure.getPosTan(value, mCurrentPosition, null); // mCurrentPosition此时就是当前位置坐标
                    // The icon stays at the parent's top-left position and is moved only by
                    // translation, so the path coordinates apply directly.
                    imageView.setTranslationX(mCurrentPosition[0]);
                    imageView.setTranslationY(mCurrentPosition[1]);
                    // 透明度变化 不断减少
                    float alpha = 1 - value / length;
                    if (alpha <= 0.3f) {
                        alpha = 0.3f;
                    }
                    imageView.setAlpha(alpha);
                }
            }
        });
        // 开始执行动画
        valueAnimator.start();
        // Added right after start(), which is still in time because the end callback only fires on
        // a later frame.
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (flParent != null && imageView != null) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (10001 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                boolean payIsSuccess = data.getBooleanExtra("paysuccess", false);
                if (payIsSuccess) {
                    // The tili button loses its listener and the counts are cleared, because tili
                    // no longer applies after payment.
                    mFrameTiLiBtn.setOnClickListener(null);
                    mTextTiLiCutDown.reset();
                    mTextTiLiCutDown.setText("");
                    mTextTiliCnt.setText("");
                    mImageAddTiliIcon.setVisibility(View.GONE);
                    mImageWuXianTiliIcon.setVisibility(View.VISIBLE);
                    mImageTishiIcon.setVisibility(View.GONE);
                    try {
                        AdPlayUtil.getInstance(CGActivity.this).hideXXLAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The pending action runs once and the slot is emptied, so a later payment
                    // does not repeat it.
                    if (mRunnableAfterBuyVip != null) {
                        mRunnableAfterBuyVip.run();
                        mRunnableAfterBuyVip = null;
                    }
                }
            }
        }
    }

    /**
     * Overwrites any pending post-VIP action; passing null cancels it.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }
}
