/*
 * Runs a timed, ten-question quiz round with one correct choice among shuffled decoys and a
 * ten-second limit for each question. initView lays out the screen from the screen width and
 * decides, from stored counters and a server config, whether the start page offers a free start or
 * an ad or VIP option. A start click leads to getLevelData, whose response goes to setLevelData;
 * that builds the question views and the choice grid and hands them to mAnswerJsQuestionAdapter
 * with this activity as its IOplayGameStatus listener. Success, failure or a timeout from the
 * main-thread mHandler each wait two seconds, then load the next question or call gameEnd. The
 * flag mBooleanCanGameClick blocks start and replay clicks while a request, an ad or an animation
 * is in progress.
 */
package com.lz.localgameyydq.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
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
import com.lz.localgameyydq.adapter.AnswerJsQuestionAdapter;
import com.lz.localgameyydq.adapter.AnswerJsShowAdapter;
import com.lz.localgameyydq.adapter.QuestionShowAdapter;
import com.lz.localgameyydq.bean.ClickBean;
import com.lz.localgameyydq.bean.GameJsLevelBean;
import com.lz.localgameyydq.interfac.IOplayGameStatus;
import com.lz.localgameyydq.interfac.ISuccess;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyydq.utils.CalendarUtil;
import com.lz.localgameyydq.utils.ClickUtil;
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

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 竞速界面
 */
public class JsActivity extends BaseActivity implements View.OnClickListener, IOplayGameStatus {

    //题目显示遮罩容器
    private LinearLayout mLinearMiMia;
    //答案显示
    private LinearLayout mLinearMiDi;
    //当前关卡
    private TextView mTextLevel;
    //意义的id
    private String mStringYyid;
    //保存答案的字符串
    private String mStringAnswer;
    //下面答案的九宫格容器
    private FrameLayout mFrameBottoomGridContainer;

    //设置题目列表
    private List<TextView> mListAllMiMianText = new ArrayList<>();
    //显示题目列表适配器
    private QuestionShowAdapter mQuestionShowAdapter;
    //下面答案的适配器
    private AnswerJsShowAdapter mAnswerJsShowAdapter;
    //答案匹配适配器
    private AnswerJsQuestionAdapter mAnswerJsQuestionAdapter;

    //当前是否可以点击
    private boolean mBooleanCanGameClick;

    //记录屏幕的宽度
    private int mIntScreenWidth;
    /**
     * Outer side margin of the answer grid, set in initView as width * 43 / 375; a 1080 px wide
     * screen gives 123 px. It goes to showAnsers together with the two fields below.
     */
    private int mIntBottomGridMargins;
    /**
     * Gap between answer cells, fixed at 17dp; converted to pixels once in initView.
     */
    private int mIntBottomGridJianju;
    /**
     * Height of one answer cell, 43dp in pixels; a fixed size, not derived from the screen width
     * as the margin is.
     */
    private int mIntBottomGridHeight;


    //中间错误动画显示
    private YoYo.YoYoString mErrorPicAnimation;
    //中间正确的动画显示
    private YoYo.YoYoString mRightPicAnimation;
    /**
     * Overlay shown when an answer is wrong or time runs out; it is reset to full alpha and faded
     * out over 2000 ms, and levelClear hides it again.
     */
    private FrameLayout mFrameError;
    /**
     * Overlay shown on a correct answer, handled like mFrameError; levelClear sets it INVISIBLE
     * before the next question.
     */
    private FrameLayout mFrameRight;
    //剩余时间
    private TextView mTextCutDownTime;
    //记录剩余倒计时
    private int mIntJsTime = 10;
    //添加倒计时
    private static final int ADD_TIME_GAME = 102;
    //时间到了之后的弹窗容器
    private FrameLayout mFrameTimeEndPage;
    //共答对的
    private TextView mTextTimeEndTotalDatiCnt;
    //当前答对了
    private TextView mTextTimeEndRightDatiCnt;
    //重新开始按钮
    private FrameLayout mFrameTimeEndRePlay;
    //关闭按钮
    private TextView mTextTimeEndClose;
    //当前答对了几个题目
    private int mIntAnswerRightCnt;
    //记录全部答题数量
    private int mIntTotalQuestionCnt;
    //时间到了之后的弹窗中----开始游戏按钮的icon
    private ImageView mImageTimeendReplayAdIcon;

    /**
     * Start page overlay; a start slides it out with R.anim.splash_out, and it is set GONE only
     * when that animation ends.
     */
    private LinearLayout mLinearJsStartPage;

    //超级会员无限体力按钮
    private LinearLayout mLinearTimeEndCzvip;
    //时间到了之后---弹窗中间的分割线
    private View mViewTimeEndCzvipFenGe;

    //免费使用体力的次数
    private int mIntTLNum = 3;

