/*
 * Runs a timed memorize-and-fill round game inside one activity: a start page gated by a daily
 * play allowance, a remember page with a ten-second countdown, a fill board built from a level
 * fetched from the server, and an end page after ten rounds. getLevelData clears the board through
 * levelClear and, on a status-0 reply, setLevelData builds the question cells and a shuffled
 * character pool and hands both to AnswerQuestionAdapter, which reports back through onGameSuccess
 * or onGameFailed. Each of those shows a two-second feedback overlay, then either calls gameEnd or
 * brings the remember page back and loads the next level 200 ms later. mHandler carries both the
 * countdown ticks and these delayed steps, and mBooleanCanGameClick is cleared before each button
 * action that starts a transition so a second tap is ignored until the code sets it again.
 * Purchase flows store their follow-up in mRunnableAfterBuyVip, which onActivityResult runs once
 * after a successful payment.
 */
package com.lz.localgameyydq.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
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
import com.lz.localgameyydq.R;
import com.lz.localgameyydq.adapter.AnswerQuestionAdapter;
import com.lz.localgameyydq.adapter.AnswerShowAdapter;
import com.lz.localgameyydq.adapter.QuestionShowAdapter;
import com.lz.localgameyydq.bean.ClickBean;
import com.lz.localgameyydq.bean.GameJsLevelBean;
import com.lz.localgameyydq.bean.YYBean;
import com.lz.localgameyydq.interfac.IOplayGameStatus;
import com.lz.localgameyydq.interfac.ISuccess;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyydq.utils.CalendarUtil;
import com.lz.localgameyydq.utils.ClickUtil;
import com.lz.localgameyydq.utils.CollectionUtils;
import com.lz.localgameyydq.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgameyydq.utils.HTTPUtils.HttpUtil;
import com.lz.localgameyydq.utils.JsonUtil;
import com.lz.localgameyydq.utils.LayoutParamsUtil;
import com.lz.localgameyydq.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgameyydq.utils.RequestFailStausUtil;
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
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * @desc : 速记界面
 */
public class SjActivity extends BaseActivity implements View.OnClickListener, IOplayGameStatus {
    /**
     * Message code for one countdown tick; startAddGameTime posts it one second ahead and the
     * handler re-posts it until the count reaches zero.
     */
    private static final int ADD_TIME_GAME = 102;
    /**
     * Seconds left on the remember page; set back to 10 in initView, levelClear and setLevelData
     * so each round starts a fresh countdown.
     */
    private int mIntJsTime = 10;
    /**
     * Main-looper handler, so tick handling and every postDelayed step here run on the UI thread.
     * Each tick takes one second off and re-arms the next: starting at 10, the first tick shows
     * "9" one second later and the tenth tick brings it to 0.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ADD_TIME_GAME) {
                mIntJsTime--;
                // At zero no further tick is posted, so the chain stops here; buttons stay locked
                // while the remember page slides away.
                if (mIntJsTime <= 0) {
                    mBooleanCanGameClick = false;
                    if (mTextCutDownTime != null) {
                        mTextCutDownTime.setText("0");
                    }
                    // The exit animation only plays if the page is still showing, so a page
                    // already hidden is not animated a second time.
                    if (mLinearRemenberPage != null && mLinearRemenberPage.getVisibility() == View.VISIBLE) {
                        Animation animation = AnimationUtils.loadAnimation(SjActivity.this, R.anim.splash_out);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mLinearRemenberPage.setVisibility(View.GONE);
                                // Buttons are unlocked only once the remember page is fully gone.
                                mBooleanCanGameClick = true;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        mLinearRemenberPage.startAnimation(animation);
                    }
                    // Returning without startAddGameTime ends the countdown chain for this round.
                    return;
                }
                if (mTextCutDownTime != null) {
                    mTextCutDownTime.setText("" + mIntJsTime);
                }
                // Schedules the next tick one second later; startAddGameTime drops any pending
                // tick first, so only one is ever queued.
                startAddGameTime();
            }
        }
    };

    //当前等级
    private TextView mTextLevel;
    /**
     * Holds the question cells that QuestionShowAdapter lays out for the current round; emptied in
     * levelClear.
     */
    private LinearLayout mLinearMiDi;
    /**
     * Overlay shown after a wrong answer; onGameFailed fades it out and levelClear hides it.
     */
    private FrameLayout mFrameError;
    /**
     * Overlay shown after a right answer, faded out by onGameSuccess.
     */
    private FrameLayout mFrameRight;
    /**
     * Parent of the shuffled character grid that AnswerShowAdapter builds each round.
     */
    private FrameLayout mFrameBottoomGridContainer;

    //获取等级的数据
    private String mStringYyid;
    /**
     * Level text saved into the YYBean when the level is collected.
     */
    private String mStringYanyu;
    /**
     * Decoded mimian followed by decoded midi with no separators; the fill indexes from the server
     * are positions in this string.
     */
    private String mStringAnswer;

    /**
     * Overlay that shows the level text during the countdown; slides in before each round and out
     * when the time runs out or the answer button is tapped.
     */
    private LinearLayout mLinearRemenberPage;
    private TextView mTextYanYu;
    private TextView mTextCutDownTime;

    /**
     * Mirrors the collection icon; set from a database lookup in setLevelData and flipped at once
     * on each collection click.
     */
    private boolean mBooleanHasCollection;
    private ImageView mImageSc;

    /**
     * Area below the grid whose measured height decides how tall the bottom ad container may be.
     */
    private FrameLayout mFrameBottom;
    private FrameLayout mFrameXXL;
    /**
     * Overlay showing the full answer, faded in and out after a wrong answer only.
     */
    private FrameLayout mFrameAnswerFloat;
    private TextView mTextAnswer;

    /**
     * First page shown; hidden by a slide-out once a game starts.
     */
    private LinearLayout mLinearSjStartPage;

    /**
     * End page shown by gameEnd with the number of rounds and right answers.
     */
    private FrameLayout mFrameTimeEndPage;
    private TextView mTextTimeEndTotalDatiCnt;
    private TextView mTextTimeEndRightDatiCnt;

    private FrameLayout mFrameTimeEndRePlay;
    /**
     * Visible only when a replay needs a rewarded ad; the replay click reads this visibility to
     * choose the path.
     */
    private ImageView mImageTimeendReplayAdIcon;

    //以下是可控制的属性
    private int mIntScreenWidth;

