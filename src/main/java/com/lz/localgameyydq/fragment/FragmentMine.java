/*
 * Builds and refreshes the profile tab. initView sizes every view as a fraction of the screen
 * width, using a 375-unit design width. It also registers a scroll listener that fades in a title
 * bar, and then draws the header through checkTopUserInfo. The login flag in SharedPreferencesUtil
 * decides which header is drawn, and in the logged-in case it starts the VIP and profile requests.
 * onPageVisible refreshes the version check, levels, check-in streak and local database counts
 * each time the tab is shown. onClick routes taps to web pages, activities, ClickUtil actions or
 * the WeChat SendAuth login, whose result comes back through a callback set on IndexActivity.
 */
package com.lz.localgameyydq.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.localgameyydq.R;
import com.lz.localgameyydq.activity.AboutUsActivity;
import com.lz.localgameyydq.activity.AccountActivity;
import com.lz.localgameyydq.activity.ActivityShare;
import com.lz.localgameyydq.activity.IndexActivity;
import com.lz.localgameyydq.activity.MyCollectionActivity;
import com.lz.localgameyydq.bean.ClickBean;
import com.lz.localgameyydq.bean.UserAccountBean;
import com.lz.localgameyydq.bean.UserInfoBean;
import com.lz.localgameyydq.bean.VipInfoBean;
import com.lz.localgameyydq.interfac.IOnWxLoginOrBind;
import com.lz.localgameyydq.utils.ApkFile;
import com.lz.localgameyydq.utils.AppManager;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyydq.utils.CalendarUtil;
import com.lz.localgameyydq.utils.ClickUtil;
import com.lz.localgameyydq.utils.GlideUtils.GlideUtil;
import com.lz.localgameyydq.utils.HTTPUtils.HttpUtil;
import com.lz.localgameyydq.utils.JsonUtil;
import com.lz.localgameyydq.utils.LayoutParamsUtil;
import com.lz.localgameyydq.utils.RequestFailStausUtil;
import com.lz.localgameyydq.utils.ScreenUtils;
import com.lz.localgameyydq.utils.ThreadPoolUtils;
import com.lz.localgameyydq.utils.ToastUtils;
import com.lz.localgameyydq.utils.db.DbService;
import com.lz.localgameyydq.view.MyScrollViewWithListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so every clickable view on the page shares the single
 * onClick dispatcher, which branches on the view id.
 */
public class FragmentMine extends BaseLazyFragment implements View.OnClickListener {
    /**
     * Screen width in pixels, read once in initView. Nearly every size on the page is this value
     * times a design size divided by 375.
     */
    private int mIntScreenWidth;
    private ImageView mImageVipIcon;
    private ImageView mImageHead;
    private MyScrollViewWithListener mScrollView;
    private FrameLayout mFrameTopHeight;
    private FrameLayout mFrameHeadBg;
    private LinearLayout mLinearNotLoginArea;
    private TextView mTextVipBtn;
    private TextView mTextNickName;
    private TextView mTextVipInfo;
    private TextView mTextLogout;
    private LinearLayout mLinearGeReZiLiao;
    private LinearLayout mLineatYongyuxieyi;
    private LinearLayout mLinearYinsi;
    private LinearLayout mLinearFankui;
    private ImageView mImageAgreeYinSiCheckBox;
    /**
     * Whether the user has ticked the agreement box. Login is refused while it is false.
     * checkTopUserInfo(true) clears it, but onPageVisible passes false so a tick survives revisits
     * to the tab.
     */
    private boolean mBooleanIsCheckBox;
    private TextView mTextDkDays;
    private TextView mTextLearnCnts;
    private TextView mTextCollectionCnt;
    private TextView mTextCgLevel;
    private TextView mTextKysLevel;
    private TextView mTextJsLevel;
    private TextView mTextSjLevel;
    private View mViewGeReZiLiaoGenge;
    /**
     * Height of the root layout after its first layout pass. It stays 0 until then, and the scroll
     * fade ignores scrolling while it is 0.
     */
    private int mIntRootPageHeight;
    /**
     * Height of the scrolling content after its first layout pass, also 0 until set. Its
     * difference from the root height is the real scroll range.
     */
    private int mIntScrollPageHeight;
    /**
     * Set while a level request is in flight, so that repeated page visits do not start
     * overlapping queryUserLevelLj requests. Both callbacks reset it.
     */
    private boolean mBooleanIsLoadingLj;