    /**
     * The layout must be inflated before initView, because every findViewById call there depends
     * on it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js);
        initView();
    }

    /**
     * Binds views, sizes them from the screen width, builds the three adapters, and finally
     * enables start clicks, either at once for VIP users or after getAdConfig answers.
     */
    private void initView() {
        //设置沉浸式
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        //先设置当前不可点击
        mBooleanCanGameClick = false;

        //设置顶部的背景图
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        // The top background keeps a 750:340 ratio to the screen width; a 1080 px screen gives a
        // height of 1080 * 340 / 750 = 489 px.
        LayoutParamsUtil.setFrameLayoutParams(findViewById(R.id.view_top_bg),
                ViewGroup.LayoutParams.MATCH_PARENT,
                mIntScreenWidth * 340 / 750, null);

        //设置开始界面
        mLinearJsStartPage = findViewById(R.id.ll_js_start_page);
        FrameLayout frameJsStartPageBack = findViewById(R.id.fl_js_start_page_back);
        // Pushes the start page's back button below the status bar plus width * 7 / 375, so it is
        // not hidden under the translucent bar; the title bar below uses the same offset.
        LayoutParamsUtil.setLinearLayoutParams(frameJsStartPageBack,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                new int[]{0,
                        StatusBarUtils.getStatusBarHeight(JsActivity.this) + mIntScreenWidth * 7 / 375,
                        0, 0});
        ImageView imageJsStartPageBack = findViewById(R.id.iv_js_start_page_back);
        imageJsStartPageBack.setOnClickListener(this);
        TextView textJsStartPageNoTiliDes = findViewById(R.id.tv_js_start_page_no_tili_des);
        View viewJsStartPageNoTiliFenge = findViewById(R.id.view_js_start_page_no_tili_fenge);
        FrameLayout frameJsStartPageNoTiliBtn = findViewById(R.id.fl_js_start_page_no_tili_btn);
        frameJsStartPageNoTiliBtn.setOnClickListener(this);
        TextView textJsStartPageStartBtn = findViewById(R.id.tv_js_start_page_start_btn);
        textJsStartPageStartBtn.setOnClickListener(this);
        LinearLayout linearStartPageWuxiantiliCzvip = findViewById(R.id.ll_start_page_czvip_wuxiantili);
        linearStartPageWuxiantiliCzvip.setOnClickListener(this);

        //设置顶部的标题栏
        FrameLayout frameTitl = findViewById(R.id.fl_title);
        LayoutParamsUtil.setFrameLayoutParams(frameTitl, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                new int[]{0,
                        StatusBarUtils.getStatusBarHeight(JsActivity.this) + mIntScreenWidth * 7 / 375,
                        0, 0});
        ImageView imageBack = findViewById(R.id.iv_back);
        imageBack.setOnClickListener(this);
        //设置关卡
        mTextLevel = findViewById(R.id.tv_current_level);

        //设置题目调节的高度
        FrameLayout frameTopQuestion = findViewById(R.id.fl_top_question_content);
        // The question panel keeps a 678:480 ratio of the width left after 18dp side margins. At
        // 1080 px wide and density 3, (1080 - 108) * 480 / 678 = 688 px, with a top margin of 1080
        // * 90 / 375 = 259 px.
        int questionHeight = (mIntScreenWidth - ScreenUtils.dp2px(JsActivity.this, 18 * 2)) * 480 / 678;
        LayoutParamsUtil.setFrameLayoutParams(frameTopQuestion,
                ViewGroup.LayoutParams.MATCH_PARENT,
                questionHeight,
                new int[]{ScreenUtils.dp2px(JsActivity.this, 18),
                        mIntScreenWidth * 90 / 375,
                        ScreenUtils.dp2px(JsActivity.this, 18), 0});
        // The character row sits 80/240 of the panel height from its top; with a 688 px panel that
        // is 229 px. The answer row below it uses 120/240, which is 344 px.
        mLinearMiMia = findViewById(R.id.ll_mimian);
        LayoutParamsUtil.setFrameLayoutParams(mLinearMiMia,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                new int[]{ScreenUtils.dp2px(JsActivity.this, 15),
                        questionHeight * 80 / 240,
                        0, 0});
        mLinearMiDi = findViewById(R.id.ll_midi);
        LayoutParamsUtil.setFrameLayoutParams(mLinearMiDi,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                new int[]{ScreenUtils.dp2px(JsActivity.this, 15),
                        questionHeight * 120 / 240,
                        0, 0});
        //错误的动画
        mFrameError = findViewById(R.id.fl_top_wrong);
        TextView textError1 = findViewById(R.id.tv_wrong1);
        TextView textError2 = findViewById(R.id.tv_wrong2);
        TextView textError3 = findViewById(R.id.tv_wrong3);
        //设置加粗
        textError1.getPaint().setFakeBoldText(true);
        textError2.getPaint().setFakeBoldText(true);
        textError3.getPaint().setFakeBoldText(true);
        LinearLayout linearError = findViewById(R.id.ll_wrong);
        // Both result overlays keep their text 30/240 of the panel height above its bottom, which
        // is 86 px for a 688 px panel.
        LayoutParamsUtil.setFrameLayoutParams(linearError, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                new int[]{0, 0, 0, questionHeight * 30 / 240});
        //正确的动画
        mFrameRight = findViewById(R.id.fl_top_right);
        TextView textRight1 = findViewById(R.id.tv_right1);
        TextView textRight2 = findViewById(R.id.tv_right2);
        TextView textRight3 = findViewById(R.id.tv_right3);
        //设置加粗
        textRight1.getPaint().setFakeBoldText(true);
        textRight2.getPaint().setFakeBoldText(true);
        textRight3.getPaint().setFakeBoldText(true);
        LinearLayout linerRight = findViewById(R.id.ll_right);
        LayoutParamsUtil.setFrameLayoutParams(linerRight, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                new int[]{0, 0, 0, questionHeight * 30 / 240});

        //设置底部的容器
        mFrameBottoomGridContainer = findViewById(R.id.fl_bottom_grid_container);
        // The grid sizes are computed once here and reused for every question built in
        // setLevelData.
        mIntBottomGridMargins = mIntScreenWidth * 43 / 375;
        mIntBottomGridJianju = ScreenUtils.dp2px(JsActivity.this, 17);
        mIntBottomGridHeight = ScreenUtils.dp2px(JsActivity.this, 43);
        //设置剩余时间显示
        mTextCutDownTime = findViewById(R.id.tv_cutdown_time);

        //时间到了之后的弹窗
        mFrameTimeEndPage = findViewById(R.id.fl_time_end_float);
        mTextTimeEndTotalDatiCnt = findViewById(R.id.tv_time_end_has_dati);
        mTextTimeEndRightDatiCnt = findViewById(R.id.tv_time_end_best_dati);
        mFrameTimeEndRePlay = findViewById(R.id.fl_time_end_replay);
        mFrameTimeEndRePlay.setOnClickListener(this);
        mTextTimeEndClose = findViewById(R.id.tv_time_end_close);
        mTextTimeEndClose.setOnClickListener(this);
        mImageTimeendReplayAdIcon = findViewById(R.id.iv_time_end_replay_ad_icon);

        //超级会员按钮
        mViewTimeEndCzvipFenGe = findViewById(R.id.view_time_end_czvip_fenge);
        mLinearTimeEndCzvip = findViewById(R.id.ll_time_end_czvip);
        mLinearTimeEndCzvip.setOnClickListener(this);

        //设置当前游戏关卡为0
        mIntTotalQuestionCnt = 0;
        //记录答对的题目数量
        mIntAnswerRightCnt = 0;

        //初始化题目显示的适配器
        mQuestionShowAdapter = new QuestionShowAdapter();
        //初始化答案显示的适配器
        mAnswerJsShowAdapter = new AnswerJsShowAdapter();

        //显示适配器
        mAnswerJsQuestionAdapter = new AnswerJsQuestionAdapter();

        // VIP users skip the free-play limit, so the start button is shown and clicks are enabled
        // at once. Other users keep mBooleanCanGameClick false until getAdConfig has set
        // mIntTLNum, so a start click cannot be judged against a limit that has not loaded yet.
        if (UserAccountUtil.canUseVip(JsActivity.this)) {
            //是会员
            textJsStartPageNoTiliDes.setVisibility(View.GONE);
            viewJsStartPageNoTiliFenge.setVisibility(View.GONE);
            textJsStartPageStartBtn.setVisibility(View.VISIBLE);
            frameJsStartPageNoTiliBtn.setVisibility(View.GONE);
            linearStartPageWuxiantiliCzvip.setVisibility(View.GONE);
            mBooleanCanGameClick = true;
        } else {
            getAdConfig(new ISuccess() {
                @Override
                public void success() {
                    //判断时间是否有效
                    long cutTime = SharedPreferencesUtil.getInstance(JsActivity.this).getSpentJsTiliTimeByUser();
                    // The spent count is only kept for the day of the last recorded start; on any
                    // other day it is reset to 0 and the free start button is shown.
                    if (!CalendarUtil.isSameData(System.currentTimeMillis(), cutTime)) {
                        //时间无效
                        SharedPreferencesUtil.getInstance(JsActivity.this).setSpendJsTiLiCntByUser(0);
                        textJsStartPageNoTiliDes.setVisibility(View.GONE);
                        viewJsStartPageNoTiliFenge.setVisibility(View.GONE);
                        linearStartPageWuxiantiliCzvip.setVisibility(View.GONE);
                        textJsStartPageStartBtn.setVisibility(View.VISIBLE);
                        frameJsStartPageNoTiliBtn.setVisibility(View.GONE);
                    } else {
                        //当前时间有效
                        int currentUseJsTiLiCnt = SharedPreferencesUtil.getInstance(JsActivity.this).getSpendJsTiLiCntByUser();
                        // A limit of 0 or less never blocks a start. With mIntTLNum 3 and 3 plays
                        // already spent today, the ad button, the VIP option and the divider are
                        // shown instead of the free start button.
                        if (mIntTLNum > 0 && currentUseJsTiLiCnt >= mIntTLNum) {
                            //无免费的体力
                            textJsStartPageNoTiliDes.setVisibility(View.VISIBLE);
                            viewJsStartPageNoTiliFenge.setVisibility(View.VISIBLE);
                            linearStartPageWuxiantiliCzvip.setVisibility(View.VISIBLE);
                            textJsStartPageStartBtn.setVisibility(View.GONE);
                            frameJsStartPageNoTiliBtn.setVisibility(View.VISIBLE);
                        } else {
                            //有免费的体力
                            textJsStartPageNoTiliDes.setVisibility(View.GONE);
                            viewJsStartPageNoTiliFenge.setVisibility(View.GONE);
                            linearStartPageWuxiantiliCzvip.setVisibility(View.GONE);
                            textJsStartPageStartBtn.setVisibility(View.VISIBLE);
                            frameJsStartPageNoTiliBtn.setVisibility(View.GONE);
                        }
                    }
                    // Runs on every path, including a failed request, so the start page never
                    // stays locked.
                    mBooleanCanGameClick = true;
                }
            });
        }
    }