    /**
     * Ad id read from the ad preferences each round; empty means no bottom ad.
     */
    private String mStringXXLid;
    /**
     * Ad width and height in dp as handed to showXxlAd, derived from the pixel sizes in
     * setLevelData.
     */
    private int mIntXxlWidthDp;
    private int mIntXxlHeightDp;

    //游戏能否被点击
    private boolean mBooleanCanGameClick;

    /**
     * Six cells per row; spacing and cell size are computed from screen width in initView.
     */
    private int mIntBottomGridLineNum;
    private int mIntBottomGridJianju;
    private int mIntBottomGridSize;


    //总共答题
    private int mIntTotalQuestionCnt;
    //已经答对的题
    private int mIntAnswerRightCnt;

    //判断显示xxl广告位时，上次有设置过高度，并且设置的高度与本次不同，让xxl广告关闭
    private int mIntLastXXlHieght;

    /**
     * Lays out question cells from the level text, separators and fill indexes.
     */
    private QuestionShowAdapter mQuestionShowAdapter;
    /**
     * Lays out the character pool as a grid of cells.
     */
    private AnswerShowAdapter mAnswerShowAdapter;
    /**
     * Links question and answer cells and calls back onGameSuccess or onGameFailed; its own click
     * lock is set through setCanGameClick.
     */
    private AnswerQuestionAdapter mAnswerQuestionAdapter;

    /**
     * Handles of running fade animations, kept so a fade still in progress can be stopped before
     * the overlay is shown again.
     */
    private YoYo.YoYoString mErrorPicAnimation;
    private YoYo.YoYoString mRightPicAnimation;
    private YoYo.YoYoString mAnswerAnimation;

    /**
     * Action to run once after a successful purchase result; each setter call replaces the
     * previous one, so only the latest action runs.
     */
    private Runnable mRunnableAfterBuyVip;