    /**
     * Layout inflated by BaseLazyFragment for this page.
     */
    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View rootView) {
        // The width must be read before any of the size arithmetic below, since every expression
        // that follows depends on it.
        this.mIntScreenWidth = ScreenUtils.getScreenWidth(this.mActivity);
        this.mFrameTopHeight = (FrameLayout) rootView.findViewById(R.id.fl_top);
        ImageView ivTopBg = (ImageView) rootView.findViewById(R.id.iv_top_bg);
        // The top background keeps a 325:375 height-to-width ratio. For example, a 1080 px wide
        // screen gives 1080*325/375 = 936 px.
        LayoutParamsUtil.setFrameLayoutParams(ivTopBg, LayoutParamsUtil.ORIGINNAL_SIZE, (this.mIntScreenWidth * 325) / 375, null);
        this.mFrameHeadBg = (FrameLayout) rootView.findViewById(R.id.fl_head);
        // Square head frame, 99 design units on each side, offset 53 units by the margin array. On
        // a 1080 px screen the side is 1080*99/375 = 285 px (285.12 truncated).
        LayoutParamsUtil.setFrameLayoutParams(this.mFrameHeadBg, (this.mIntScreenWidth * 99) / 375, (this.mIntScreenWidth * 99) / 375, new int[]{0, (this.mIntScreenWidth * 53) / 375, 0, 0});
        this.mFrameHeadBg.setOnClickListener(this);
        this.mImageHead = (ImageView) rootView.findViewById(R.id.iv_head);
        LayoutParamsUtil.setFrameLayoutParams(this.mImageHead, (this.mIntScreenWidth * 85) / 375, (this.mIntScreenWidth * 85) / 375, null);
        this.mImageVipIcon = (ImageView) rootView.findViewById(R.id.iv_vip_icon);
        // The last margin value uses float math so that a 1.5-unit offset is not lost to integer
        // division. At 1080 px it is 1080*1.5/375 = 4.32, cast to 4.
        LayoutParamsUtil.setFrameLayoutParams(this.mImageVipIcon, (this.mIntScreenWidth * 22) / 375, (this.mIntScreenWidth * 22) / 375, new int[]{0, 0, (this.mIntScreenWidth * 8) / 375, (int) ((this.mIntScreenWidth * 1.5f) / 375.0f)});
        FrameLayout flLoginAndnotloginArea = (FrameLayout) rootView.findViewById(R.id.fl_login_and_notlogin_area);
        LayoutParamsUtil.setFrameLayoutParams(flLoginAndnotloginArea, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, (this.mIntScreenWidth * 152) / 375, 0, 0});
        this.mLinearNotLoginArea = (LinearLayout) rootView.findViewById(R.id.ll_not_login_area);
        LayoutParamsUtil.setFrameLayoutParams(this.mLinearNotLoginArea, LayoutParamsUtil.ORIGINNAL_SIZE, (this.mIntScreenWidth * 80) / 375, null);
        TextView tvLoginBtn = (TextView) rootView.findViewById(R.id.tv_login_btn);
        LayoutParamsUtil.setLinearLayoutParams(tvLoginBtn, (this.mIntScreenWidth * 106) / 375, (this.mIntScreenWidth * 33) / 375, new int[]{0, (this.mIntScreenWidth * 9) / 375, 0, 0});
        tvLoginBtn.setOnClickListener(this);
        LinearLayout llXieyiYinsi = (LinearLayout) rootView.findViewById(R.id.ll_yonghuxieyi_yinsizhengce);
        LayoutParamsUtil.setLinearLayoutParams(llXieyiYinsi, LayoutParamsUtil.ORIGINNAL_SIZE, (this.mIntScreenWidth * 38) / 375, null);
        this.mImageAgreeYinSiCheckBox = (ImageView) rootView.findViewById(R.id.iv_check_box);
        LayoutParamsUtil.setLinearLayoutParams(this.mImageAgreeYinSiCheckBox, (this.mIntScreenWidth * 60) / 375, (this.mIntScreenWidth * 38) / 375, null);
        // The padding enlarges the tap target around a small check image. Of the 60x38 box, 36+8
        // units of horizontal padding and 11+11 units of vertical padding leave 16x16 units for
        // the image itself.
        this.mImageAgreeYinSiCheckBox.setPadding((this.mIntScreenWidth * 36) / 375, (this.mIntScreenWidth * 11) / 375, (this.mIntScreenWidth * 8) / 375, (this.mIntScreenWidth * 11) / 375);
        this.mImageAgreeYinSiCheckBox.setOnClickListener(this);
        TextView tvYinsi = (TextView) rootView.findViewById(R.id.tv_yinsi);
        tvYinsi.setOnClickListener(this);
        TextView tvXieyi = (TextView) rootView.findViewById(R.id.tv_xieyi);
        tvXieyi.setOnClickListener(this);
        this.mTextNickName = (TextView) rootView.findViewById(R.id.tv_nick_name);
        LayoutParamsUtil.setFrameLayoutParams(this.mTextNickName, LayoutParamsUtil.ORIGINNAL_SIZE, (this.mIntScreenWidth * 55) / 375, null);
        ImageView ivVipBg = (ImageView) rootView.findViewById(R.id.iv_vip_bg);
        LayoutParamsUtil.setFrameLayoutParams(ivVipBg, LayoutParamsUtil.ORIGINNAL_SIZE, (this.mIntScreenWidth * 57) / 375, null);
        this.mTextVipBtn = (TextView) rootView.findViewById(R.id.tv_vip_btn);
        LayoutParamsUtil.setFrameLayoutParams(this.mTextVipBtn, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{0, 0, (this.mIntScreenWidth * 34) / 375, (this.mIntScreenWidth * 4) / 375});
        this.mTextVipInfo = (TextView) rootView.findViewById(R.id.tv_vip_info);
        LayoutParamsUtil.setFrameLayoutParams(this.mTextVipInfo, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{(this.mIntScreenWidth * 118) / 375, 0, 0, (this.mIntScreenWidth * 3) / 375});
        View viewGoVip = rootView.findViewById(R.id.view_go_vip);
        LayoutParamsUtil.setFrameLayoutParams(viewGoVip, LayoutParamsUtil.ORIGINNAL_SIZE, (this.mIntScreenWidth * 48) / 375, new int[]{(this.mIntScreenWidth * 18) / 375, 0, (this.mIntScreenWidth * 18) / 375, 0});
        viewGoVip.setOnClickListener(this);
        this.mTextLogout = (TextView) rootView.findViewById(R.id.tv_logout);
        this.mTextLogout.setOnClickListener(this);
        FrameLayout flMine = (FrameLayout) rootView.findViewById(R.id.fl_mine);
        // The title bar is 80 design units tall, which is 230 px on a 1080 px screen. It is also
        // used below to place the bar's title.
        final int mineBarHeight = (this.mIntScreenWidth * 80) / 375;
        FrameLayout.LayoutParams flMineParams = (FrameLayout.LayoutParams) flMine.getLayoutParams();
        flMineParams.height = mineBarHeight;
        flMine.setLayoutParams(flMineParams);
        final View viewMineBg = rootView.findViewById(R.id.view_mine_bg);
        // Starts invisible, and the scroll listener raises its alpha as the page scrolls.
        viewMineBg.setAlpha(0.0f);
        final TextView tvMine = (TextView) rootView.findViewById(R.id.tv_mine);
        FrameLayout.LayoutParams tvMineParams = (FrameLayout.LayoutParams) tvMine.getLayoutParams();
        // The title sits 13% of the bar height above its bottom edge. At 230 px that is 230*13/100
        // = 29 px.
        tvMineParams.bottomMargin = (mineBarHeight * 13) / 100;
        tvMine.setLayoutParams(tvMineParams);
        tvMine.setAlpha(0.0f);
        LinearLayout llFenxiang = (LinearLayout) rootView.findViewById(R.id.ll_fenxaing);
        llFenxiang.setOnClickListener(this);
        llFenxiang.setPadding((this.mIntScreenWidth * 18) / 375, (this.mIntScreenWidth * 11) / 375, (this.mIntScreenWidth * 18) / 375, (this.mIntScreenWidth * 11) / 375);
        ImageView ivFenxiang = (ImageView) rootView.findViewById(R.id.iv_fenxiang);
        LayoutParamsUtil.setLinearLayoutParams(ivFenxiang, (this.mIntScreenWidth * 34) / 375, (this.mIntScreenWidth * 34) / 375, null);
        this.mTextDkDays = (TextView) rootView.findViewById(R.id.tv_dk_days);
        // Combines a fixed 14dp offset with a width-scaled 18-unit offset, so the check-in text
        // lines up with the padded share row.
        LayoutParamsUtil.setLinearLayoutParams(this.mTextDkDays, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{ScreenUtils.dp2px(this.mActivity, 14) + (this.mIntScreenWidth * 18) / 375, ScreenUtils.dp2px(this.mActivity, 3), 0, 0});
        TextView tvDkDes = (TextView) rootView.findViewById(R.id.tv_dk_des);
        LayoutParamsUtil.setLinearLayoutParams(tvDkDes, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{ScreenUtils.dp2px(this.mActivity, 14) + (this.mIntScreenWidth * 18) / 375, 0, 0, 0});
        this.mTextLearnCnts = (TextView) rootView.findViewById(R.id.tv_learn_cnts);
        // Removes 2dp from the scaled offset. The result can go negative only if 18 units of width
        // come to less than 2dp.
        LayoutParamsUtil.setLinearLayoutParams(this.mTextLearnCnts, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{((this.mIntScreenWidth * 18) / 375) - ScreenUtils.dp2px(this.mActivity, 2), ScreenUtils.dp2px(this.mActivity, 3), 0, 0});
        TextView tvLearnDes = (TextView) rootView.findViewById(R.id.tv_learn_des);
        LayoutParamsUtil.setLinearLayoutParams(tvLearnDes, LayoutParamsUtil.ORIGINNAL_SIZE, LayoutParamsUtil.ORIGINNAL_SIZE, new int[]{((this.mIntScreenWidth * 18) / 375) - ScreenUtils.dp2px(this.mActivity, 2), 0, 0, 0});
        this.mTextCollectionCnt = (TextView) rootView.findViewById(R.id.tv_collection_cnt);
        // Each of the four level cards is half of the width left after 73dp of spacing, with the
        // card height kept at a 176:302 ratio. If 73dp is 219 px on a 1080 px screen, that is
        // (1080-219)*0.5*176/302 = 250.89, truncated to 250 px.
        int itemHeight = (int) ((((this.mIntScreenWidth - ScreenUtils.dp2px(this.mActivity, 73)) * 0.5d) * 176.0d) / 302.0d);
        FrameLayout flCg = (FrameLayout) rootView.findViewById(R.id.fl_cg);
        TextView tvCg = (TextView) rootView.findViewById(R.id.tv_cg);
        LinearLayout llCgInfo = (LinearLayout) rootView.findViewById(R.id.ll_cg_info);
        setTypeItemParams(flCg, tvCg, llCgInfo, itemHeight);
        FrameLayout flKys = (FrameLayout) rootView.findViewById(R.id.fl_kys);
        TextView tvKys = (TextView) rootView.findViewById(R.id.tv_kys);
        LinearLayout llKysInfo = (LinearLayout) rootView.findViewById(R.id.ll_kys_info);
        setTypeItemParams(flKys, tvKys, llKysInfo, itemHeight);
        FrameLayout flJs = (FrameLayout) rootView.findViewById(R.id.fl_js);
        TextView tvJs = (TextView) rootView.findViewById(R.id.tv_js);
        LinearLayout llJsInfo = (LinearLayout) rootView.findViewById(R.id.ll_js_info);
        setTypeItemParams(flJs, tvJs, llJsInfo, itemHeight);
        FrameLayout flSj = (FrameLayout) rootView.findViewById(R.id.fl_sj);
        TextView tvSj = (TextView) rootView.findViewById(R.id.tv_sj);
        LinearLayout llSjInfo = (LinearLayout) rootView.findViewById(R.id.ll_sj_info);
        setTypeItemParams(flSj, tvSj, llSjInfo, itemHeight);
        // Collection card height at a 156:622 ratio of the width minus 64dp. If 64dp is 192 px on
        // a 1080 px screen, that is (1080-192)*156/622 = 222 px.
        int scjHeight = ((this.mIntScreenWidth - ScreenUtils.dp2px(this.mActivity, 64)) * 156) / 622;
        FrameLayout flScj = (FrameLayout) rootView.findViewById(R.id.fl_scj);
        FrameLayout.LayoutParams flScjParams = (FrameLayout.LayoutParams) flScj.getLayoutParams();
        flScjParams.height = scjHeight;
        flScj.setLayoutParams(flScjParams);
        flScj.setOnClickListener(this);
        LinearLayout llScjInfo = (LinearLayout) rootView.findViewById(R.id.ll_scj_info);
        FrameLayout.LayoutParams llScjInfoParams = (FrameLayout.LayoutParams) llScjInfo.getLayoutParams();
        llScjInfoParams.leftMargin = (this.mIntScreenWidth * 87) / 375;
        // The info block starts 18/78 of the card height from the top. At 222 px that is 51 px.
        llScjInfoParams.topMargin = (scjHeight * 18) / 78;
        llScjInfo.setLayoutParams(llScjInfoParams);
        this.mScrollView = (MyScrollViewWithListener) rootView.findViewById(R.id.scrollview);
        OverScrollDecoratorHelper.setUpOverScroll(this.mScrollView);
        // Content less than this much taller than the root counts as not scrollable for the fade.
        final int minScrollRange = ScreenUtils.dp2px(this.mActivity, 10);
        // 20% of the width scaled by 215/375. On a 1080 px screen that is 1080*0.2*215/375 =
        // 123.84, truncated to 123 px of scroll for a full fade.
        final int fadeDistance = (int) (((this.mIntScreenWidth * 0.2f) * 215.0f) / 375.0f);
        // Fade in the top title bar as the page scrolls down
        this.mScrollView.setOnScrollListener(new MyScrollViewWithListener.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                int distance;
                // Does nothing until both one-shot layout listeners have stored a height. It also
                // does nothing when the content is less than 10dp taller than the root, so a page
                // that barely scrolls never shows the bar. Past this check the distance below is
                // at least minScrollRange, so the division never divides by zero.
                if (FragmentMine.this.mIntRootPageHeight <= 0 || FragmentMine.this.mIntScrollPageHeight <= 0 || FragmentMine.this.mIntScrollPageHeight - FragmentMine.this.mIntRootPageHeight < minScrollRange) {
                    return;
                }
                // The fade runs over the smaller of fadeDistance and the real scroll range, so full
                // opacity can still be reached on short pages.
                if (fadeDistance > FragmentMine.this.mIntScrollPageHeight - FragmentMine.this.mIntRootPageHeight) {
                    distance = FragmentMine.this.mIntScrollPageHeight - FragmentMine.this.mIntRootPageHeight;
                } else {
                    distance = fadeDistance;
                }
                if (scrollY <= 0) {
                    viewMineBg.setAlpha(0.0f);
                    tvMine.setAlpha(0.0f);
                } else if (scrollY >= distance) {
                    viewMineBg.setAlpha(1.0f);
                    tvMine.setAlpha(1.0f);
                } else {
                    // A linear fade between 0 and distance. With distance 123 and scrollY 61,
                    // alpha is 61/123, about 0.50.
                    float alpha = (scrollY * 1.0f) / distance;
                    viewMineBg.setAlpha(alpha);
                    tvMine.setAlpha(alpha);
                }
            }
        });
        this.mTextCgLevel = (TextView) rootView.findViewById(R.id.tv_cg_level);
        this.mTextKysLevel = (TextView) rootView.findViewById(R.id.tv_kys_level);
        this.mTextJsLevel = (TextView) rootView.findViewById(R.id.tv_js_level);
        this.mTextSjLevel = (TextView) rootView.findViewById(R.id.tv_sj_level);
        this.mLineatYongyuxieyi = (LinearLayout) rootView.findViewById(R.id.ll_yonghuxieyi);
        this.mLinearYinsi = (LinearLayout) rootView.findViewById(R.id.ll_yinsizhengce);
        this.mLinearFankui = (LinearLayout) rootView.findViewById(R.id.ll_yijianfankui);
        this.mLinearGeReZiLiao = (LinearLayout) rootView.findViewById(R.id.ll_gerenziliao);
        this.mLinearGeReZiLiao.setOnClickListener(this);
        this.mViewGeReZiLiaoGenge = rootView.findViewById(R.id.view_fenge_gerenziliao);
        this.mLineatYongyuxieyi.setOnClickListener(this);
        this.mLinearYinsi.setOnClickListener(this);
        this.mLinearFankui.setOnClickListener(this);
        LinearLayout llAboutUs = (LinearLayout) rootView.findViewById(R.id.ll_about_us);
        llAboutUs.setOnClickListener(this);
        final RelativeLayout rlRoot = (RelativeLayout) rootView.findViewById(R.id.rl_root);
        ViewTreeObserver vto = rlRoot.getViewTreeObserver();
        // The root height is only known after layout, so it is captured from the first global
        // layout callback.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback, so the stored value reflects the first layout
                // pass only, and each later layout change leaves it as it was.
                rlRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FragmentMine.this.mIntRootPageHeight = rlRoot.getHeight();
            }
        });
        final LinearLayout llScrollPage = (LinearLayout) rootView.findViewById(R.id.ll_scrollpage);
        ViewTreeObserver vto2 = llScrollPage.getViewTreeObserver();
        // Same one-shot capture for the scrolling content height. The scroll listener needs both
        // values before it acts.
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                llScrollPage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FragmentMine.this.mIntScrollPageHeight = llScrollPage.getHeight();
            }
        });
        // Draws the header for the stored login state. Passing true starts with the agreement box
        // unticked.
        checkTopUserInfo(true);
    }

    /**
     * Switches the header between logged-in and logged-out layouts. isresetcb chooses whether the
     * agreement tick is cleared: initView, a login result and a logout pass true, while
     * onPageVisible passes false.
     */
    private void checkTopUserInfo(boolean isresetcb) {
        // The only login check here is the local flag. The network requests below run only when it
        // is true.
        boolean isLogin = SharedPreferencesUtil.getInstance(this.mActivity).getIsWxLogin();
        if (isLogin) {
            // The logged-in header is shorter (264 units) than the logged-out one (289 units),
            // which also has to fit the login button and agreement row.
            LayoutParamsUtil.setFrameLayoutParams(this.mFrameTopHeight, LayoutParamsUtil.ORIGINNAL_SIZE, (this.mIntScreenWidth * 264) / 375, null);
            this.mFrameHeadBg.setBackgroundResource(R.drawable.oval_mine_head_bg_has_login);
            this.mLinearNotLoginArea.setVisibility(View.GONE);
            this.mTextNickName.setVisibility(View.VISIBLE);
            this.mLinearGeReZiLiao.setVisibility(View.VISIBLE);
            this.mViewGeReZiLiaoGenge.setVisibility(View.VISIBLE);
            this.mTextLogout.setVisibility(View.VISIBLE);
            this.mTextVipBtn.setText("查看");
            // Both requests run in parallel and each fills a different part of the header once it
            // returns.
            getUserVipData();
            getUserData();
            return;
        }
        // Logged-out path: it resets the head image, VIP icon, nickname and VIP text to their
        // defaults, so nothing from a previous account stays on screen.
        LayoutParamsUtil.setFrameLayoutParams(this.mFrameTopHeight, LayoutParamsUtil.ORIGINNAL_SIZE, (this.mIntScreenWidth * 289) / 375, null);
        this.mImageHead.setImageResource(R.mipmap.mine_userpic_nologin);
        this.mFrameHeadBg.setBackgroundResource(R.drawable.oval_mine_head_bg_not_login);
        this.mImageVipIcon.setImageDrawable(null);
        this.mLinearNotLoginArea.setVisibility(View.VISIBLE);
        // Only callers passing true clear the tick. A revisit of the page keeps whatever the user
        // chose.
        if (isresetcb) {
            this.mImageAgreeYinSiCheckBox.setImageResource(R.mipmap.mine_btn_unselect);
            this.mBooleanIsCheckBox = false;
        }
        this.mTextNickName.setVisibility(View.GONE);
        this.mTextNickName.setText("");
        this.mLinearGeReZiLiao.setVisibility(View.GONE);
        this.mViewGeReZiLiaoGenge.setVisibility(View.GONE);
        this.mTextLogout.setVisibility(View.GONE);
        this.mTextVipInfo.setText("尊享专属权益");
        this.mTextVipBtn.setText("升级");
    }

    /**
     * Posts action=getUserVipInfo. On status 0 it stores the VIP flag locally and shows either the
     * expiry date or the default benefits text. Any other status is passed to
     * RequestFailStausUtil. Network failures and empty bodies change nothing.
     */
    private void getUserVipData() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(this.mActivity, "https://app.example//miniapp/com/vip/vip.ashx", paramsMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // Parsed with the shared Gson instance from the base class. The string isvip is
                // compared with "1" rather than parsed as a number.
                VipInfoBean bean = FragmentMine.this.mGson.fromJson(result, VipInfoBean.class);
                if (bean.getStatus() == 0) {
                    String isvip = bean.getIsvip();
                    // The flag is written to preferences before the icon is updated, so other
                    // screens see the same VIP state as this header.
                    SharedPreferencesUtil.getInstance(FragmentMine.this.mActivity).setIsVip("1".equals(isvip));
                    // Any value other than "1", including null, is treated as not VIP.
                    if (!"1".equals(isvip)) {
                        FragmentMine.this.mImageVipIcon.setImageResource(R.mipmap.vip_icon_novips);
                        FragmentMine.this.mTextVipInfo.setText("尊享专属权益");
                        return;
                    }
                    FragmentMine.this.mImageVipIcon.setImageResource(R.mipmap.vip_icon_s);
                    String expire_date = bean.getExpire_date();
                    FragmentMine.this.mTextVipInfo.setText("到期时间: " + expire_date);
                    return;
                }
                RequestFailStausUtil.handlerRequestErrorStatus(FragmentMine.this.mActivity, result);
            }
        });
    }

    /**
     * Posts action=getUserInfo and, on status 0, fills the head image and nickname. An empty
     * headurl or nickname leaves the current image or text as it is. Non-zero statuses go to
     * RequestFailStausUtil.
     */
    public void getUserData() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(this.mActivity, "https://app.example//webservice/account/UserInfo.ashx", paramsMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                UserInfoBean bean = FragmentMine.this.mGson.fromJson(result, UserInfoBean.class);
                if (bean.getStatus() == 0) {
                    String headurl = bean.getHeadurl();
                    // The URL arrives URL-encoded and is decoded before Glide loads it as a
                    // circular bitmap.
                    if (!TextUtils.isEmpty(headurl)) {
                        GlideUtil.loadCircleBitmap(FragmentMine.this.mActivity, FragmentMine.this.mImageHead, URLDecoder.decode(headurl));
                    }
                    String nickname = bean.getNickname();
                    if (!TextUtils.isEmpty(nickname)) {
                        FragmentMine.this.mTextNickName.setVisibility(View.VISIBLE);
                        // The nickname is URL-decoded first and then has any literal backslash-u
                        // escapes turned into characters by unicodeToString.
                        FragmentMine.this.mTextNickName.setText(FragmentMine.this.unicodeToString(URLDecoder.decode(nickname)));
                        return;
                    }
                    return;
                }
                RequestFailStausUtil.handlerRequestErrorStatus(FragmentMine.this.mActivity, result);
            }
        });
    }

    // Replaces literal "\\uXXXX" escape sequences with the characters they denote
    public static String unicodeToString(String str) {
        // Null or empty input returns "", so callers never receive null.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Matches a backslash, a u and 2 to 4 hex digits. Group 1 is the whole escape and group 2
        // is the digits.
        Matcher matcher = Pattern.compile("(\\\\u(\\p{XDigit}{2,4}))").matcher(str);
        while (true) {
            char ch = 0;
            while (true) {
                if (matcher.find()) {
                    String group = matcher.group(2);
                    ch = (char) Integer.parseInt(group, 16);
                    String escape = matcher.group(1);
                    // String.replace swaps every copy of this escape at once. The matcher keeps
                    // scanning the original string, so a later match on an escape already replaced
                    // changes nothing.
                    str = str.replace(escape, ch + "");
                } else {
                    return str;
                }
            }
        }
    }

    /**
     * Sizes one level card and places its title and info block. If any view is null or the height
     * is not positive, it does nothing.
     */
    private void setTypeItemParams(FrameLayout flRoot, TextView tvItem, LinearLayout llInfo, int bgHeight) {
        if (flRoot != null && tvItem != null && llInfo != null && bgHeight > 0) {
            // Multiplying and dividing by 88 leaves the height as it is for ordinary pixel values,
            // so each offset below is a fraction of an 88-unit card.
            int realHeight = (bgHeight * 88) / 88;
            LinearLayout.LayoutParams flRootParams = (LinearLayout.LayoutParams) flRoot.getLayoutParams();
            flRootParams.height = realHeight;
            flRoot.setLayoutParams(flRootParams);
            FrameLayout.LayoutParams tvItemParams = (FrameLayout.LayoutParams) tvItem.getLayoutParams();
            // For a 250 px card, the left offset is 250*18/88 = 51, the title top is 250*22/88 =
            // 62 and the info top is 250*40/88 = 113.
            int leftPadding = (realHeight * 18) / 88;
            tvItemParams.topMargin = (realHeight * 22) / 88;
            tvItemParams.leftMargin = leftPadding;
            tvItem.setLayoutParams(tvItemParams);
            FrameLayout.LayoutParams llInfoParams = (FrameLayout.LayoutParams) llInfo.getLayoutParams();
            llInfoParams.topMargin = (realHeight * 40) / 88;
            llInfoParams.leftMargin = leftPadding;
            llInfo.setLayoutParams(llInfoParams);
        }
    }

    /**
     * Every tap on this page lands here. The privacy and agreement ids open local HTML pages, and
     * each other id has its own branch below.
     */
    @Override
    public void onClick(View v) {
        // When mAntiShake.check returns true, the tap is dropped and none of the branches run.
        if (!this.mAntiShake.check(v)) {
            int id = v.getId();
            if (id == R.id.ll_yinsizhengce || id == R.id.tv_yinsi) {
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject jObject = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    jObject.put("url", "file:///android_asset/yinsizhengce.html");
                    clickBean.setConfig(jObject.toString());
                    ClickUtil.click(this.mActivity, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (id != R.id.ll_yonghuxieyi && id != R.id.tv_xieyi) {
                // Flips the tick state and its image together, so the image always matches
                // mBooleanIsCheckBox.
                if (id == R.id.iv_check_box) {
                    if (!this.mBooleanIsCheckBox) {
                        this.mImageAgreeYinSiCheckBox.setImageResource(R.mipmap.mine_btn_selected);
                    } else {
                        this.mImageAgreeYinSiCheckBox.setImageResource(R.mipmap.mine_btn_unselect);
                    }
                    this.mBooleanIsCheckBox = !this.mBooleanIsCheckBox;
                } else if (id == R.id.tv_login_btn) {
                    // Login needs three things in order: the agreement tick, the WeChat package
                    // and then the SDK's own installed check. Each failure shows a toast and
                    // stops.
                    if (!this.mBooleanIsCheckBox) {
                        ToastUtils.showShortToast(this.mActivity, "请先勾选同意用户协议与隐私政策");
                    } else if (!ApkFile.isAPKinstall(this.mActivity, "com.tencent.mm")) {
                        ToastUtils.showShortToast(this.mActivity, "您的设备未安装微信客户端");
                    } else {
                        // The login result is delivered to IndexActivity, so the callback is set
                        // there. It marks the user as logged in and redraws the header with the
                        // tick cleared. If IndexActivity is not found, the request is still sent
                        // but no callback is set from here.
                        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                        if (activity != null) {
                            ((IndexActivity) activity).setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                                @Override
                                public void onBindOrLoginResult(UserAccountBean bean) {
                                    SharedPreferencesUtil.getInstance(FragmentMine.this.mActivity).setIsWxLogin(true);
                                    FragmentMine.this.checkTopUserInfo(true);
                                }
                            });
                        }
                        // The API object is created and registered again on each login tap before
                        // the request is sent.
                        IWXAPI api = WXAPIFactory.createWXAPI(this.mActivity, "YOUR_WX_APP_ID", false);
                        api.registerApp("YOUR_WX_APP_ID");
                        if (!api.isWXAppInstalled()) {
                            ToastUtils.showShortToast(this.mActivity, "您的设备未安装微信客户端");
                        } else {
                            // SendAuth request with the snsapi_userinfo scope. WeChat returns the
                            // result to the app, not to this method.
                            SendAuth.Req weReq = new SendAuth.Req();
                            weReq.scope = "snsapi_userinfo";
                            weReq.state = "wechat_sdk_login";
                            api.sendReq(weReq);
                        }
                    }
                } else if (id == R.id.fl_head) {
                    // The head image acts as a shortcut to the profile row, but only when logged
                    // in.
                    boolean islogin = SharedPreferencesUtil.getInstance(this.mActivity).getIsWxLogin();
                    if (islogin) {
                        // performClick runs onClick again with the profile row, which checks the
                        // login flag once more.
                        this.mLinearGeReZiLiao.performClick();
                    }
                } else if (id == R.id.ll_gerenziliao) {
                    boolean islogin = SharedPreferencesUtil.getInstance(this.mActivity).getIsWxLogin();
                    if (!islogin) {
                        return;
                    }
                    // Request code 10000 identifies the return from AccountActivity. Started from
                    // the activity so that IndexActivity.onActivityResult receives 10000 unchanged.
                    this.mActivity.startActivityForResult(new Intent(this.mActivity, AccountActivity.class), 10000);
                } else if (id == R.id.ll_fenxaing) {
                    // The share text comes from the hosting activity and is passed on as the
                    // "shareInfo" extra.
                    Intent shareIntent = new Intent(this.mActivity, ActivityShare.class);
                    shareIntent.putExtra("shareInfo", this.mActivity.getmStringShareInfo());
                    startActivity(shareIntent);
                    // Replaces the default exit animation with the bottom_silent one on the
                    // activity being covered.
                    this.mActivity.overridePendingTransition(0, R.anim.bottom_silent);
                } else if (id == R.id.ll_yijianfankui) {
                    // Feedback has no config and is opened only through the ClickUtil method name.
                    ClickBean fanKuiClickBean = new ClickBean();
                    fanKuiClickBean.setMethod("OpenFanKui");
                    ClickUtil.click(this.mActivity, fanKuiClickBean);
                } else if (id == R.id.fl_scj) {
                    startActivity(new Intent(this.mActivity, MyCollectionActivity.class));
                } else if (id == R.id.tv_logout) {
                    // Logout only clears the local flag. The header is redrawn in its logged-out
                    // form and the page is scrolled to the top, which also fades the title bar out
                    // on the next scroll callback.
                    SharedPreferencesUtil.getInstance(this.mActivity).setIsWxLogin(false);
                    checkTopUserInfo(true);
                    this.mScrollView.setScrollY(0);
                } else if (id == R.id.view_go_vip) {
                    // Clears any runnable stored earlier through setmRunnableAfterBuyVip before
                    // the VIP purchase action starts.
                    this.mActivity.setmRunnableAfterBuyVip(null);
                    ClickBean vipClickBean = new ClickBean();
                    vipClickBean.setMethod("czVip");
                    ClickUtil.click(this.mActivity, vipClickBean);
                } else if (id == R.id.ll_about_us) {
                    startActivity(new Intent(this.mActivity, AboutUsActivity.class));
                }
            } else {
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject jObject = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    jObject.put("url", "file:///android_asset/yonghuxieyi.html");
                    clickBean.setConfig(jObject.toString());
                    ClickUtil.click(this.mActivity, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the four level strings with action=queryUserLevelLj. The loading flag skips the call
     * while a previous one is still pending.
     */
    private void queryUserLevelLj() {
        if (!this.mBooleanIsLoadingLj) {
            this.mBooleanIsLoadingLj = true;
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("action", "queryUserLevelLj");
            // The loading flag is reset at the top of both callbacks, before any early return, so
            // one failed or empty response does not block later requests.
            HttpUtil.getInstance().postFormRequest(this.mActivity, "https://app.example//miniapp/yy/yy.ashx", paramsMap, "", new HttpUtil.DataCallBack() {
                @Override
                public void requestFailure(Request request, IOException e) {
                    FragmentMine.this.mBooleanIsLoadingLj = false;
                }

                @Override
                public void requestSuccess(String result) throws Exception {
                    FragmentMine.this.mBooleanIsLoadingLj = false;
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    // Parsed with org.json and JsonUtil defaults, so a missing status reads as -1
                    // and is sent to the error handler.
                    JSONObject jObject = new JSONObject(result);
                    int status = JsonUtil.getIntInJson(jObject, "status", -1);
                    if (status == 0) {
                        String cglevel = JsonUtil.getStringInJson(jObject, "cglevel", "");
                        String jslevel = JsonUtil.getStringInJson(jObject, "jslevel", "");
                        String kyslevel = JsonUtil.getStringInJson(jObject, "kyslevel", "");
                        String sjlevel = JsonUtil.getStringInJson(jObject, "sjlevel", "");
                        // Each level updates only when its string is non-empty, so a missing field
                        // keeps the text already shown.
                        if (!TextUtils.isEmpty(cglevel)) {
                            FragmentMine.this.mTextCgLevel.setText(cglevel);
                        }
                        if (!TextUtils.isEmpty(kyslevel)) {
                            FragmentMine.this.mTextKysLevel.setText(kyslevel);
                        }
                        if (!TextUtils.isEmpty(sjlevel)) {
                            FragmentMine.this.mTextSjLevel.setText(sjlevel);
                        }
                        if (!TextUtils.isEmpty(jslevel)) {
                            FragmentMine.this.mTextJsLevel.setText(jslevel);
                            return;
                        }
                        return;
                    }
                    // Non-zero statuses are handed to the shared error handler with the raw body.
                    RequestFailStausUtil.handlerRequestErrorStatus(FragmentMine.this.mActivity, result);
                }
            });
        }
    }

    /**
     * Runs whenever the tab becomes visible. It refreshes the version check, levels, check-in
     * streak and local counts, then redraws the header without clearing the agreement tick.
     */
    @Override
    protected void onPageVisible() {
        // Version checking is gated by the activity, so visiting the tab only triggers it when the
        // activity allows it.
        if (this.mActivity.isCanVercheck()) {
            this.mActivity.versionCheck();
        }
        queryUserLevelLj();
        long lastDkTimeByUser = SharedPreferencesUtil.getInstance(this.mActivity).getLastDkTimeByUser();
        long todayFirstTime = CalendarUtil.getTodayFirstTime();
        // One second before the start of today falls on yesterday, and is used as the probe for a
        // check-in made yesterday.
        long lastDate = todayFirstTime - 1000;
        // The check-in streak is kept only if the last check-in was today or yesterday
        if (!CalendarUtil.isSameData(System.currentTimeMillis(), lastDkTimeByUser) && !CalendarUtil.isSameData(lastDate, lastDkTimeByUser)) {
            // A gap of two days or more resets the stored streak to 0, not just the shown text.
            // For example, a last check-in three days ago writes 0 here.
            SharedPreferencesUtil.getInstance(this.mActivity).setDkDaysByUser(0);
            this.mTextDkDays.setText("0");
        } else {
            int dkDays = SharedPreferencesUtil.getInstance(this.mActivity).getDkDaysByUser();
            this.mTextDkDays.setText(dkDays + "");
        }
        // Both counts come from the database off the main thread and are then posted back to the
        // UI thread.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final int cnts = DbService.getInstance(FragmentMine.this.mActivity).queryAllDataCount();
                    final int collectCnt = DbService.getInstance(FragmentMine.this.mActivity).queryCollectYyCnt();
                    // Views may only be updated on the UI thread. The null checks cover text views
                    // that are not yet set.
                    FragmentMine.this.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (FragmentMine.this.mTextLearnCnts != null) {
                                FragmentMine.this.mTextLearnCnts.setText(cnts + "");
                            }
                            if (FragmentMine.this.mTextCollectionCnt != null) {
                                FragmentMine.this.mTextCollectionCnt.setText(collectCnt + "");
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Passing false keeps the user's agreement tick when the page is shown again.
        checkTopUserInfo(false);
    }

    /**
     * Handles a successful account cancellation by running the logout tap path, which clears the
     * login flag and resets the header.
     */
    public void onZhuXiaoSuccess() {
        this.mTextLogout.performClick();
    }
}