    /**
     * This loads the daily free-play limit into mIntTLNum, then calls iSuccess on any response
     * or on a network failure.
     */
    private void getAdConfig(ISuccess iSuccess) {
        // Scene "finish_page_js" selects the config this screen uses; only the "tl_num" field of
        // the reply is read.
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("action", "getAdConfig");
        parameter.put("scene", "finish_page_js");
        HttpUtil.getInstance().postFormRequest(JsActivity.this, "https://app.idiom-quiz.example//webservice/config/adConfig.ashx", parameter, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

                // An empty body, like a network failure, makes the start page usable with
                // whatever mIntTLNum already holds.
                if (TextUtils.isEmpty(result)) {
                    if (iSuccess != null) {
                        iSuccess.success();
                    }
                    return;
                }
                // Only a reply with status 0 may change mIntTLNum; any other status leaves the
                // initial value of 3 in place.
                JSONObject jsonRoot = new JSONObject(result);
                int status = JsonUtil.getIntInJson(jsonRoot, "status", -1);
                if (status == 0) {
                    // The JsonUtil default is used when "tl_num" is missing, and an empty value is
                    // skipped, so mIntTLNum keeps its old value.
                    String tlTemp = JsonUtil.getStringInJson(jsonRoot, "tl_num", "8");
                    if (!TextUtils.isEmpty(tlTemp)) {
                        mIntTLNum = Integer.parseInt(tlTemp);
                    }
                }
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
     * 获取关卡数据
     */
    private void getLevelData() {
        //清除游戏数据
        levelClear();

        // levelClear runs before the request, so the old board is gone and clicks are blocked
        // while the next question loads.
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("action", "queryNextYySelect");
        parameter.put("mtype", "js");
        parameter.put("classid", "0");
        // Asks for the next question of the "js" mode with classid "0"; an empty reply returns
        // without rendering, and no countdown starts.
        HttpUtil.getInstance().postFormRequest(JsActivity.this, "https://app.idiom-quiz.example//miniapp/yy/yy.ashx", parameter, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // A status other than 0 goes to RequestFailStausUtil, and the board stays empty.
                GameJsLevelBean bean = mGson.fromJson(result, GameJsLevelBean.class);
                if (bean.getStatus() == 0) {
                    setLevelData(bean);
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(JsActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }

    /**
     * 设置关卡数据
     */
    private void setLevelData(GameJsLevelBean bean) {
        // Besides rendering, this method increments mIntTotalQuestionCnt, stores the answer in
        // mStringAnswer, and restarts the countdown at 10.
        if (bean == null) {
            return;
        }
        // Kept so onGameSuccess can record this question in the database on a worker thread.
        mStringYyid = bean.getYyid();
        String mimian = bean.getMimian();
        if (TextUtils.isEmpty(mimian)) {
            mimian = "";
        } else {
            // The server sends the text URL-encoded; a missing value becomes "" and is not drawn.
            mimian = URLDecoder.decode(mimian);
        }
        mLinearMiMia.removeAllViews();

        // A "，" is appended so the row ends with punctuation; text of 4 characters gives 5 views.
        if (!TextUtils.isEmpty(mimian)) {
            String mimianText = mimian + "，";
            char[] mimianChars = mimianText.toCharArray();
            int textColor = Color.parseColor("#4a4a4a");
            int itemWidth = ScreenUtils.dp2px(JsActivity.this, 30);
            if (mimianChars != null && mimianChars.length > 0) {
                for (int jj = 0; jj < mimianChars.length; jj++) {
                    TextView item;
                    // TextViews are pooled by index in mListAllMiMianText. Question one with 5
                    // characters creates 5 views; question two with 4 reuses the first 4, and the
                    // fifth stays in the pool, detached by removeAllViews.
                    if (mListAllMiMianText.size() > jj) {
                        item = mListAllMiMianText.get(jj);
                    } else {
                        item = new TextView(JsActivity.this);
                        mListAllMiMianText.add(item);
                    }
                    // A pooled view can still be attached to a parent, and addView rejects a child
                    // that has one, so it is detached first.
                    ViewParent itemParent = item.getParent();
                    if (itemParent != null) {
                        ((ViewGroup) itemParent).removeView(item);
                    }
                    item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
                    item.getPaint().setFakeBoldText(true);
                    item.setText("" + mimianChars[jj]);
                    item.setTextColor(textColor);
                    item.setGravity(Gravity.CENTER);
                    //去掉字体的上下内边距
                    item.setIncludeFontPadding(false);
                    mLinearMiMia.addView(item);
                    //设置宽度和高度
                    LinearLayout.LayoutParams itemParam = (LinearLayout.LayoutParams) item.getLayoutParams();
                    itemParam.width = itemWidth;
                    itemParam.height = itemWidth;
                    item.setLayoutParams(itemParam);
                }
            }
        }

        //设置显示题目
        String mitifu = bean.getMidi();
        //设置记录关卡
        mIntTotalQuestionCnt++;

        // The counter was raised before the empty check below, so a question without "midi" still
        // counts toward the limit of 10, but returns with no grid, no timer and clicks still
        // blocked.
        mTextLevel.setText(mIntTotalQuestionCnt + "");

        //清除所有
        mLinearMiDi.removeAllViews();
        if (TextUtils.isEmpty(mitifu)) {
            return;
        }
        mitifu = URLDecoder.decode(mitifu);
        // Keeps the decoded answer; the timeout in mHandler passes it to onAnswerQuestionTimeOut,
        // and it is the only correct entry among the choices.
        mStringAnswer = mitifu;

        //显示题目
        List<QuestionShowAdapter.QuestionGrid> showList = mQuestionShowAdapter.showQuestion(JsActivity.this,
                mLinearMiDi,
                ScreenUtils.dp2px(JsActivity.this, 30),
                new String[]{mStringAnswer},
                new String[]{"。"},
                null);
        // Choices are the answer plus every decoy from getGrx, shuffled so the answer's position
        // changes; one answer and three decoys give four cells in random order.
        List<String> allSelectList = new ArrayList<>();
        //添加答案
        allSelectList.add(mStringAnswer);
        //添加干扰项
        allSelectList.addAll(bean.getGrx());
        //随机排序
        Collections.shuffle(allSelectList);

        //移除原来的
        mFrameBottoomGridContainer.removeAllViews();
        //添加新的
        List<AnswerJsShowAdapter.AnswerGrids> answerList = mAnswerJsShowAdapter.showAnsers(JsActivity.this,
                mFrameBottoomGridContainer,
                allSelectList,
                mIntScreenWidth,
                mIntBottomGridHeight,
                mIntBottomGridJianju,
                mIntBottomGridMargins);
        //判断是否正确
        mAnswerJsQuestionAdapter.setAnswerQuestionLevel(JsActivity.this, showList, answerList, mStringAnswer, JsActivity.this);
        //设置当前最大剩余时间
        mIntJsTime = 10;
        // The timer text and mIntJsTime are reset together to 10, and startAddGameTime schedules
        // the first tick one second later. Clicks are enabled only after that, so the grid is
        // never live without a running countdown.
        mTextCutDownTime.setText("10");
        //添加剩余时间控制
        startAddGameTime();
        //设置可以点击
        mBooleanCanGameClick = true;
        //设置可以点击
        mAnswerJsQuestionAdapter.setCanGameClick(true);
    }

    /**
     * Stops the countdown on the first choice, so a tick cannot time out the question while the
     * result is being shown.
     */
    @Override
    public void onGridClick() {
        // Removes only pending ADD_TIME_GAME messages; a next-question runnable already posted on
        // mHandler is not affected.
        cancleAddGameTime();
    }

    /**
     * Follows the same path as a timeout in mHandler, but without the sound and the adapter
     * reveal, which only the timeout path calls.
     */
    @Override
    public void onGameFailed() {
        //游戏失败
        if (mErrorPicAnimation != null && mErrorPicAnimation.isRunning()) {
            mErrorPicAnimation.stop();
        }
        // Alpha goes back to 1 because the previous FadeOut left the frame transparent.
        mFrameError.setAlpha(1.0f);
        mFrameError.setVisibility(View.VISIBLE);
        // With AccelerateInterpolator(10), the frame stays visible for most of the 2000 ms and
        // then drops quickly.
        mErrorPicAnimation = YoYo.with(Techniques.FadeOut).interpolate(new AccelerateInterpolator(10)).duration(2000).playOn(mFrameError);
        // The two-second delay matches the fade. mIntTotalQuestionCnt was raised in setLevelData,
        // so after the tenth question 10 >= 10 ends the game.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ten is the fixed round length; the same check appears after success and after a
                // timeout.
                if (mIntTotalQuestionCnt >= 10) {
                    gameEnd();
                } else {
                    getLevelData();
                }
            }
        }, 2000);
    }

    /**
     * Counts the correct answer first, so gameEnd, reached two seconds later, sees the new total.
     */
    @Override
    public void onGameSuccess() {
        //游戏成功
        mIntAnswerRightCnt++;
        if (mRightPicAnimation != null && mRightPicAnimation.isRunning()) {
            mRightPicAnimation.stop();
        }
        // Same reset-and-fade as the error frame, but on the correct-answer overlay.
        mFrameRight.setAlpha(1.0f);
        mFrameRight.setVisibility(View.VISIBLE);
        mRightPicAnimation = YoYo.with(Techniques.FadeOut).interpolate(new AccelerateInterpolator(10)).duration(2000).playOn(mFrameRight);
        // The next question is scheduled from the callback of upDateUserLevel, which also runs
        // after the toast of a failed request, so the round goes on.
        upDateUserLevel(new ISuccess() {
            @Override
            public void success() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mIntTotalQuestionCnt >= 10) {
                            gameEnd();
                        } else {
                            getLevelData();
                        }
                    }
                }, 2000);
            }
        });
        // The database insert runs on the thread pool with the id of this question and the flag
        // "2", away from the main thread; errors are only printed.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // mStringYyid is read when the task runs, and levelClear only clears it two
                    // seconds later, when the next question starts loading.
                    DbService.getInstance(JsActivity.this).insertYYid(mStringYyid, "2");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 游戏结束
     */
    private void gameEnd() {
        //游戏不可点击
        mBooleanCanGameClick = false;
        //设置是否显示观看视频的icon
        if (UserAccountUtil.canUseVip(JsActivity.this)) {
            // VIP users replay without an ad, so the ad icon is hidden. INVISIBLE keeps its space,
            // and the replay click reads this visibility to decide whether an ad is needed.
            mImageTimeendReplayAdIcon.setVisibility(View.INVISIBLE);
            mViewTimeEndCzvipFenGe.setVisibility(View.GONE);
            mLinearTimeEndCzvip.setVisibility(View.GONE);
        } else {
            // Uses the same day and limit rules as the start page in initView, based on the
            // mIntTLNum that getAdConfig loaded.
            long cutTime = SharedPreferencesUtil.getInstance(JsActivity.this).getSpentJsTiliTimeByUser();
            // The last start was on another day, so this replay counts as free; the spent count
            // itself is reset only in initView.
            if (!CalendarUtil.isSameData(System.currentTimeMillis(), cutTime)) {
                mImageTimeendReplayAdIcon.setVisibility(View.INVISIBLE);
                mViewTimeEndCzvipFenGe.setVisibility(View.GONE);
                mLinearTimeEndCzvip.setVisibility(View.GONE);
            } else {
                //当前时间有效
                int currentUseJsTiLiCnt = SharedPreferencesUtil.getInstance(JsActivity.this).getSpendJsTiLiCntByUser();
                // Limit reached: showing the icon makes the replay click play an ad first, and the
                // VIP option is offered next to it.
                if (mIntTLNum > 0 && currentUseJsTiLiCnt >= mIntTLNum) {
                    //无免费的体力
                    mImageTimeendReplayAdIcon.setVisibility(View.VISIBLE);
                    mViewTimeEndCzvipFenGe.setVisibility(View.VISIBLE);
                    mLinearTimeEndCzvip.setVisibility(View.VISIBLE);
                } else {
                    //有免费的体力
                    mImageTimeendReplayAdIcon.setVisibility(View.INVISIBLE);
                    mViewTimeEndCzvipFenGe.setVisibility(View.GONE);
                    mLinearTimeEndCzvip.setVisibility(View.GONE);
                }
            }
        }
        // The result panel shows the number of questions shown and the number answered correctly
        // in this round.
        mFrameTimeEndPage.setVisibility(View.VISIBLE);
        //显示
        //当前答对的题目数量
        mTextTimeEndTotalDatiCnt.setText(mIntTotalQuestionCnt + "");
        // Correct answers in this round, which is also the value compared against the stored best
        // score below.
        mTextTimeEndRightDatiCnt.setText(mIntAnswerRightCnt + "");
        //获取本地存储的最佳答题数
        String bestResult = SharedPreferencesUtil.getInstance(JsActivity.this).getJingSuBestResultByUser();
        // The best score is stored as a string and is replaced only when strictly beaten; stored
        // "4" and 6 correct answers store "6", while a tie keeps the old value.
        if (mIntAnswerRightCnt > Integer.parseInt(bestResult)) {
            //记录当前的最高成绩给本地
            SharedPreferencesUtil.getInstance(JsActivity.this).setJingSuBestResultByUser("" + mIntAnswerRightCnt);
        }
        // Clears any earlier animation on the panel, so the entry animation starts from its first
        // frame.
        mFrameTimeEndPage.clearAnimation();
        Animation animationEnd = AnimationUtils.loadAnimation(JsActivity.this, R.anim.main_in);
        animationEnd.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //开始动画结束以后
                mBooleanCanGameClick = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Replay and VIP clicks stay blocked until main_in ends and onAnimationEnd sets the flag.
        mFrameTimeEndPage.startAnimation(animationEnd);
    }

    /**
     * Every correct answer reports level "1" for the js mode. The response body is not checked,
     * and the callback also runs after a network failure.
     */
    private void upDateUserLevel(ISuccess iSuccess) {
        // The level is always "1" for the "js" mode with classid "0", the same mode and class as
        // getLevelData.
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("action", "updateUserLevel");
        parameter.put("level", "1");
        parameter.put("mtype", "js");
        parameter.put("classid", "0");
        HttpUtil.getInstance().postFormRequest(JsActivity.this, "https://app.idiom-quiz.example//miniapp/yy/yy.ashx", parameter, "", new HttpUtil.DataCallBack() {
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
     * Resets the board between questions: clicks blocked, adapters cleared and locked, and both
     * result overlays hidden so a faded frame cannot reappear. Each view and adapter is
     * null-checked before use.
     */
    private void levelClear() {
        //禁止点击
        mBooleanCanGameClick = false;
        //清除现在的id
        mStringYyid = "";
        //清除记录的数据
        if (mQuestionShowAdapter != null) {
            mQuestionShowAdapter.clearLevel();
        }
        //清除掉显示的答案
        if (mFrameBottoomGridContainer != null) {
            mFrameBottoomGridContainer.removeAllViews();
        }
        //清除掉适配器记录的数据
        if (mAnswerJsQuestionAdapter != null) {
            mAnswerJsQuestionAdapter.clearLevel();
            mAnswerJsQuestionAdapter.setCanGameClick(false);
        }
        //清楚正确错误动画
        if (mFrameError != null) {
            // INVISIBLE keeps the overlay's space, so the question panel does not shift.
            mFrameError.setVisibility(View.INVISIBLE);
        }
        if (mFrameRight != null) {
            mFrameRight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * All click handling is routed here by view id. Start and replay use mBooleanCanGameClick as a
     * lock, and every failure path releases it again.
     */
    @Override
    public void onClick(View v) {
        // Clicks rejected by mAntiShake are dropped before any id check.
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        // The start page back button, the title bar back button and the close button on the result
        // panel all leave the screen.
        if (id == R.id.iv_js_start_page_back || id == R.id.iv_back || id == R.id.tv_time_end_close) {
            finish();
        } else if (id == R.id.fl_js_start_page_no_tili_btn || id == R.id.tv_js_start_page_start_btn) {
            //开始游戏
            if (!mBooleanCanGameClick) {
                // Ignores the click while initView is still waiting for getAdConfig, or while a
                // start is already in progress.
                return;
            }
            // Locked before the ad or the request; setLevelData unlocks it when the first question
            // is ready.
            mBooleanCanGameClick = false;
            // Shared start action: request the first question, count one spent play for users who
            // are not VIP, stamp the time that the day check reads, and slide the start page away.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    getLevelData();
                    //记录使用次数
                    if (!UserAccountUtil.canUseVip(JsActivity.this)) {
                        // The count and the time are both written, so the next day check in
                        // initView or gameEnd compares against this start.
                        int spendJsTiLiCnt = SharedPreferencesUtil.getInstance(JsActivity.this).getSpendJsTiLiCntByUser();
                        SharedPreferencesUtil.getInstance(JsActivity.this).setSpendJsTiLiCntByUser(spendJsTiLiCnt + 1);
                        SharedPreferencesUtil.getInstance(JsActivity.this).setSpentJsTiliTimeByUser(System.currentTimeMillis());
                    }
                    // The page is made visible again so that splash_out runs on a shown view; GONE
                    // is set only when the animation ends.
                    mLinearJsStartPage.setVisibility(View.VISIBLE);
                    Animation animationOut = AnimationUtils.loadAnimation(JsActivity.this, R.anim.splash_out);
                    animationOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            //开始动画结束以后
                            mLinearJsStartPage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mLinearJsStartPage.startAnimation(animationOut);
                }
            };
            // The free button starts at once; the no-play button first plays a rewarded ad through
            // playJlAd.
            if (id == R.id.tv_js_start_page_start_btn) {
                runnable.run();
            } else {
                AdPlayUtil.getInstance(JsActivity.this).playJlAd(JsActivity.this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean bean) {
                        //观看视频
                        SharedPreferencesUtil.getInstance(JsActivity.this).setSpendJsTiLiCntByUser(0);
                        // The count was just reset to 0, and the runnable raises it to 1; a user
                        // at 3 of 3 therefore has 2 free starts left after the ad.
                        runnable.run();
                        if (bean != null) {
                            String codeId = bean.getCodeid();
                            String type = bean.getType();
                            int cnt = bean.getClickCnt();
                            // The ad result is reported under "more_chance_tz_js" with the type,
                            // code id and click count from the bean, when a bean is given.
                            GameActionUpLoadUtil.submitAdAction(JsActivity.this, "more_chance_tz_js", type, codeId, cnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean errorBean) {
                        // Unlocks the start button, so the user can try again after a failed ad.
                        mBooleanCanGameClick = true;
                        // Error code -1 shows no toast; any other error, or a null bean, unlocks
                        // silently or with the "广告加载失败" toast.
                        if (errorBean != null && errorBean.getErrorCode() != -1) {
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {

                    }
                });
            }
        } else if (id == R.id.fl_time_end_replay) {
            //点击---重新开始
            if (!mBooleanCanGameClick) {
                // Blocked until the result panel's entry animation has ended.
                return;
            }
            mBooleanCanGameClick = false;
            // Hides the panel, counts one spent play for users who are not VIP, and zeroes both
            // counters, so the new round again ends after 10 questions.
            Runnable runnableReplay = new Runnable() {
                @Override
                public void run() {
                    // The panel is hidden before the next question loads, so it does not cover the
                    // new board.
                    mFrameTimeEndPage.setVisibility(View.GONE);
                    if (!UserAccountUtil.canUseVip(JsActivity.this)) {
                        int spendJsTiLiCnt = SharedPreferencesUtil.getInstance(JsActivity.this).getSpendJsTiLiCntByUser();
                        SharedPreferencesUtil.getInstance(JsActivity.this).setSpendJsTiLiCntByUser(spendJsTiLiCnt + 1);
                        SharedPreferencesUtil.getInstance(JsActivity.this).setSpentJsTiliTimeByUser(System.currentTimeMillis());
                    }
                    // Both counters are zeroed before getLevelData, whose setLevelData raises the
                    // total to 1.
                    mIntAnswerRightCnt = 0;
                    mIntTotalQuestionCnt = 0;
                    getLevelData();
                }
            };
            // The icon's visibility, set in gameEnd, decides whether an ad is needed.
            if (mImageTimeendReplayAdIcon.getVisibility() == View.VISIBLE) {
                //需要广告
                AdPlayUtil.getInstance(JsActivity.this).playJlAd(JsActivity.this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean bean) {
                        //重置免费次数
                        SharedPreferencesUtil.getInstance(JsActivity.this).setSpendJsTiLiCntByUser(0);
                        // The reset to 0 followed by runnableReplay leaves the count at 1, as on
                        // the start page.
                        runnableReplay.run();
                        if (bean != null) {
                            String codeId = bean.getCodeid();
                            String type = bean.getType();
                            int cnt = bean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(JsActivity.this, "replay_js", type, codeId, cnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean errorBean) {
                        // A failed ad unlocks the replay button again, and the panel stays open.
                        mBooleanCanGameClick = true;
                        if (errorBean != null && errorBean.getErrorCode() != -1) {
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {

                    }
                });
            } else {
                //不需要广告
                runnableReplay.run();
            }
        } else if (id == R.id.ll_time_end_czvip) {
            //点击购买超级会员
            setmRunnableAfterBuyVip(new Runnable() {
                // Runs only from onActivityResult after a successful purchase. It restarts the
                // round the same way a replay does, without counting a play.
                @Override
                public void run() {
                    mFrameTimeEndPage.setVisibility(View.GONE);
                    mIntAnswerRightCnt = 0;
                    mIntTotalQuestionCnt = 0;
                    getLevelData();
                }
            });
            // ClickUtil with method "czVip" opens the purchase flow, and its result returns
            // through onActivityResult.
            ClickBean bean = new ClickBean();
            bean.setMethod("czVip");
            ClickUtil.click(JsActivity.this, bean);
        } else if (id == R.id.ll_start_page_czvip_wuxiantili) {
            //开始界面---购买超级会员
            setmRunnableAfterBuyVip(new Runnable() {
                // After a purchase from the start page, the first question loads and the start
                // page slides out, with no play counted.
                @Override
                public void run() {
                    // mBooleanCanGameClick is not checked here; setLevelData enables clicks once
                    // the question arrives.
                    getLevelData();
                    mLinearJsStartPage.setVisibility(View.VISIBLE);
                    Animation animationOut = AnimationUtils.loadAnimation(JsActivity.this, R.anim.splash_out);
                    animationOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            //开始动画结束以后
                            mLinearJsStartPage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mLinearJsStartPage.startAnimation(animationOut);
                }
            });
            // Each buy click replaces the pending runnable, so only the latest screen's action
            // runs after payment.
            ClickBean bean = new ClickBean();
            bean.setMethod("czVip");
            ClickUtil.click(JsActivity.this, bean);
        }
    }

    /**
     * Cleanup happens in finish rather than in onDestroy, so it runs as soon as the screen starts
     * closing.
     */
    @Override
    public void finish() {
        // super.finish runs first; the cleanup below still runs in the same call.
        super.finish();
        if (mHandler != null) {
            // Passing null removes every pending tick and every delayed next-question or gameEnd
            // runnable, so none fire after the screen closes.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mAnswerJsQuestionAdapter != null) {
            // Releases the adapter's own resources; the sound pool below is released for the whole
            // app through its singleton.
            mAnswerJsQuestionAdapter.release();
        }
        SoundPoolUtil.getInstance().release();
    }

    /**
     * Drives the countdown with one ADD_TIME_GAME message per second on the main looper. Starting
     * from 10, the tenth message brings mIntJsTime to 0 and triggers the timeout.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ADD_TIME_GAME) {
                // Decremented before the check, so 10 shows 9, 8, … and the tenth message times
                // out.
                mIntJsTime--;
                // The timeout locks the adapter and this activity, reveals the answer, plays the
                // error sound, shows 0, fades the error overlay, and then waits two seconds like
                // onGameFailed.
                if (mIntJsTime <= 0) {
                    //说明时间到了
                    if (mAnswerJsQuestionAdapter != null) {
                        // The adapter is locked before the answer is revealed, so a late tap
                        // cannot be scored.
                        mAnswerJsQuestionAdapter.setCanGameClick(false);
                        // Passes the stored answer so the adapter can show the correct choice.
                        mAnswerJsQuestionAdapter.onAnswerQuestionTimeOut(mStringAnswer);
                    }
                    mBooleanCanGameClick = false;
                    // Only the timeout plays this sound here; for wrong answers, onGameFailed
                    // plays no sound.
                    SoundPoolUtil.getInstance().playFillError(JsActivity.this);
                    if (mTextCutDownTime != null) {
                        mTextCutDownTime.setText("0");
                    }
                    //显示错误动画
                    if (mErrorPicAnimation != null && mErrorPicAnimation.isRunning()) {
                        mErrorPicAnimation.stop();
                    }
                    if (mFrameError != null) {
                        mFrameError.setAlpha(1.0f);
                        mFrameError.setVisibility(View.VISIBLE);
                        mErrorPicAnimation = YoYo.with(Techniques.FadeOut).interpolate(new AccelerateInterpolator(10)).duration(2000).playOn(mFrameError);
                    }
                    // Same next-or-end rule as onGameFailed: ten questions counted leads to
                    // gameEnd, fewer loads the next question.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mIntTotalQuestionCnt >= 10) {
                                gameEnd();
                            } else {
                                getLevelData();
                            }
                        }
                    }, 2000);
                } else {
                    //还有剩余时间
                    if (mTextCutDownTime != null) {
                        // Still time left: show the remaining seconds and schedule the next tick.
                        mTextCutDownTime.setText("" + mIntJsTime);
                    }
                    // Each tick schedules the next one, so onGridClick or finish only has to
                    // remove the single pending message.
                    startAddGameTime();
                }
            }
        }
    };

    /**
     * 开启减去倒计时
     */
    private void startAddGameTime() {
        //开启减去倒计时
        if (mHandler == null) {
            return;
        }
        // Removing any earlier message first keeps at most one tick pending, so a repeated start
        // cannot make the clock run twice as fast.
        mHandler.removeMessages(ADD_TIME_GAME);
        // One tick per 1000 ms; the first one arrives a full second after the text shows 10.
        mHandler.sendEmptyMessageDelayed(ADD_TIME_GAME, 1000);
    }

    /**
     * 取消掉减去倒计时
     */
    private void cancleAddGameTime() {
        //关闭倒计时
        if (mHandler == null) {
            return;
        }
        // Leaves mIntJsTime unchanged; setLevelData sets it back to 10 for the next question.
        mHandler.removeMessages(ADD_TIME_GAME);
    }


    /**
     * Action to run after a successful VIP purchase; null when nothing is pending.
     */
    private Runnable mRunnableAfterBuyVip;

    /**
     * Public setter, called by the two buy branches in onClick; a later call replaces any earlier
     * action.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    /**
     * Completes the VIP purchase flow that the "czVip" click started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data can carry no "paysuccess" flag, so nothing runs.
        if (data == null) {
            return;
        }
        // 10001 is the purchase request code. The pending runnable runs at most once and is then
        // cleared.
        if (10001 == requestCode //购买会员的请求码
                && RESULT_OK == resultCode) {
            // A missing flag counts as a failed payment, and the pending action is kept.
            boolean payResult = data.getBooleanExtra("paysuccess", false);
            if (payResult) {
                // The action is cleared after it runs, so a second result cannot restart the round
                // again.
                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