    /**
     * End-page purchase row and its divider, shown together with the replay ad icon when the daily
     * allowance is used up.
     */
    private View mViewTimeEndCzvipFenGe;
    private LinearLayout mLinearTimeEndCzvip;
    private TextView mTextTimeEndClose;
    /**
     * Daily play limit for users who cannot use vip; starts at 3 and is replaced by tl_num from
     * the ad config. Zero or below is treated as no limit by both allowance checks.
     */
    private int mIntTLNum = 3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_sj);
        initView();
    }

    /**
     * Finds and sizes every view from the screen width, creates the adapters, and decides which
     * start-page buttons are shown. Buttons stay locked until that decision is made, right away
     * for vip users and after the ad config reply for others.
     */
    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        // Keeps the start buttons inert until the play allowance is known.
        mBooleanCanGameClick = false;

        // Pixel width of the screen; most sizes below are fractions of it on a 375 or 750 wide
        // design.
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);

        // Declared outside the blocks and assigned once so the allowance callback below can toggle
        // them.
        TextView tvNoTiliDes;
        View fenge;
        FrameLayout flNoTiliBtn;
        TextView tvStartBtn;
        LinearLayout llStartPageWuXianCntBtn;
        {
            //顶部背景
            LayoutParamsUtil.setFrameLayoutParams(findViewById(R.id.view_top_bg), ViewGroup.LayoutParams.MATCH_PARENT,
                    mIntScreenWidth * 340 / 750, null);

            //开始页面
            mLinearSjStartPage = findViewById(R.id.ll_sj_start_page);
            FrameLayout flBack = findViewById(R.id.fl_sj_start_page_back);
            // Pushes the start-page back button below the status bar plus 7/375 of the width.
            LayoutParamsUtil.setLinearLayoutParams(flBack, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    new int[]{0, StatusBarUtils.getStatusBarHeight(this) + mIntScreenWidth * 7 / 375, 0, 0});
            ImageView imageBack = findViewById(R.id.iv_sj_start_page_back);
            imageBack.setOnClickListener(this);

            tvNoTiliDes = findViewById(R.id.tv_sj_start_page_no_tili_des);
            fenge = findViewById(R.id.view_sj_start_page_no_tili_fenge);
            flNoTiliBtn = findViewById(R.id.fl_sj_start_page_no_tili_btn);
            flNoTiliBtn.setOnClickListener(this);
            tvStartBtn = findViewById(R.id.tv_sj_start_page_start_btn);
            tvStartBtn.setOnClickListener(this);

            llStartPageWuXianCntBtn = findViewById(R.id.ll_start_page_czvip_wuxiantili);
            llStartPageWuXianCntBtn.setOnClickListener(this);
        }

        {
            //title
            FrameLayout flTitle = findViewById(R.id.fl_title);
            LayoutParamsUtil.setFrameLayoutParams(flTitle, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    new int[]{0, StatusBarUtils.getStatusBarHeight(this) + mIntScreenWidth * 7 / 375, 0, 0});
            ImageView imageBack = findViewById(R.id.iv_back);
            imageBack.setOnClickListener(this);
            imageBack.setOnClickListener(this);
            mTextLevel = findViewById(R.id.tv_current_level);
        }

        // Question area height: screen width minus 36 dp of side margins, scaled by 480/678. At
        // 1080 px and 3 px per dp: (1080 - 108) * 480 / 678 = 688 px.
        int questionContentHeight = (mIntScreenWidth - ScreenUtils.dp2px(SjActivity.this, 36)) * 480 / 678;
        {
            FrameLayout flTopQuestionContent = findViewById(R.id.fl_top_question_content);
            int px = ScreenUtils.dp2px(this, 18);
            // The 18 dp side margins add up to the 36 dp taken off the height formula above; the
            // top margin is 90/375 of the width.
            LayoutParamsUtil.setLinearLayoutParams(flTopQuestionContent, ViewGroup.LayoutParams.MATCH_PARENT, questionContentHeight,
                    new int[]{px, mIntScreenWidth * 90 / 375, px, 0});

            mLinearMiDi = findViewById(R.id.ll_midi);
        }

        {
            //答错页面
            mFrameError = findViewById(R.id.fl_top_wrong);

            //字体加粗
            TextView wrong1 = findViewById(R.id.tv_wrong1);
            TextView wrong2 = findViewById(R.id.tv_wrong2);
            TextView wrong3 = findViewById(R.id.tv_wrong3);
            wrong1.getPaint().setFakeBoldText(true);
            wrong2.getPaint().setFakeBoldText(true);
            wrong3.getPaint().setFakeBoldText(true);

            LinearLayout llContainer = findViewById(R.id.ll_wrong);
            // Lifts the wrong-answer text by 30/240 of the question height, 86 px for a 688 px
            // area.
            LayoutParamsUtil.setFrameLayoutParams(llContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    new int[]{0, 0, 0, questionContentHeight * 30 / 240});
        }

        {
            //答对页面
            mFrameRight = findViewById(R.id.fl_top_right);

            //字体加粗
            TextView right1 = findViewById(R.id.tv_right1);
            TextView right2 = findViewById(R.id.tv_right2);
            TextView right3 = findViewById(R.id.tv_right3);
            right1.getPaint().setFakeBoldText(true);
            right2.getPaint().setFakeBoldText(true);
            right3.getPaint().setFakeBoldText(true);

            LinearLayout llContainer = findViewById(R.id.ll_right);
            // Same lift as the wrong-answer text so both overlays line up.
            LayoutParamsUtil.setFrameLayoutParams(llContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    new int[]{0, 0, 0, questionContentHeight * 30 / 240});
        }

        {
            //答案容器
            mFrameBottoomGridContainer = findViewById(R.id.fl_bottom_grid_container);

            // Cell size is the width left after two 36/375 side margins and five gaps, split six
            // ways. At 1080 px: gap = 25, margins = 207, (1080 - 207 - 125) / 6 = 124 px per cell.
            mIntBottomGridLineNum = 6;
            mIntBottomGridJianju = 9 * mIntScreenWidth / 375;
            mIntBottomGridSize = (mIntScreenWidth - 36 * mIntScreenWidth * 2 / 375 - (mIntBottomGridLineNum - 1) * mIntBottomGridJianju)
                    / mIntBottomGridLineNum;
        }


        {//记忆页面
            mLinearRemenberPage = findViewById(R.id.ll_remenber_page);
            mTextYanYu = findViewById(R.id.tv_yanyu);
            mTextCutDownTime = findViewById(R.id.tv_cutdown_time);

            FrameLayout flYanyu = findViewById(R.id.fl_yanyu);
            // Text box is 478/750 of the width; the collection button below is offset by 82/478 of
            // that height from the top and 47/375 of the width from the right.
            int height = mIntScreenWidth * 478 / 750;
            LayoutParamsUtil.setLinearLayoutParams(flYanyu, ViewGroup.LayoutParams.MATCH_PARENT, height,
                    null);

            LinearLayout llSc = findViewById(R.id.ll_sc);
            LayoutParamsUtil.setFrameLayoutParams(llSc, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    new int[]{0, height * 82 / 478, mIntScreenWidth * 47 / 375, 0});
            llSc.setOnClickListener(this);
            mImageSc = findViewById(R.id.iv_sc);

            TextView tvStart = findViewById(R.id.tv_start_answer);
            tvStart.setOnClickListener(this);
        }

        {//答案浮层
            //广告底部容器
            mFrameBottom = findViewById(R.id.fl_bottom);
            mFrameXXL = findViewById(R.id.fl_xxl);

            // The answer overlay sits just under the question area: its height, plus its
            // 90/375-width top margin, plus 22 dp.
            mFrameAnswerFloat = findViewById(R.id.fl_answer_float);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFrameAnswerFloat.getLayoutParams();
            layoutParams.topMargin = questionContentHeight + mIntScreenWidth * 90 / 375 + ScreenUtils.dp2px(SjActivity.this, 22);
            mFrameAnswerFloat.setLayoutParams(layoutParams);

            FrameLayout flAnswerContainer = findViewById(R.id.fl_answer_container);
            // Answer box height is (width - 60 dp) * 306 / 634.
            int height = (mIntScreenWidth - ScreenUtils.dp2px(SjActivity.this, 60)) * 306 / 634;
            LayoutParamsUtil.setFrameLayoutParams(flAnswerContainer, ViewGroup.LayoutParams.MATCH_PARENT, height, null);

            mTextAnswer = findViewById(R.id.tv_yanyu_answer);
        }

        {//答题结束显示
            mFrameTimeEndPage = findViewById(R.id.fl_time_end_float);
            mTextTimeEndTotalDatiCnt = findViewById(R.id.tv_time_end_has_dati);
            mTextTimeEndRightDatiCnt = findViewById(R.id.tv_time_end_best_dati);
            mFrameTimeEndRePlay = findViewById(R.id.fl_time_end_replay);
            mFrameTimeEndRePlay.setOnClickListener(this);
            mTextTimeEndClose = findViewById(R.id.tv_time_end_close);
            mTextTimeEndClose.setOnClickListener(this);
            mImageTimeendReplayAdIcon = findViewById(R.id.iv_time_end_replay_ad_icon);

            mViewTimeEndCzvipFenGe = findViewById(R.id.view_time_end_czvip_fenge);
            mLinearTimeEndCzvip = findViewById(R.id.ll_time_end_czvip);
            mLinearTimeEndCzvip.setOnClickListener(this);
        }

        // Counters and adapters are set up before any level loads, since setLevelData uses all
        // three adapters.
        mIntJsTime = 10;
        mIntTotalQuestionCnt = 0;
        mIntAnswerRightCnt = 0;
        mQuestionShowAdapter = new QuestionShowAdapter();
        mAnswerShowAdapter = new AnswerShowAdapter();
        mAnswerQuestionAdapter = new AnswerQuestionAdapter();
        //速记答错时不增加
        mAnswerQuestionAdapter.setResumeLevelWhenWrong(false);

        // Vip users skip the allowance check: only the plain start button shows and buttons unlock
        // at once.
        if (UserAccountUtil.canUseVip(this)) {
            tvNoTiliDes.setVisibility(View.GONE);
            fenge.setVisibility(View.GONE);
            tvStartBtn.setVisibility(View.VISIBLE);
            flNoTiliBtn.setVisibility(View.GONE);
            llStartPageWuXianCntBtn.setVisibility(View.GONE);
            mBooleanCanGameClick = true;
        } else {
            // Other users wait for the ad config, which may change mIntTLNum; its callback runs
            // after a parsed reply, an empty body or a network failure, so the start page is
            // unlocked in each of those cases.
            getAdConfig(new ISuccess() {
                @Override
                public void success() {

                    // Compares now with the time of the last spent play; on a new day the spent
                    // count goes back to 0 and the plain start button shows.
                    boolean sameData = CalendarUtil.isSameData(System.currentTimeMillis(), SharedPreferencesUtil.getInstance(SjActivity.this).getSpentSjTiliTimeByUser());
                    if (!sameData) {
                        //与上次消耗体力不是同一天
                        SharedPreferencesUtil.getInstance(SjActivity.this).setSpendSjTiLiCntByUser(0);
                        tvNoTiliDes.setVisibility(View.GONE);
                        fenge.setVisibility(View.GONE);
                        tvStartBtn.setVisibility(View.VISIBLE);
                        flNoTiliBtn.setVisibility(View.GONE);
                        llStartPageWuXianCntBtn.setVisibility(View.GONE);
                    } else {
                        int spendSjTiLiCntByUser = SharedPreferencesUtil.getInstance(SjActivity.this).getSpendSjTiLiCntByUser();

                        // Same day: playable while the limit is zero or below or spent plays are
                        // under it. With a limit of 3, 2 spent shows the start button; 3 spent
                        // shows the no-allowance text, the rewarded-ad button and the purchase
                        // button instead.
                        if (mIntTLNum <= 0 || spendSjTiLiCntByUser < mIntTLNum) {
                            tvNoTiliDes.setVisibility(View.GONE);
                            fenge.setVisibility(View.GONE);
                            tvStartBtn.setVisibility(View.VISIBLE);
                            flNoTiliBtn.setVisibility(View.GONE);
                            llStartPageWuXianCntBtn.setVisibility(View.GONE);
                        } else {
                            tvNoTiliDes.setVisibility(View.VISIBLE);
                            fenge.setVisibility(View.VISIBLE);
                            tvStartBtn.setVisibility(View.GONE);
                            flNoTiliBtn.setVisibility(View.VISIBLE);
                            llStartPageWuXianCntBtn.setVisibility(View.VISIBLE);
                        }
                    }

                    // Unlocked in every branch once the buttons are decided.
                    mBooleanCanGameClick = true;
                }
            });
        }
    }

    /**
     * Fetches the ad config for this scene and takes its play limit; iOnSuccess is invoked after
     * an empty body, after any status, and after a network failure, so callers can go on in each
     * case.
     */
    private void getAdConfig(ISuccess iOnSuccess) {
        HashMap<String, String> mapUerInfo = new HashMap<>();
        mapUerInfo.put("action", "getAdConfig");
        mapUerInfo.put("scene", "finish_page_sj");
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//webservice/config/adConfig.ashx", mapUerInfo, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body, like a network failure, still unblocks the start page.
                if (TextUtils.isEmpty(result)) {
                    if (iOnSuccess != null) {
                        iOnSuccess.success();
                    }
                    return;
                }
                JSONObject jsonObjectGames = new JSONObject(result);
                int status = JsonUtil.getIntInJson(jsonObjectGames, "status", -1);
                // Only status 0 changes the limit; any other status keeps the current value.
                if (status == 0) {
                    // "8" is passed as the fallback when tl_num is absent from the reply.
                    String tlNum = JsonUtil.getStringInJson(jsonObjectGames, "tl_num", "8");
                    if (!TextUtils.isEmpty(tlNum)) {
                        mIntTLNum = Integer.parseInt(tlNum);
                    }
                }
                if (iOnSuccess != null) {
                    iOnSuccess.success();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // The toast is shown and the callback still runs, so the start page does not stay
                // locked.
                ToastUtils.showShortToast("网络异常，请检查当前网络");
                if (iOnSuccess != null) {
                    iOnSuccess.success();
                }
            }
        });
    }

    /**
     * Clears the current round first, then asks the server for the next level; only a status-0
     * reply builds a round. An empty body or a network failure leaves the board cleared with no
     * new level.
     */
    private void getLevelData() {
        levelClear();

        //执行网络请求
        HashMap<String, String> mapUerInfo = new HashMap<>();
        mapUerInfo.put("action", "queryNextYy");
        mapUerInfo.put("mtype", "sj");
        mapUerInfo.put("classid", "0");
        HttpUtil.getInstance().postFormRequest(SjActivity.this, "https://api.example//miniapp/yy/yy.ashx", mapUerInfo, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // Parsed with mGson; any other status is handed to RequestFailStausUtil with the
                // raw body.
                GameJsLevelBean gameLevelBean = mGson.fromJson(result, GameJsLevelBean.class);
                if (gameLevelBean.getStatus() == 0) {
                    setLevelData(gameLevelBean);
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(SjActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }

    /**
     * Builds one round from a level: stores its id and text, fills the remember page and answer
     * overlay, lays out question cells and the character pool, restarts the countdown, places the
     * bottom ad, and unlocks clicks.
     */
    private void setLevelData(GameJsLevelBean gameLevelBean) {
        if (gameLevelBean == null) {
            return;
        }
        mStringYyid = gameLevelBean.getYyid();
        mStringYanyu = gameLevelBean.getYanyu();
        //设置是否收藏
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (gameLevelBean != null) {
                    final String yyid = gameLevelBean.getYyid();
                    final boolean hasCollect = DbService.getInstance(SjActivity.this).hasCollectYy(yyid);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int imageResource;
                            if (hasCollect) {
                                mBooleanHasCollection = true;
                                imageResource = R.mipmap.index_icon_sced;
                            } else {
                                mBooleanHasCollection = false;
                                imageResource = R.mipmap.index_icon_sc;
                            }
                            if (mImageSc != null) {
                                mImageSc.setVisibility(View.VISIBLE);
                                mImageSc.setImageResource(imageResource);
                            }
                        }
                    });
                }
            }
        });

        // Both halves arrive URL-encoded; an empty or missing half stays "" so the concatenations
        // below still work.
        String mimian = gameLevelBean.getMimian();
        String mimianUtf = "";
        if (!TextUtils.isEmpty(mimian)) {
            mimianUtf = URLDecoder.decode(mimian);
        }

        String midi = gameLevelBean.getMidi();
        String midiUtf = "";
        if (!TextUtils.isEmpty(midi)) {
            midiUtf = URLDecoder.decode(midi);
        }

        // Plain answer with no punctuation, so fill indexes count only answer characters.
        mStringAnswer = mimianUtf + midiUtf;

        // Display text: with both halves "AB" and "CD" it becomes "AB，\nCD。"; with only the first
        // it is "AB，"; with only the second it is "CD" with no punctuation.
        String strAnswer = "";
        if (!TextUtils.isEmpty(mimianUtf)) {
            strAnswer += mimianUtf + "，";
        }
        if (!TextUtils.isEmpty(midiUtf)) {
            if (!TextUtils.isEmpty(strAnswer) && strAnswer.contains("，")) {
                strAnswer += "\n" + midiUtf + "。";
            } else {
                strAnswer += midiUtf;
            }
        }

        if (TextUtils.isEmpty(strAnswer)) {
            mTextYanYu.setText("");
            mTextAnswer.setText("");
        } else {
            mTextAnswer.setText(strAnswer);
            // On the remember page the first character is drawn at 26 dp in its own color; the
            // answer overlay gets the same text with no span.
            SpannableStringBuilder span = new SpannableStringBuilder(strAnswer);
            TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(null,
                    Typeface.NORMAL, ScreenUtils.dp2px(SjActivity.this, 26), ColorStateList.valueOf(Color.parseColor("#ffe477")),
                    null);
            // Spanning index 0 to 1 needs a non-empty string, which the empty check above
            // guarantees.
            span.setSpan(textAppearanceSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            mTextYanYu.setText(span);
        }

        // Counts rounds loaded, right or wrong, and is shown as the level number: the third round
        // shows "3". gameEnd is reached once this hits 10.
        mIntTotalQuestionCnt++;
        String strLevel = "" + mIntTotalQuestionCnt;

        mTextLevel.setText(strLevel);

        // Parallel arrays for the question layout: both halves give separators ["，", "。"], only
        // the first gives ["，"], only the second gives none.
        List<String> yys = new ArrayList<>();
        List<String> fengefus = new ArrayList<>();
        if (!TextUtils.isEmpty(mimianUtf)) {
            yys.add(mimianUtf);
            fengefus.add("，");
        }
        if (!TextUtils.isEmpty(midiUtf)) {
            if (fengefus.size() > 0) {
                fengefus.add("。");
            }
            yys.add(midiUtf);
        }

        String[] yysStr = yys.toArray(new String[yys.size()]);
        String[] fengefusStr = fengefus.toArray(new String[fengefus.size()]);

        // Fill indexes are positions in mStringAnswer; the same list goes to QuestionShowAdapter
        // and drives the pool trimming below.
        List<Integer> fill = gameLevelBean.getFills();

        List<QuestionShowAdapter.QuestionGrid> questionGrids = mQuestionShowAdapter.showQuestion(this, mLinearMiDi,
                ScreenUtils.dp2px(this, 30), yysStr, fengefusStr, fill);


        // Extra strings, decoded and appended to the answer, become characters in the pool that
        // match no answer position.
        List<String> grx = gameLevelBean.getGrx();

        //答案信息
        String strAnwsers = mStringAnswer;
        if (grx != null && grx.size() > 0) {
            for (String l : grx) {
                String answer = URLDecoder.decode(l);
                strAnwsers += answer;
            }
        }

        // Each char becomes one pool cell, so the pool holds every answer character plus every
        // extra one.
        char[] chars = strAnwsers.toCharArray();
        List<String> answersList = new ArrayList<>();
        if (chars != null) {
            for (int i = 0; i < chars.length; i++) {
                answersList.add("" + chars[i]);
            }
        }

        // Shuffled first, then for each fill index one matching character is removed;
        // List.remove(Object) drops the first match. Answer "ABCA" with fills [0, 2] drops one "A"
        // and the "C", leaving "B" and one "A".
        Collections.shuffle(answersList);
        // The whole trim is skipped when there are more fill indexes than answer characters, and
        // an index past the end is skipped on its own.
        if (fill != null && fill.size() <= mStringAnswer.length()) {
            for (int i = 0; i < fill.size(); i++) {
                int cutIndex = fill.get(i);
                if (cutIndex < mStringAnswer.length() && answersList.contains("" + mStringAnswer.charAt(cutIndex))) {
                    answersList.remove("" + mStringAnswer.charAt(cutIndex));
                }
            }
        }

        // Lays the pool out six per row with the cell size and gap computed in initView.
        List<AnswerShowAdapter.AnswerGrids> answerGrids = mAnswerShowAdapter.showAnsers(this, mFrameBottoomGridContainer, answersList,
                mIntScreenWidth, mIntBottomGridLineNum, mIntBottomGridSize, mIntBottomGridJianju);
        // Links this round's question and answer cells and registers this activity for the success
        // and failure callbacks.
        mAnswerQuestionAdapter.setAnswerQuestionLevel(this, questionGrids, answerGrids, this);

        // The countdown restarts from 10 for every round.
        mIntJsTime = 10;
        mTextCutDownTime.setText("10");
        startAddGameTime();

        //xxl
        mStringXXLid = LzAdAndOcpcSharedPreferencesUtil.getInstance(SjActivity.this).getCsjXxlId();
        if (!TextUtils.isEmpty(mStringXXLid) && !UserAccountUtil.canUseVip(this)) {
            // Waits for layout so the bottom area has a real height, and removes itself so it runs
            // once per round.
            mFrameBottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mFrameBottom.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    int height = mFrameBottom.getHeight();
                    // Zero height means no room, so no ad is placed this round.
                    if (height <= 0) {
                        return;
                    }
                    // Ad width is the screen minus 24 dp and its height 211/375 of that, capped to
                    // leave 12 dp. At 1080 px and 3 px per dp: width 1008, height 567; a 500 px
                    // area lowers the height to 500 - 36 = 464.
                    int xxlW = mIntScreenWidth - ScreenUtils.dp2px(SjActivity.this, 24);
                    mIntXxlWidthDp = ScreenUtils.px2dp(SjActivity.this, xxlW);
                    int xxlH = 211 * xxlW / 375;

                    if (height < xxlH + ScreenUtils.dp2px(SjActivity.this, 12)) {
                        xxlH = height - ScreenUtils.dp2px(SjActivity.this, 12);
                    }
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFrameXXL.getLayoutParams();
                    layoutParams.height = xxlH;
                    mFrameXXL.setLayoutParams(layoutParams);

                    //判断上次高度与本次高度不等，将xxl隐藏掉
                    boolean needShowNew = mIntLastXXlHieght <= 0 || mIntLastXXlHieght == xxlH;
                    mIntLastXXlHieght = xxlH;
                    if (!needShowNew) {
                        AdPlayUtil.getInstance(SjActivity.this).hideXXLAd();
                    }

                    // Converted back to dp because showXxlAd takes dp sizes.
                    mIntXxlHeightDp = ScreenUtils.px2dp(SjActivity.this, xxlH);

                    //容器中还没有广告时，展示底部xxl广告
                    if (mFrameXXL.getChildCount() <= 0) {
                        AdPlayUtil.getInstance(SjActivity.this).showXxlAd(SjActivity.this, mFrameXXL, mIntXxlWidthDp, mIntXxlHeightDp, new AdPlayUtil.AdPlayStatus() {
                            @Override
                            public void playSuccess(AdSuccessBean adSuccessBean) {

                            }

                            @Override
                            public void playFailed(AdErrorBean adErrorBean) {

                            }

                            @Override
                            public void playShow(AdShowBean adShow) {
                                if (adShow != null) {
                                    String codeId = adShow.getCodeid();
                                    // Each shown ad is reported under the "xxl_sj" placement.
                                    GameActionUpLoadUtil.submitAdAction(SjActivity.this, "xxl_sj", "type_csj_xxl", codeId, 0);
                                }
                            }
                        });
                    }
                }
            });
        }

        // Both the activity buttons and the grid are unlocked only after the round is fully built.
        mBooleanCanGameClick = true;
        mAnswerQuestionAdapter.setCanGameClick(true);
    }

    /**
     * No action is taken on a single grid tap.
     */
    @Override
    public void onGridClick() {

    }

    /**
     * Wrong answer: flashes the wrong overlay and the full answer, then after two seconds either
     * ends the game or starts the next round. No server update and no right-count change happen
     * here.
     */
    @Override
    public void onGameFailed() {
        if (mErrorPicAnimation != null && mErrorPicAnimation.isRunning()) {
            mErrorPicAnimation.stop();
        }
        // Alpha goes back to 1 because the previous fade left the view fully transparent.
        mFrameError.setAlpha(1);
        mFrameError.setVisibility(View.VISIBLE);
        // An AccelerateInterpolator of factor 10 follows t to the 20th power, so the overlay stays
        // almost opaque for most of the two seconds and drops at the end.
        mErrorPicAnimation = YoYo.with(Techniques.FadeOut)
                .interpolate(new AccelerateInterpolator(10))
                .duration(2000)
                .playOn(mFrameError);

        if (mAnswerAnimation != null && mAnswerAnimation.isRunning()) {
            mAnswerAnimation.stop();
        }
        mFrameAnswerFloat.setAlpha(1);
        mFrameAnswerFloat.setVisibility(View.VISIBLE);

        mAnswerAnimation = YoYo.with(Techniques.FadeOut)
                .interpolate(new AccelerateInterpolator(10))
                .duration(2000)
                .playOn(mFrameAnswerFloat);


        // The two-second delay matches the fade; the 200 ms delay lets the remember page start
        // sliding in before levelClear empties the board.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A failed round still counts, since mIntTotalQuestionCnt counts rounds loaded
                // rather than rounds won.
                if (mIntTotalQuestionCnt >= 10) {
                    gameEnd();
                } else {
                    mLinearRemenberPage.setVisibility(View.VISIBLE);
                    mLinearRemenberPage.clearAnimation();
                    Animation animation = AnimationUtils.loadAnimation(SjActivity.this, R.anim.main_in);
                    mLinearRemenberPage.startAnimation(animation);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getLevelData();
                        }
                    }, 200);
                }
            }
        }, 2000);
    }

    /**
     * Right answer: bumps the right count, flashes the right overlay, reports progress to the
     * server, and records the level id locally; the next step is scheduled from the server
     * callback.
     */
    @Override
    public void onGameSuccess() {
        mIntAnswerRightCnt++;
        if (mRightPicAnimation != null && mRightPicAnimation.isRunning()) {
            mRightPicAnimation.stop();
        }
        mFrameRight.setAlpha(1);
        mFrameRight.setVisibility(View.VISIBLE);
        mRightPicAnimation = YoYo.with(Techniques.FadeOut)
                .interpolate(new AccelerateInterpolator(10))
                .duration(2000)
                .playOn(mFrameRight);

        // The next round is scheduled from this callback, which also runs after the toast of a
        // network failure, so the game goes on.
        upDateUserLevel(new ISuccess() {
            @Override
            public void success() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same ten-round check and transition as in onGameFailed.
                        if (mIntTotalQuestionCnt >= 10) {
                            gameEnd();
                        } else {
                            mLinearRemenberPage.setVisibility(View.VISIBLE);
                            mLinearRemenberPage.clearAnimation();
                            Animation animation = AnimationUtils.loadAnimation(SjActivity.this, R.anim.main_in);
                            mLinearRemenberPage.startAnimation(animation);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getLevelData();
                                }
                            }, 200);
                        }
                    }
                }, 2000);
            }
        });


        // Runs on a worker thread; any exception is printed and the game goes on.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Stores the level id with type "3" in the local database.
                    DbService.getInstance(SjActivity.this).insertYYid(mStringYyid, "3");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the end page with this game's totals and stores a new best. Buttons stay locked until
     * the page has animated in.
     */
    private void gameEnd() {
        mBooleanCanGameClick = false;
        //游戏结束界面
        if (UserAccountUtil.canUseVip(SjActivity.this)) {
            mImageTimeendReplayAdIcon.setVisibility(View.INVISIBLE);
            mViewTimeEndCzvipFenGe.setVisibility(View.GONE);
            mLinearTimeEndCzvip.setVisibility(View.GONE);
        } else {
            boolean sameData = CalendarUtil.isSameData(System.currentTimeMillis(), SharedPreferencesUtil.getInstance(SjActivity.this).getSpentSjTiliTimeByUser());
            if (!sameData) {
                //与上次消耗体力不是同一天
                mImageTimeendReplayAdIcon.setVisibility(View.INVISIBLE);
                mViewTimeEndCzvipFenGe.setVisibility(View.GONE);
                mLinearTimeEndCzvip.setVisibility(View.GONE);
            } else {
                int spendSjTiLiCntByUser = SharedPreferencesUtil.getInstance(SjActivity.this).getSpendSjTiLiCntByUser();
                if (mIntTLNum <= 0 || spendSjTiLiCntByUser < mIntTLNum) {
                    mImageTimeendReplayAdIcon.setVisibility(View.INVISIBLE);
                    mViewTimeEndCzvipFenGe.setVisibility(View.GONE);
                    mLinearTimeEndCzvip.setVisibility(View.GONE);
                } else {
                    mImageTimeendReplayAdIcon.setVisibility(View.VISIBLE);
                    mViewTimeEndCzvipFenGe.setVisibility(View.VISIBLE);
                    mLinearTimeEndCzvip.setVisibility(View.VISIBLE);
                }
            }
        }
        // Totals are set before the page animates in.
        mFrameTimeEndPage.setVisibility(View.VISIBLE);
        mTextTimeEndTotalDatiCnt.setText("" + mIntTotalQuestionCnt);
        mTextTimeEndRightDatiCnt.setText("" + mIntAnswerRightCnt);

        //判断是否为最佳，更改值
        String suJiBestResultByUser = SharedPreferencesUtil.getInstance(SjActivity.this).getSuJiBestResultByUser();
        if (mIntAnswerRightCnt > Integer.parseInt(suJiBestResultByUser)) {
            SharedPreferencesUtil.getInstance(SjActivity.this).setSuJiBestResultByUser("" + mIntAnswerRightCnt);
        }


        // Clearing first lets a repeated end page restart its entry animation.
        mFrameTimeEndPage.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.main_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBooleanCanGameClick = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mFrameTimeEndPage.startAnimation(animation);
    }


    /**
     * Reports one more level cleared for the "sj" mode. The callback fires for any response body,
     * without checking its status, and after a network failure.
     */
    private void upDateUserLevel(final ISuccess iSuccess) {
        //执行网络请求
        HashMap<String, String> mapUerInfo = new HashMap<>();
        mapUerInfo.put("action", "updateUserLevel");
        mapUerInfo.put("level", "1");
        mapUerInfo.put("mtype", "sj");
        mapUerInfo.put("classid", "0");
        HttpUtil.getInstance().postFormRequest(SjActivity.this, "https://api.example//miniapp/yy/yy.ashx", mapUerInfo, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (iSuccess != null) {
                    iSuccess.success();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
                if (iSuccess != null) {
                    iSuccess.success();
                }
            }
        });
    }

    /**
     * Resets per-round state and empties the board before a new level loads. The running totals
     * mTotalQuestionCnt and mIntAnswerRightCnt are left alone so they build up across rounds.
     */
    private void levelClear() {
        // Both the activity buttons and the grid adapter are locked here; setLevelData unlocks
        // them once the new round is built.
        mBooleanCanGameClick = false;
        mBooleanHasCollection = false;

        mStringYyid = "";
        mStringYanyu = "";
        mStringAnswer = "";
        mIntJsTime = 10;

        // The collection icon is hidden until setLevelData finds the new level's state.
        if (mImageSc != null) {
            mImageSc.setVisibility(View.GONE);
        }

        if (mQuestionShowAdapter != null) {
            mQuestionShowAdapter.clearLevel();
        }
        if (mLinearMiDi != null) {
            mLinearMiDi.removeAllViews();
        }
        if (mAnswerShowAdapter != null) {
            mAnswerShowAdapter.clearLevel();
        }
        if (mFrameBottoomGridContainer != null) {
            mFrameBottoomGridContainer.removeAllViews();
        }
        if (mAnswerQuestionAdapter != null) {
            mAnswerQuestionAdapter.clearLevel();
            mAnswerQuestionAdapter.setCanGameClick(false);
        }
        if (mFrameError != null) {
            mFrameError.setVisibility(View.INVISIBLE);
        }
        if (mFrameRight != null) {
            mFrameRight.setVisibility(View.INVISIBLE);
        }

        if (mFrameAnswerFloat != null) {
            mFrameAnswerFloat.setVisibility(View.INVISIBLE);
        }

        if (mTextCutDownTime != null) {
            mTextCutDownTime.setText("10");
        }

        if (mTextYanYu != null) {
            mTextYanYu.setText("");
        }

        if (mTextAnswer != null) {
            mTextAnswer.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        // Returns early when mAntiShake.check reports this view, so that click is dropped.
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        // Both back buttons and the end-page close button finish the activity.
        if (id == R.id.iv_sj_start_page_back
                || id == R.id.iv_back
                || id == R.id.tv_time_end_close) {
            finish();
        } else if (id == R.id.ll_start_page_czvip_wuxiantili) {
            setmRunnableAfterBuyVip(new Runnable() {
                @Override
                public void run() {
                    getLevelData();

                    mLinearSjStartPage.setVisibility(View.VISIBLE);
                    {//开始页面退出的动画
                        Animation animation = AnimationUtils.loadAnimation(SjActivity.this, R.anim.splash_out);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mLinearSjStartPage.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        mLinearSjStartPage.startAnimation(animation);
                    }


                }
            });
            // The purchase flow is started through ClickUtil with method "czVip"; its result comes
            // back through onActivityResult.
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(this, clickBean);
        } else if (id == R.id.tv_sj_start_page_start_btn
                || id == R.id.fl_sj_start_page_no_tili_btn) {
            if (!mBooleanCanGameClick) {
                return;
            }
            mBooleanCanGameClick = false;

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    getLevelData();

                    // Non-vip users spend one play and stamp the time; the stamp is what the
                    // same-day check reads on the next visit.
                    if (!UserAccountUtil.canUseVip(SjActivity.this)) {
                        SharedPreferencesUtil.getInstance(SjActivity.this).setSpendSjTiLiCntByUser(SharedPreferencesUtil.getInstance(SjActivity.this).getSpendSjTiLiCntByUser() + 1);
                        SharedPreferencesUtil.getInstance(SjActivity.this).setSpentSjTiliTimeByUser(System.currentTimeMillis());
                    }

                    // Made visible before the slide-out so the animation plays even if the page
                    // was hidden.
                    mLinearSjStartPage.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(SjActivity.this, R.anim.splash_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mLinearSjStartPage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mLinearSjStartPage.startAnimation(animation);
                }
            };

            // The plain start button runs at once; the other button first needs a finished
            // rewarded ad.
            if (id == R.id.tv_sj_start_page_start_btn) {
                runnable.run();
            } else {
                AdPlayUtil.getInstance(this).playJlAd(this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        //看过广告，设置清空次数
                        SharedPreferencesUtil.getInstance(SjActivity.this).setSpendSjTiLiCntByUser(0);
                        runnable.run();

                        // A finished ad is reported under "more_chance_tz_sj" with its type, code
                        // id and click count.
                        if (adSuccessBean != null) {
                            String codeId = adSuccessBean.getCodeid();
                            String type = adSuccessBean.getType();
                            int clickCnt = adSuccessBean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(SjActivity.this, "more_chance_tz_sj", type, codeId, clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        // A failed ad unlocks the buttons again; the toast is skipped for error
                        // code -1.
                        mBooleanCanGameClick = true;
                        if (adErrorBean != null) {
                            if (adErrorBean.getErrorCode() != -1) {
                                ToastUtils.showShortToast("广告加载失败");
                            }
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adShow) {

                    }
                });
            }
        } else if (id == R.id.tv_start_answer) {
            // Start answering: stops the countdown and slides the remember page out early. The
            // flag is cleared here and left for the next setLevelData or the end page to set
            // again.
            if (!mBooleanCanGameClick) {
                return;
            }
            mBooleanCanGameClick = false;
            cancleAddGameTime();

            {//记忆页面退出的动画
                mLinearRemenberPage.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(SjActivity.this, R.anim.splash_out);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mLinearRemenberPage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mLinearRemenberPage.startAnimation(animation);
            }
        } else if (id == R.id.fl_time_end_replay) {
            if (!mBooleanCanGameClick) {
                return;
            }
            mBooleanCanGameClick = false;

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    mFrameTimeEndPage.setVisibility(View.GONE);
                    if (!UserAccountUtil.canUseVip(SjActivity.this)) {
                        SharedPreferencesUtil.getInstance(SjActivity.this).setSpendSjTiLiCntByUser(SharedPreferencesUtil.getInstance(SjActivity.this).getSpendSjTiLiCntByUser() + 1);
                        SharedPreferencesUtil.getInstance(SjActivity.this).setSpentSjTiliTimeByUser(System.currentTimeMillis());
                    }

                    mIntAnswerRightCnt = 0;
                    mIntTotalQuestionCnt = 0;
                    mLinearRemenberPage.setVisibility(View.VISIBLE);
                    mLinearRemenberPage.clearAnimation();
                    Animation animation = AnimationUtils.loadAnimation(SjActivity.this, R.anim.main_in);
                    mLinearRemenberPage.startAnimation(animation);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getLevelData();
                        }
                    }, 200);
                }
            };

            // The ad icon's visibility, set by gameEnd, decides whether replay needs a rewarded ad
            // first.
            if (mImageTimeendReplayAdIcon.getVisibility() == View.VISIBLE) {
                AdPlayUtil.getInstance(this).playJlAd(this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        //看过广告，设置清空次数
                        SharedPreferencesUtil.getInstance(SjActivity.this).setSpendSjTiLiCntByUser(0);
                        runnable.run();

                        if (adSuccessBean != null) {
                            String codeId = adSuccessBean.getCodeid();
                            String type = adSuccessBean.getType();
                            int clickCnt = adSuccessBean.getClickCnt();
                            // Replay ads are reported under "replay_sj".
                            GameActionUpLoadUtil.submitAdAction(SjActivity.this, "replay_sj", type, codeId, clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        mBooleanCanGameClick = true;
                        if (adErrorBean != null) {
                            if (adErrorBean.getErrorCode() != -1) {
                                ToastUtils.showShortToast("广告加载失败");
                            }
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adShow) {

                    }
                });
            } else {
                runnable.run();
            }
        } else if (id == R.id.ll_time_end_czvip) {
            // End-page purchase: the stored action restarts the game after payment without
            // spending a play.
            setmRunnableAfterBuyVip(new Runnable() {
                @Override
                public void run() {

                    {
                        mFrameTimeEndPage.setVisibility(View.GONE);
                        mIntAnswerRightCnt = 0;
                        mIntTotalQuestionCnt = 0;
                        mLinearRemenberPage.setVisibility(View.VISIBLE);
                        mLinearRemenberPage.clearAnimation();
                        Animation animation = AnimationUtils.loadAnimation(SjActivity.this, R.anim.main_in);
                        mLinearRemenberPage.startAnimation(animation);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getLevelData();
                            }
                        }, 200);
                    }
                }
            });
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(this, clickBean);
        } else if (id == R.id.ll_sc) {
            if (TextUtils.isEmpty(mStringYyid)) {
                return;
            }

            if (mBooleanHasCollection) {
                mBooleanHasCollection = false;

                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The removal result is not checked; the icon goes back to the uncollected
                        // image.
                        CollectionUtils.getInstance().removeCollect(SjActivity.this, mStringYyid);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mImageSc.setImageResource(R.mipmap.index_icon_sc);
                            }
                        });
                    }
                });
            } else {
                mBooleanHasCollection = true;

                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        final YYBean yyBean = new YYBean();
                        yyBean.setYanyu(mStringYanyu);
                        yyBean.setYyid(mStringYyid);
                        // A false result clears the flag again without changing the icon. The
                        // stored retry runs only when a later purchase succeeds.
                        boolean addResult = CollectionUtils.getInstance().addCollect(SjActivity.this, yyBean);
                        if (addResult) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mImageSc.setImageResource(R.mipmap.index_icon_sced);
                                }
                            });
                        } else {
                            mBooleanHasCollection = false;
                            setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    if (yyBean != null) {
                                        CollectionUtils.getInstance().addCollect(SjActivity.this, yyBean);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    @Override
    public void finish() {
        // Pending ticks and delayed round steps are removed so none run after finishing; the ad,
        // adapter and sound pool are then released.
        super.finish();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        try {
            // Exceptions from hiding the ad are printed so the rest of the cleanup still runs.
            AdPlayUtil.getInstance(SjActivity.this).hideXXLAd();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (mAnswerQuestionAdapter != null) {
            mAnswerQuestionAdapter.release();
        }
        SoundPoolUtil.getInstance().release();
    }


    /**
     * Removes any pending tick before posting, so a restart while a tick is queued does not make
     * the countdown run twice as fast.
     */
    private void startAddGameTime() {
        if (mHandler == null) {
            return;
        }

        mHandler.removeMessages(ADD_TIME_GAME);
        mHandler.sendEmptyMessageDelayed(ADD_TIME_GAME, 1000);
    }

    /**
     * Stops the countdown by dropping the pending tick; the next startAddGameTime starts it again.
     */
    private void cancleAddGameTime() {
        if (mHandler == null) {
            return;
        }

        mHandler.removeMessages(ADD_TIME_GAME);
    }


    /**
     * Overwrites any earlier stored action, so only the latest purchase follow-up runs.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data is ignored for every request code.
        if (data == null) {
            return;
        }
        // Acts only on request code 10001 with RESULT_OK and a true "paysuccess" extra.
        if (10001 == requestCode && RESULT_OK == resultCode) {
            boolean paysuccess = data.getBooleanExtra("paysuccess", false);
            if (paysuccess) {
                try {
                    // The bottom ad is hidden once payment succeeds.
                    AdPlayUtil.getInstance(SjActivity.this).hideXXLAd();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                //购买成功后续操作
                if (mRunnableAfterBuyVip != null) {
                    // Run once and then cleared, so a later result cannot repeat the same action.
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
