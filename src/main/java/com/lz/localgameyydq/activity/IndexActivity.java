/*
 * Acts as the app's home screen, moving from a splash overlay through a privacy-consent dialog
 * chain to a start-up config request. That request rewrites the stored ad play plan and ad ids,
 * then plays or skips an opening ad. Hiding the splash starts a once-per-instance version check,
 * while loadUser registers or auto-logs in the user and, on success, builds the four-tab bottom
 * navigation with its custom menu styling. Foreground returns of the whole process can reopen
 * SplashActivity once a configured cooldown has passed, using mLongLastShowSplashTime and
 * mLongSplashCdSec. Other screens steer it through onNewIntent extras ("type" of "login" or
 * "menu") and through onActivityResult request codes 10000 and 10001.
 */
package com.lz.localgameyydq.activity;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgameyydq.R;
import com.lz.localgameyydq.bean.ClickBean;
import com.lz.localgameyydq.bean.StartAppConfigBean;
import com.lz.localgameyydq.bean.UserAccountBean;
import com.lz.localgameyydq.fragment.FragmentDg;
import com.lz.localgameyydq.fragment.FragmentIndex;
import com.lz.localgameyydq.fragment.FragmentMine;
import com.lz.localgameyydq.fragment.FragmentYY;
import com.lz.localgameyydq.interfac.IOnBtnClick;
import com.lz.localgameyydq.interfac.IOnPaySuccess;
import com.lz.localgameyydq.interfac.IOnWxLoginOrBind;
import com.lz.localgameyydq.utils.ApkFile;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyydq.utils.ClickUtil;
import com.lz.localgameyydq.utils.DialogUtil;
import com.lz.localgameyydq.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgameyydq.utils.HTTPUtils.HttpUtil;
import com.lz.localgameyydq.utils.JsonUtil;
import com.lz.localgameyydq.utils.PageUtils;
import com.lz.localgameyydq.utils.RequestFailStausUtil;
import com.lz.localgameyydq.utils.ScreenUtils;
import com.lz.localgameyydq.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgameyydq.utils.ToastUtils;
import com.lz.localgameyydq.utils.UserAccountUtil;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdPlayDetailBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.bean.Adids;
import com.lz.lzadutis.utils.AdAndOcpcInitUtil;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;
import com.next.easynavigation.view.EasyNavigationBar;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class IndexActivity extends BaseActivity implements View.OnClickListener, LifecycleObserver {

    /**
     * fegments
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * 导航控件
     */
    private EasyNavigationBar mEasyNatigationBar;
    /**
     * Fragment instances are created once in initView and kept as fields so later callbacks can
     * reach them directly: the YY fragment gets the extra-chance results, the Mine fragment the
     * zhuxiao result, and the Index fragment a page-resume after login.
     */
    private FragmentIndex mFragmentIndex;
    private FragmentYY mFragmentYy;
    private FragmentDg mFragmentDg;
    private FragmentMine mFragmentMine;
    /**
     * 菜单图标
     */
    private ImageView mImageIndex, mImageYy, mImageDg, mImageMine;
    /**
     * 菜单文字
     */
    private TextView mTextIndex, mTextYy, mTextDg, mTextMine;

    /**
     * 菜单标签id
     */
    public static String MENU_INDEX = "menu_index";
    /**
     * These tab ids are compared against the "tabid" intent extra in toMenuPage; they are public
     * static but not final, so code elsewhere could reassign them and change that matching.
     */
    public static String MENU_YY = "menu_yy";
    public static String MENU_DIANGU = "menu_dg";
    public static String MENU_MINE = "menu_mine";
    /**
     * Clickable containers of the custom bottom menu; their click listeners are attached in
     * startMainPage, so tapping them before a successful login does nothing.
     */
    private RelativeLayout mRelativeIndex;
    private RelativeLayout mRelativeYy;
    private RelativeLayout mRelativeDg;
    private RelativeLayout mRelativeMine;
    /**
     * Set to true by the first hideSpalshAd call; several paths (config failure, empty config,
     * VIP, ad success or failure) call hideSpalshAd, and this flag keeps the fade-out and version
     * check from running more than once.
     */
    private boolean mBooleanAdComplete;
    /**
     * The splash overlay and the container the opening ad is drawn into; the container is emptied
     * when the fade-out animation ends.
     */
    private LinearLayout mLinearSplash;
    private FrameLayout mFrameLayoutSplashAdContainer;

    /**
     * 是否可以版本更新
     */
    private boolean canVercheck;
    /**
     * Guards versionCheck so the request is sent at most once per activity instance, even if
     * versionCheck is also called from outside since it is public.
     */
    private boolean mBooleanHasVercheck;

    /**
     * Returns true once the splash has been hidden, which is the point where this activity starts
     * its own version check.
     */
    public boolean isCanVercheck() {
        return canVercheck;
    }

    /**
     * 充值页面显示文案
     */
    private String mStringShow_pay_confirm;
    /**
     * Share text: a default built in initView from the stored app name and package name, replaced
     * by the config's share_text when the config request returns status 0 (possibly with null).
     */
    private String mStringShareInfo;
    /**
     * Width and full height (screen height plus status bar height) passed to playKpAd as the size
     * of the opening ad.
     */
    private int mIntScreenWidth;
    private int mIntKpAdHeight;
    /**
     * Becomes true after loadUser succeeds; the login callback reads it to decide between retrying
     * loadUser and just refreshing the current page.
     */
    private boolean mBoolenLoadSuccess;
    /**
     * Views of the "no more refresh chance" overlay: its page, floating panel, rewarded-ad button,
     * back button and VIP purchase entry, all found in initView.
     */
    private LinearLayout mLinearCzvipGetMoreChance;
    private FrameLayout mFrameNoChancePage;
    private FrameLayout mFrameGetChanceBtn;
    private ImageView mImageNoChanceBack;
    private FrameLayout mFrameNoChanceFloat;

    /**
     * Read by other screens for sharing; not null, since initView sets it before any config
     * arrives, unless the config later supplies null.
     */
    public String getmStringShareInfo() {
        return mStringShareInfo;
    }

    /**
     * Null until a status-0 config response supplies show_pay_confirm.
     */
    public String getmStringShow_pay_confirm() {
        return mStringShow_pay_confirm;
    }

    /**
     * Time in seconds of the last opening-ad attempt, and the cooldown in seconds from config;
     * both start at 0, which keeps onAppForeground from reopening the splash until the config has
     * set them.
     */
    private long mLongLastShowSplashTime;
    private long mLongSplashCdSec;

    /**
     * Layout is set before initView because initView looks up every view by id and starts the
     * consent flow immediately.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        initView();
    }

    /**
     * Full-screen mode and status bar styling are reapplied on every resume, since other screens
     * or dialogs can change them; the login callback also calls onResume directly to reapply them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //隐藏菜单栏
        ScreenUtils.hideSystemUI(this);
        //状态栏透明
        StatusBarUtils.setTranslucentStatusBar(this);
        //状态栏文字颜色
        StatusBarUtils.setStatusBarFontColor(IndexActivity.this, true);
    }

    /**
     * Records launch statistics, binds views, creates the tab fragments, then either shows the
     * privacy dialogs or goes straight to doAfterYinsi; nothing network-related starts until
     * consent has been given.
     */
    private void initView() {
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        // Adding the status bar height lets the opening ad cover the translucent status bar area
        // as well as the screen below it.
        mIntKpAdHeight = ScreenUtils.getScreenHeight(this) + StatusBarUtils.getStatusBarHeight(this);


        //获取默认分享信息
        String appName = SharedPreferencesUtil.getInstance(this).getAppName();
        // Default share text, used if the config request fails or returns a non-zero status.
        mStringShareInfo = appName + "：http://www.download.example/down.aspx?pn=" + getPackageName();

        //清除数据
        SharedPreferencesUtil.getInstance(this).setNewVerison("");

        // The first-start timestamp is written only when nothing is stored yet, so later launches
        // keep the original value.
        String firstInTime = SharedPreferencesUtil.getInstance(this).getFirstInTime();
        if (TextUtils.isEmpty(firstInTime)) {
            SharedPreferencesUtil.getInstance(this).setFirstInTime(System.currentTimeMillis() + "");
        }

        // Launch count grows by one per creation of this activity, e.g. a stored 4 becomes 5.
        int launchTimes = SharedPreferencesUtil.getInstance(this).getLaunchTimes();
        launchTimes++;
        SharedPreferencesUtil.getInstance(this).setLaunchTimes(launchTimes);

        mFrameLayoutSplashAdContainer = (FrameLayout) findViewById(R.id.splash_container);
        mLinearSplash = (LinearLayout) findViewById(R.id.ll_splashad);
        mEasyNatigationBar = (EasyNavigationBar) findViewById(R.id.navigationBar);

        //图标
        mImageIndex = (ImageView) findViewById(R.id.iv_menu_index);
        mImageYy = (ImageView) findViewById(R.id.iv_menu_yy);
        mImageDg = (ImageView) findViewById(R.id.iv_menu_dg);
        mImageMine = (ImageView) findViewById(R.id.iv_menu_mine);
        //菜单
        mTextIndex = (TextView) findViewById(R.id.tv_menu_index);
        // The first tab's label starts bold because the first tab is the one initially selected;
        // startMenuAnimator later moves the bold style to whichever tab is chosen.
        mTextIndex.getPaint().setFakeBoldText(true);
        mTextYy = (TextView) findViewById(R.id.tv_menu_yy);
        mTextDg = (TextView) findViewById(R.id.tv_menu_dg);
        mTextMine = (TextView) findViewById(R.id.tv_menu_mine);
        mRelativeIndex = (RelativeLayout) findViewById(R.id.rl_menu_index);
        mRelativeYy = (RelativeLayout) findViewById(R.id.rl_menu_yy);
        mRelativeDg = (RelativeLayout) findViewById(R.id.rl_menu_dg);
        mRelativeMine = (RelativeLayout) findViewById(R.id.rl_menu_mine);


        // The order of these adds fixes tab positions 0 to 3, which getPagePosition returns and
        // the switch in startMenuAnimator maps to icons: 0 index, 1 yy, 2 dg, 3 mine.
        mFragmentIndex = new FragmentIndex();
        mFragmentYy = new FragmentYY();
        mFragmentDg = new FragmentDg();
        mFragmentMine = new FragmentMine();
        mFragments.add(mFragmentIndex);
        mFragments.add(mFragmentYy);
        mFragments.add(mFragmentDg);
        mFragments.add(mFragmentMine);


        //缺少机会
        mFrameNoChancePage = (FrameLayout) findViewById(R.id.fl_no_refresh_chance);
        mFrameNoChanceFloat = (FrameLayout) findViewById(R.id.fl_no_refresh_chance_float);
        mFrameGetChanceBtn = (FrameLayout) findViewById(R.id.fl_get_more_chance);
        // These overlay buttons share the activity's onClick, which tells them apart by view id.
        mFrameGetChanceBtn.setOnClickListener(this);
        mImageNoChanceBack = (ImageView) findViewById(R.id.iv_no_chance_back);
        mImageNoChanceBack.setOnClickListener(this);
        mLinearCzvipGetMoreChance = (LinearLayout) findViewById(R.id.ll_czvip_get_more_chance);
        mLinearCzvipGetMoreChance.setOnClickListener(this);


//隐私协议
        boolean hasShowysxy = SharedPreferencesUtil.getInstance(this).getHasShowysxy();

        // Consent chain: a value of 0 in objs[0] from any of the three dialogs continues with
        // doAfterYinsi; a 1 in the first opens the second, a 1 in the second opens the third, and
        // any other value in the third leaves the splash in place with nothing further started.
        if (!hasShowysxy) {
            DialogUtil.getInstance().showYinSiXieYiDialog(this, new IOnBtnClick() {
                @Override
                public void onClick(Object... objs) {
                    if (((int) objs[0]) == 0) {
                        doAfterYinsi();
                    } else if (1 == (int) objs[0]) {
                        DialogUtil.getInstance().showDisagreeYinsiXieYiDialog(IndexActivity.this, new IOnBtnClick() {
                            @Override
                            public void onClick(Object... objs) {
                                if (((int) objs[0]) == 0) {
                                    doAfterYinsi();
                                } else if (1 == (int) objs[0]) {
                                    DialogUtil.getInstance().showDisagreeYinsiXieYiDialogAgain(IndexActivity.this, new IOnBtnClick() {
                                        @Override
                                        public void onClick(Object... objs) {
                                            if (((int) objs[0]) == 0) {
                                                doAfterYinsi();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Consent was already recorded, so the ad SDKs and config load start without a dialog.
            doAfterYinsi();
        }



    }

    /**
     * 隐私弹框后执行
     */
    private void doAfterYinsi() {
        // The ANDROID_ID is stored first, then the ad SDKs are initialised, then the config is
        // fetched; the config callback may play an opening ad right away, so SDK initialisation
        // has to happen before getAppConfig.
        String andoroid_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferencesUtil.getInstance(this).setAnZhuoid(andoroid_id);

        //初始化广告sdk
        AdAndOcpcInitUtil.initAdSdks(IndexActivity.this);

        //获取启动配置信息并处理
        getAppConfig();
    }

    /**
     * 获取启动配置信息并处理
     */
    private void getAppConfig() {
        // Posts action=getAppConfig and, whatever the outcome, ends by hiding the splash (directly
        // or after the opening ad) and calling loadUser, so the user gets to the login step even
        // when the config cannot be read.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "getAppConfig");
        // mGson comes from BaseActivity; requestSuccess declares Exception, so a JSON or
        // URL-decoding error inside it escapes this callback and is left to HttpUtil's handling.
        HttpUtil.getInstance().postFormRequest(this, "https://app.service.example//webservice/config/appConfig.ashx", hashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String data) throws Exception {
                // An empty body or one Gson cannot turn into a bean skips all ad configuration and
                // goes straight to hiding the splash and loading the user.
                if (TextUtils.isEmpty(data)) {
                    hideSpalshAd();
                    loadUser();
                    return;
                }
                StartAppConfigBean startAppConfigBean = mGson.fromJson(data, StartAppConfigBean.class);
                if (startAppConfigBean == null) {
                    hideSpalshAd();
                    loadUser();
                    return;
                }
                int status = startAppConfigBean.getStatus();
                // Only status 0 applies the config; any other status leaves stored ad settings
                // untouched and just hides the splash.
                if (status == 0) {
                    //广告打开关闭对比
                    String awPlatCfg = startAppConfigBean.getAw_plat_cfg();
                    String kpPlatCfg = startAppConfigBean.getKp_plat_cfg();
                    String qpPlatCfg = startAppConfigBean.getQp_plat_cfg();
                    String cpPlatCfg = startAppConfigBean.getCp_plat_cfg();


                    String csjAwCodeid = startAppConfigBean.getCsj_aw_codeid();
                    String csjKpCodeid = startAppConfigBean.getCsj_kp_codeid();
                    String csjQpCodeid = startAppConfigBean.getCsj_qp_codeid();
                    String csjCpCodeid = startAppConfigBean.getCsj_cp_codeid();

                    String gdtAwCodeid = startAppConfigBean.getGdt_aw_codeid();
                    String gdtKpCodeid = startAppConfigBean.getGdt_kp_codeid();
                    String gdtQpCodeid = startAppConfigBean.getGdt_qp_codeid();
                    String gdtCpCodeid = startAppConfigBean.getGdt_cp_codeid();
                    String csjXxlCodeid = startAppConfigBean.getCsj_xxl_codeid();

                    // Pay-confirm text and share text are overwritten with the config values even
                    // when those are null.
                    mStringShow_pay_confirm = startAppConfigBean.getShow_pay_confirm();
                    mStringShareInfo = startAppConfigBean.getShare_text();


                    // A missing feed ad id is stored as an empty string rather than null.
                    if (TextUtils.isEmpty(csjXxlCodeid)) {
                        csjXxlCodeid = "";
                    }
                    //穿山甲xxl广告id
                    LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setCsjXxlId(csjXxlCodeid);

                    //获取应用启动CD
                    mLongSplashCdSec = startAppConfigBean.getKp_cd_sec();

                    //监听前后台切换
                    ProcessLifecycleOwner.get().getLifecycle().addObserver(IndexActivity.this);


                    //激励
                    if (!TextUtils.isEmpty(awPlatCfg)) {
                        // First pass over the decoded rewarded ("jl") config keeps only entries
                        // whose plat is csj, gdt or lz; the resulting string is the fingerprint
                        // compared with the stored release. For
                        // [{"plat":"csj","cnt":2},{"plat":"x","cnt":1}] the fingerprint holds only
                        // the csj entry.
                        JSONArray awArray = new JSONArray(URLDecoder.decode(awPlatCfg));
                        JSONArray filterArray = new JSONArray();
                        for (int i = 0; i < awArray.length(); i++) {
                            JSONObject object = awArray.getJSONObject(i);
                            String plat = "";
                            if (object.has("plat")) {
                                plat = object.getString("plat");
                            }
                            if ("csj".equals(plat) || "gdt".equals(plat) || "lz".equals(plat)) {
                                filterArray.put(object);
                            }
                        }
                        String awFilterCfg = filterArray.toString();


                        String jlOld = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowJlConfigRelease();
                        // The play plan is rebuilt only when the fingerprint differs from the
                        // stored one (or none is stored), so an unchanged config keeps the current
                        // played counts instead of resetting them.
                        if (TextUtils.isEmpty(jlOld) || !jlOld.equals(awFilterCfg)) {
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowJlConfigRelease(awFilterCfg);
                            //播放配置
                            String awConfigStr = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                            List<AdPlayDetailBean> awConfigList;
                            if (!TextUtils.isEmpty(awConfigStr)) {
                                awConfigList = mGson.fromJson(awConfigStr, new TypeToken<List<AdPlayDetailBean>>() {
                                }.getType());
                            } else {
                                awConfigList = new ArrayList<>();
                            }
                            if (awConfigList != null && awConfigList.size() > 0) {
                                // Removing an element shifts the rest left, so i is stepped back
                                // to recheck the same index; for [jl, jl, kp], both jl entries go
                                // and kp stays.
                                for (int i = 0; i < awConfigList.size(); i++) {
                                    AdPlayDetailBean adPlayDetailBean = awConfigList.get(i);
                                    if (adPlayDetailBean != null) {
                                        if ("jl".equals(adPlayDetailBean.getType())) {
                                            awConfigList.remove(i);
                                            i--;
                                        }
                                    }
                                }
                            }


                            //激励
                            if (!TextUtils.isEmpty(awPlatCfg)) {
                                // Second pass builds one plan entry per known plat: target count
                                // from "cnt" (0 when absent), played count reset to 0, orientation
                                // 1, and plat mapped to plat_csj, plat_gdt or plat_lz; other plat
                                // values add nothing, matching the fingerprint filter.
                                awPlatCfg = URLDecoder.decode(awPlatCfg);
                                JSONArray awArrayFilter = new JSONArray(awPlatCfg);
                                for (int i = 0; i < awArrayFilter.length(); i++) {
                                    JSONObject object = awArrayFilter.getJSONObject(i);
                                    if (object != null) {
                                        String plat = "";
                                        if (object.has("plat")) {
                                            plat = object.getString("plat");
                                        }
                                        int cnt = 0;
                                        if (object.has("cnt")) {
                                            cnt = object.getInt("cnt");
                                        }
                                        AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                        adPlayDetailBean.setTargetPlayCount(cnt);
                                        adPlayDetailBean.setHasPlayCount(0);
                                        adPlayDetailBean.setType("jl");
                                        adPlayDetailBean.setOritation(1);
                                        if ("csj".equals(plat)) {
                                            //穿山甲
                                            adPlayDetailBean.setPlat("plat_csj");
                                            awConfigList.add(adPlayDetailBean);
                                        } else if ("gdt".equals(plat)) {
                                            //广点通
                                            adPlayDetailBean.setPlat("plat_gdt");
                                            awConfigList.add(adPlayDetailBean);
                                        } else if ("lz".equals(plat)) {
                                            //lz
                                            adPlayDetailBean.setPlat("plat_lz");
                                            awConfigList.add(adPlayDetailBean);
                                        }
                                    }
                                }

                            }


                            // Saved before the kp block runs, because that block reads the plan
                            // back from storage and must see these jl changes.
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(awConfigList));
                        }


                    }


                    //开屏
                    if (!TextUtils.isEmpty(kpPlatCfg)) {

                        // Opening-ad ("kp") config goes through the same filter, fingerprint
                        // comparison and rebuild as the rewarded config, touching only kp entries.
                        JSONArray kpArray = new JSONArray(URLDecoder.decode(kpPlatCfg));
                        JSONArray fliterKPArray = new JSONArray();
                        for (int i = 0; i < kpArray.length(); i++) {
                            JSONObject object = kpArray.getJSONObject(i);
                            String plat = "";
                            if (object.has("plat")) {
                                plat = object.getString("plat");
                            }
                            if ("csj".equals(plat) || "gdt".equals(plat) || "lz".equals(plat)) {
                                fliterKPArray.put(object);
                            }
                        }
                        String kpFilterCfg = fliterKPArray.toString();

                        String kpOld = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowKpConfigRelease();

                        // An unchanged kp fingerprint leaves existing kp entries and their played
                        // counts as stored.
                        if (TextUtils.isEmpty(kpOld) || !kpOld.equals(kpFilterCfg)) {
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowKpConfigRelease(kpFilterCfg);
                            //播放配置
                            String awConfigStr = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                            List<AdPlayDetailBean> awConfigList;
                            if (!TextUtils.isEmpty(awConfigStr)) {
                                awConfigList = mGson.fromJson(awConfigStr, new TypeToken<List<AdPlayDetailBean>>() {
                                }.getType());

                            } else {
                                awConfigList = new ArrayList<>();
                            }


                            if (awConfigList != null && awConfigList.size() > 0) {
                                // Same backward-step removal as the jl block, applied to entries
                                // of type kp.
                                for (int i = 0; i < awConfigList.size(); i++) {
                                    AdPlayDetailBean adPlayDetailBean = awConfigList.get(i);
                                    if (adPlayDetailBean != null) {
                                        if ("kp".equals(adPlayDetailBean.getType())) {
                                            awConfigList.remove(i);
                                            i--;
                                        }
                                    }
                                }
                            }


                            //开屏
                            if (!TextUtils.isEmpty(kpPlatCfg)) {
                                // kp entries get the same target, reset count, orientation 1 and
                                // plat mapping as jl entries.
                                kpPlatCfg = URLDecoder.decode(kpPlatCfg);
                                JSONArray awArrayFilter = new JSONArray(kpPlatCfg);
                                for (int i = 0; i < awArrayFilter.length(); i++) {
                                    JSONObject object = awArrayFilter.getJSONObject(i);
                                    if (object != null) {
                                        String plat = "";
                                        if (object.has("plat")) {
                                            plat = object.getString("plat");
                                        }
                                        int cnt = 0;
                                        if (object.has("cnt")) {
                                            cnt = object.getInt("cnt");
                                        }
                                        AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                        adPlayDetailBean.setTargetPlayCount(cnt);
                                        adPlayDetailBean.setHasPlayCount(0);
                                        adPlayDetailBean.setType("kp");
                                        adPlayDetailBean.setOritation(1);
                                        if ("csj".equals(plat)) {
                                            //穿山甲
                                            adPlayDetailBean.setPlat("plat_csj");
                                            awConfigList.add(adPlayDetailBean);
                                        } else if ("gdt".equals(plat)) {
                                            //广点通
                                            adPlayDetailBean.setPlat("plat_gdt");
                                            awConfigList.add(adPlayDetailBean);
                                        } else if ("lz".equals(plat)) {
                                            //lz
                                            adPlayDetailBean.setPlat("plat_lz");
                                            awConfigList.add(adPlayDetailBean);
                                        }
                                    }
                                }

                            }


                            // Stored before the qp block reads the shared plan back.
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(awConfigList));
                        }


                    }

                    //qp
                    if (!TextUtils.isEmpty(qpPlatCfg)) {
                        // The "qp" config follows the same filter, fingerprint and rebuild pattern
                        // as jl and kp, touching only qp entries.
                        JSONArray qpArray = new JSONArray(URLDecoder.decode(qpPlatCfg));
                        JSONArray fliterQPArray = new JSONArray();
                        for (int i = 0; i < qpArray.length(); i++) {
                            JSONObject object = qpArray.getJSONObject(i);
                            String plat = "";
                            if (object.has("plat")) {
                                plat = object.getString("plat");
                            }
                            if ("csj".equals(plat) || "gdt".equals(plat) || "lz".equals(plat)) {
                                fliterQPArray.put(object);
                            }
                        }
                        String qpFilterCfg = fliterQPArray.toString();


                        String qpOld = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowQpConfigRelease();
                        // A changed or first-seen qp fingerprint replaces all stored qp entries;
                        // an unchanged one leaves them alone.
                        if (TextUtils.isEmpty(qpOld) || !qpOld.equals(qpFilterCfg)) {
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowQpConfigRelease(qpFilterCfg);

                            //播放配置
                            String awConfigStr = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                            List<AdPlayDetailBean> awConfigList;
                            if (!TextUtils.isEmpty(awConfigStr)) {
                                awConfigList = mGson.fromJson(awConfigStr, new TypeToken<List<AdPlayDetailBean>>() {
                                }.getType());

                            } else {
                                awConfigList = new ArrayList<>();
                            }


                            if (awConfigList != null && awConfigList.size() > 0) {
                                for (int i = 0; i < awConfigList.size(); i++) {
                                    AdPlayDetailBean adPlayDetailBean = awConfigList.get(i);
                                    if (adPlayDetailBean != null) {
                                        if ("qp".equals(adPlayDetailBean.getType())) {
                                            awConfigList.remove(i);
                                            i--;
                                        }
                                    }
                                }
                            }


                            //qp
                            if (!TextUtils.isEmpty(qpPlatCfg)) {
                                // qp entries are built with the same fields and plat mapping as
                                // the other types.
                                qpPlatCfg = URLDecoder.decode(qpPlatCfg);
                                JSONArray awArrayFilter = new JSONArray(qpPlatCfg);
                                for (int i = 0; i < awArrayFilter.length(); i++) {
                                    JSONObject object = awArrayFilter.getJSONObject(i);
                                    if (object != null) {
                                        String plat = "";
                                        if (object.has("plat")) {
                                            plat = object.getString("plat");
                                        }
                                        int cnt = 0;
                                        if (object.has("cnt")) {
                                            cnt = object.getInt("cnt");
                                        }
                                        AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                        adPlayDetailBean.setTargetPlayCount(cnt);
                                        adPlayDetailBean.setHasPlayCount(0);
                                        adPlayDetailBean.setType("qp");
                                        adPlayDetailBean.setOritation(1);
                                        if ("csj".equals(plat)) {
                                            //穿山甲
                                            adPlayDetailBean.setPlat("plat_csj");
                                            awConfigList.add(adPlayDetailBean);
                                        } else if ("gdt".equals(plat)) {
                                            //广点通
                                            adPlayDetailBean.setPlat("plat_gdt");
                                            awConfigList.add(adPlayDetailBean);
                                        } else if ("lz".equals(plat)) {
                                            //lz
                                            adPlayDetailBean.setPlat("plat_lz");
                                            awConfigList.add(adPlayDetailBean);
                                        }
                                    }
                                }

                            }


                            // Stored before the cp block reads the plan back.
                            LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(awConfigList));
                        }

                    }

                    //插屏
                    String cpOld = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowCpConfigRelease();
                    if (TextUtils.isEmpty(cpOld) || !cpOld.equals(cpPlatCfg)) {
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowCpConfigRelease(cpPlatCfg);

                        //播放配置
                        String awConfigStr = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowConfig();
                        List<AdPlayDetailBean> awConfigList;
                        if (!TextUtils.isEmpty(awConfigStr)) {
                            awConfigList = mGson.fromJson(awConfigStr, new TypeToken<List<AdPlayDetailBean>>() {
                            }.getType());

                        } else {
                            awConfigList = new ArrayList<>();
                        }


                        if (awConfigList != null && awConfigList.size() > 0) {
                            for (int i = 0; i < awConfigList.size(); i++) {
                                AdPlayDetailBean adPlayDetailBean = awConfigList.get(i);
                                if (adPlayDetailBean != null) {
                                    if ("cp".equals(adPlayDetailBean.getType())) {
                                        awConfigList.remove(i);
                                        i--;
                                    }
                                }
                            }
                        }


                        //插屏
                        if (!TextUtils.isEmpty(cpPlatCfg)) {
                            // Decoding happens only here, after the raw string has already been
                            // stored as the release fingerprint.
                            cpPlatCfg = URLDecoder.decode(cpPlatCfg);
                            JSONArray awArrayFilter = new JSONArray(cpPlatCfg);
                            for (int i = 0; i < awArrayFilter.length(); i++) {
                                JSONObject object = awArrayFilter.getJSONObject(i);
                                if (object != null) {
                                    String plat = "";
                                    if (object.has("plat")) {
                                        plat = object.getString("plat");
                                    }
                                    int cnt = 0;
                                    if (object.has("cnt")) {
                                        cnt = object.getInt("cnt");
                                    }
                                    // For cp, entries are created for plat values csj and gdt; any
                                    // other value, lz included, adds nothing to the plan.
                                    AdPlayDetailBean adPlayDetailBean = new AdPlayDetailBean();
                                    adPlayDetailBean.setTargetPlayCount(cnt);
                                    adPlayDetailBean.setHasPlayCount(0);
                                    adPlayDetailBean.setType("cp");
                                    adPlayDetailBean.setOritation(1);
                                    // Like the other ad types, an entry of another platform is skipped.
                                    if ("csj".equals(plat)) {
                                        //穿山甲
                                        adPlayDetailBean.setPlat("plat_csj");
                                        awConfigList.add(adPlayDetailBean);
                                    } else if ("gdt".equals(plat)) {
                                        //广点通
                                        adPlayDetailBean.setPlat("plat_gdt");
                                        awConfigList.add(adPlayDetailBean);
                                    }

                                }
                            }

                        }


                        // Written back even when the cp config was empty, which leaves the plan
                        // with no cp entries.
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowConfig(mGson.toJson(awConfigList));
                    }

                    //广告id处理
                    String adShowIds = LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).getAdShowIds();
                    String adIds = csjAwCodeid + csjKpCodeid + gdtAwCodeid + gdtKpCodeid + csjQpCodeid + csjCpCodeid + gdtQpCodeid + gdtCpCodeid;
                    if (TextUtils.isEmpty(adShowIds) || !adShowIds.equals(adIds)) {
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowIds(adIds);

                        Adids createAdIds = new Adids();
                        createAdIds.setCsj_aw_codeid(csjAwCodeid);
                        createAdIds.setCsj_kp_codeid(csjKpCodeid);
                        createAdIds.setGdt_aw_codeid(gdtAwCodeid);
                        createAdIds.setGdt_kp_codeid(gdtKpCodeid);
                        createAdIds.setCsj_qp_codeid(csjQpCodeid);
                        createAdIds.setCsj_cp_codeid(csjCpCodeid);
                        createAdIds.setGdt_qp_codeid(gdtQpCodeid);
                        createAdIds.setGdt_cp_codeid(gdtCpCodeid);
                        //保存广告id配置
                        LzAdAndOcpcSharedPreferencesUtil.getInstance(IndexActivity.this).setAdShowIds(mGson.toJson(createAdIds));
                    }

                    //记住开屏播放时间
                    mLongLastShowSplashTime = System.currentTimeMillis() / 1000;

                    // VIP users skip the opening ad; others get it in the splash container, and
                    // both success and failure end in hideSpalshAd, with success also reporting a
                    // "kp1" ad action from the bean's code id, type and click count.
                    if (UserAccountUtil.canUseVip(IndexActivity.this)) {
                        hideSpalshAd();
                    } else {
                        AdPlayUtil.getInstance(IndexActivity.this).playKpAd(IndexActivity.this, mFrameLayoutSplashAdContainer, mIntScreenWidth, mIntKpAdHeight, new AdPlayUtil.AdPlayStatus() {

                            @Override
                            public void playSuccess(AdSuccessBean adSuccessBean) {
                                hideSpalshAd();
                                if (adSuccessBean != null) {
                                    String idCode = adSuccessBean.getCodeid();
                                    String platFromStr = adSuccessBean.getType();
                                    int cnt = adSuccessBean.getClickCnt();
                                    GameActionUpLoadUtil.submitAdAction(IndexActivity.this, "kp1", platFromStr, idCode, cnt);
                                }
                            }

                            @Override
                            public void playFailed(AdErrorBean adErrorBean) {
                                hideSpalshAd();
                            }

                            @Override
                            public void playShow(AdShowBean adShowBean) {

                            }
                        });
                    }


                } else {
                    // A non-zero status still hides the splash so the user is not left on it.
                    hideSpalshAd();
                }
                // loadUser runs as soon as the ad request starts, not after the ad finishes, so
                // login and the opening ad proceed at the same time.
                loadUser();
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Network failure takes the same path as an empty response: hide the splash and
                // try to load the user.
                hideSpalshAd();
                loadUser();
            }
        });
    }

    /**
     * 监听-进入后台
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackground() {
        // Process ON_STOP is only logged.
        Log.e("test", "LifecycleChecker onAppBackground ON_STOP");

    }

    /**
     * 监听-进入前台
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForeground() {
        // VIP users never get the splash again on returning to the foreground.
        if (UserAccountUtil.canUseVip(this)) {
            return;
        }
        Log.e("test", "LifecycleChecker onAppForeground ON_START");
        long currentTime = System.currentTimeMillis() / 1000;
        //记录播放过开屏广告
        if (mLongLastShowSplashTime > 0 && mLongSplashCdSec > 0) {
            if (currentTime >= mLongLastShowSplashTime + mLongSplashCdSec) {
                //记住开屏播放时间
                mLongLastShowSplashTime = currentTime;
                startActivity(new Intent(IndexActivity.this, SplashActivity.class));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Without removal the process lifecycle would keep a reference to this destroyed activity
        // and could still start SplashActivity from it.
        super.onDestroy();
        // A closed home screen no longer follows the app to the foreground.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }


    /**
     * 隐藏开屏广告
     */
    private void hideSpalshAd() {
        // Later calls return here, so only the first caller starts the fade-out and the version
        // check.
        if (mBooleanAdComplete) {
            return;
        }
        mBooleanAdComplete = true;

        // The splash is hidden and the ad views removed only when the fade-out ends, so the
        // overlay stays visible during the animation.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLinearSplash.setVisibility(View.GONE);
                mFrameLayoutSplashAdContainer.removeAllViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLinearSplash.startAnimation(animation);


        //显示完广告 进行版本检测
        canVercheck = true;
        versionCheck();
    }

    /**
     * 版本检测，每次启动只检测一次
     */
    public void versionCheck() {
        // The flag is set before sending, so a failed request is not retried by later calls.
        if (mBooleanHasVercheck) {
            return;
        }
        mBooleanHasVercheck = true;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "getNewVersion");
        HttpUtil.getInstance().postFormRequest(this, "https://app.service.example//webservice/config/appConfig.ashx", hashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String data) throws Exception {
                // status defaults to -1 and vercode to 0, so a missing field ends the check; e.g.
                // a server vercode of 12 against an installed versionCode of 11 shows the dialog,
                // while 11 or lower does nothing.
                JSONObject object = new JSONObject(data);
                if (JsonUtil.getIntInJson(object, "status", -1) != 0) {
                    return;
                }
                int verCode = JsonUtil.getIntInJson(object, "vercode", 0);
                if (verCode <= getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
                    return;
                }
                String verName = JsonUtil.getStringInJson(object, "vername", "");
                // The positive button passes a ClickBean with method "Browser" and the downurl
                // value to ClickUtil; the negative button just dismisses.
                final ClickBean clickBean = new ClickBean();
                clickBean.setMethod("Browser");
                clickBean.setUrl(JsonUtil.getStringInJson(object, "downurl", ""));
                new AlertDialog.Builder(IndexActivity.this)
                        .setTitle("发现新版本")
                        .setMessage("新版本 " + verName + " 已发布，是否立即更新？")
                        .setPositiveButton("立即更新", (dialog, which) -> ClickUtil.click(IndexActivity.this, clickBean))
                        .setNegativeButton("以后再说", null)
                        .show();
            }

            // Failures are ignored; there is no retry within this activity instance.
            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

    /**
     * 创建/重新登录
     */
    private void loadUser() {
        // With both user id and token stored, the auto-login endpoint is used; if either is
        // missing, the registration endpoint is used instead; no form parameters are sent from
        // here.
        String userid = SharedPreferencesUtil.getInstance(IndexActivity.this).getUserid();
        String token = SharedPreferencesUtil.getInstance(IndexActivity.this).getToken();
        String url;
        if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(token)) {
            url = "https://app.service.example//webservice/base/UserReg.ashx";
        } else {
            url = "https://app.service.example//webservice/base/AutoLogin.ashx";
        }
        HttpUtil.getInstance().postFormRequest(IndexActivity.this, url, null, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String data) throws Exception {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                // An empty or unparseable response does nothing: no toast, no tabs, and no retry
                // from this method.
                UserAccountBean userAccountBean = mGson.fromJson(data, UserAccountBean.class);
                if (userAccountBean == null) {
                    return;
                }
                int status = userAccountBean.getStatus();
                // On status 0, the user id is stored only when non-empty, while the token is
                // stored as returned, even if empty; resetData runs before the tabs are built.
                if (status == 0) {
                    String userid = userAccountBean.getUserid();
                    String token = userAccountBean.getToken();
                    if (!TextUtils.isEmpty(userid)) {
                        SharedPreferencesUtil.getInstance(IndexActivity.this).setUserid(userid);
                    }
                    SharedPreferencesUtil.getInstance(IndexActivity.this).setToken(token);

                    //重置数据
                    SharedPreferencesUtil.getInstance(IndexActivity.this).resetData();

                    mBoolenLoadSuccess = true;
                    startMainPage();
                } else {
                    // Non-zero statuses are handed to RequestFailStausUtil with the raw response.
                    RequestFailStausUtil.handlerRequestErrorStatus(IndexActivity.this, data);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // After a network failure the tabs stay unbuilt; loadUser runs again only through
                // the login callback, which retries it while mBoolenLoadSuccess is false.
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }

    /**
     * Builds the navigation bar over mFragments, wires the custom menu buttons, then decides
     * whether to show the activation overlay.
     */
    private void startMainPage() {
        String[] tabs = {"首页", "谚语", "典故", "我的"};
        //绑定normal或者select对应的icon
        int[] normalIcon = {R.mipmap.toolbar_sy_off, R.mipmap.toolbar_sy_off, R.mipmap.toolbar_sy_off, R.mipmap.toolbar_sy_off};
        int[] selectIcon = {R.mipmap.toolbar_sy_off, R.mipmap.toolbar_sy_off, R.mipmap.toolbar_sy_off, R.mipmap.toolbar_sy_off};
        // Swiping is disabled, so pages change only through selectTab calls from onClick and
        // toMenuPage.
        mEasyNatigationBar
                .titleItems(tabs)//绑定底部导航文字
                .normalIconItems(normalIcon)
                .selectIconItems(selectIcon)
                .scaleType(ImageView.ScaleType.FIT_XY)//icon伸缩模式
                .setTabContentRule(-1)//tab伸缩模式
                .tabTextSize(11)//文字大小
                .iconSize(21)//icon大小
                .setSelectIconSize(21)//选中icon的大小
                .setTabContentBottomMargin(5)
                .navigationHeight(55)
                .normalTextColor(Color.parseColor("#3d3d3d"))
                .selectTextColor(Color.parseColor("#3da477"))
                .canScroll(false)
                .smoothScroll(false)
                .fragmentList(mFragments)
                .fragmentManager(getSupportFragmentManager())
                .build();
        // The custom menu becomes clickable only now, after a successful login has built the bar.
        mRelativeIndex.setOnClickListener(IndexActivity.this);
        mRelativeYy.setOnClickListener(IndexActivity.this);
        mRelativeDg.setOnClickListener(IndexActivity.this);
        mRelativeMine.setOnClickListener(IndexActivity.this);

        //激活页面
        boolean isPcChannl = false;
        // Reads the PCDD_CHANNEL_ID int from application meta-data; a missing key reads as 0, and
        // a missing meta-data bundle throws inside the try, leaving isPcChannl false.
        try {
            int metaDataIntValue = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("PCDD_CHANNEL_ID");
            if (metaDataIntValue == 1) {
                //PCDD渠道
                isPcChannl = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        FrameLayout mFrameJihuo = (FrameLayout) findViewById(R.id.fl_jihuo);
        ImageView ivJiHuoBack = (ImageView) findViewById(R.id.iv_jihuo);
        boolean jiHuoStatus = SharedPreferencesUtil.getInstance(IndexActivity.this).getJiHuoStatus();
        // The activation overlay appears only for channel value 1 while the stored activation
        // status is still false.
        if (jiHuoStatus || !isPcChannl) {
            //已激活或非PCDD渠道  跳过激活
            mFrameJihuo.setVisibility(View.GONE);
        } else {
            //走激活步骤
            mFrameJihuo.setVisibility(View.VISIBLE);
            // Activation is stored as done before the rewarded ad plays, so it counts even if the
            // ad fails; a successful ad reports a "jh" ad action.
            ivJiHuoBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mFrameJihuo.setVisibility(View.GONE);

                    SharedPreferencesUtil.getInstance(IndexActivity.this).setJiHuoStatus(true);
                    AdPlayUtil.getInstance(IndexActivity.this).playJlAd(IndexActivity.this, new AdPlayUtil.AdPlayStatus() {

                        @Override
                        public void playSuccess(AdSuccessBean adSuccessBean) {
                            if (adSuccessBean != null) {
                                String idCode = adSuccessBean.getCodeid();
                                String platFromStr = adSuccessBean.getType();
                                int cnt = adSuccessBean.getClickCnt();
                                GameActionUpLoadUtil.submitAdAction(IndexActivity.this, "jh", platFromStr, idCode, cnt);
                            }
                        }

                        @Override
                        public void playFailed(AdErrorBean adErrorBean) {

                        }

                        @Override
                        public void playShow(AdShowBean adShowBean) {

                        }
                    });
                }
            });
        }

    }

    /**
     * Time in ms of the last back press that showed the exit hint; 0 at start, so the first press
     * always shows the hint.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a press at 5000 ms shows the hint; a second at 6500 ms (1500 ms later)
        // finishes; a second at 7500 ms (2500 ms later) shows the hint again and restarts the
        // window.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //2000ms内连续按两次BACK键才退出App
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showShortToast(this,"再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // The back key is consumed either way, so the default back handling never runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // mAntiShake from BaseActivity drops rapid repeat taps on the same view.
        if (mAntiShake.check(v)) return;
        if (mEasyNatigationBar == null) {
            return;
        }
        switch (v.getId()) {
            // Each menu case looks up its fragment's position by class and, when it differs from
            // the current tab, switches without animation and restyles the menu; tapping the
            // current tab does nothing.
            case R.id.rl_menu_index:
                int currentItem = mEasyNatigationBar.getCurrentPosition();
                int pagePosition = getPagePosition(FragmentIndex.class);
                if (pagePosition >= 0) {
                    if (pagePosition != currentItem) {
                        mEasyNatigationBar.selectTab(pagePosition, false);
                        startMenuAnimator(pagePosition);
                    }
                }

                break;
            case R.id.rl_menu_yy:

                currentItem = mEasyNatigationBar.getCurrentPosition();
                pagePosition = getPagePosition(FragmentYY.class);
                if (pagePosition >= 0) {
                    if (pagePosition != currentItem) {
                        mEasyNatigationBar.selectTab(pagePosition, false);
                        startMenuAnimator(pagePosition);
                    }
                }
                break;
            case R.id.rl_menu_dg:
                currentItem = mEasyNatigationBar.getCurrentPosition();
                pagePosition = getPagePosition(FragmentDg.class);
                if (pagePosition >= 0) {
                    if (pagePosition != currentItem) {
                        mEasyNatigationBar.selectTab(pagePosition, false);
                        startMenuAnimator(pagePosition);
                    }
                }
                break;
            case R.id.rl_menu_mine:
                currentItem = mEasyNatigationBar.getCurrentPosition();
                pagePosition = getPagePosition(FragmentMine.class);
                if (pagePosition >= 0) {
                    if (pagePosition != currentItem) {
                        mEasyNatigationBar.selectTab(pagePosition, false);
                        startMenuAnimator(pagePosition);
                    }
                }
                break;
            // Closes the no-chance overlay without granting anything.
            case R.id.iv_no_chance_back:
                mFrameNoChancePage.setVisibility(View.GONE);
                break;
            // A successful rewarded ad closes the overlay, tells the YY fragment to grant the
            // chance, and reports an "addmore_yyrefresh" ad action; error code -1 fails silently,
            // other errors show a toast, and a null error bean does nothing.
            case R.id.fl_get_more_chance:
                AdPlayUtil.getInstance(IndexActivity.this).playJlAd(IndexActivity.this, new AdPlayUtil.AdPlayStatus() {

                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {

                        mFrameNoChancePage.setVisibility(View.GONE);
                        if (mFragmentYy != null) {
                            mFragmentYy.handlerAdChanceSuccess();
                        }

                        if (adSuccessBean != null) {
                            String idCode = adSuccessBean.getCodeid();
                            String platFromStr = adSuccessBean.getType();
                            int cnt = adSuccessBean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(IndexActivity.this, "addmore_yyrefresh", platFromStr, idCode, cnt);
                        }

                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        if (adErrorBean != null) {
                            if (adErrorBean.getErrorCode() == -1) {
                                //次数不足

                            } else {
                                ToastUtils.showShortToast("广告加载失败");
                            }
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {

                    }
                });
                break;
            // The runnable is stored before the VIP purchase screen is opened, so it is ready when
            // onActivityResult reports a successful payment; a later set replaces an earlier one
            // that never ran.
            case R.id.ll_czvip_get_more_chance:
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        mFrameNoChancePage.setVisibility(View.GONE);
                        if (mFragmentYy != null) {
                            mFragmentYy.handlerCzVipChanceSuccess();
                        }
                    }
                });

                ClickBean czvipClickBean = new ClickBean();
                czvipClickBean.setMethod("czVip");
                ClickUtil.click(IndexActivity.this, czvipClickBean);
                break;

        }
    }

    /**
     * 设置菜单动画
     */
    private void startMenuAnimator(int position) {
        // Any unbound menu view aborts the restyle, leaving the menu as it was.
        if (mImageIndex == null || mImageYy == null || mImageDg == null || mImageMine == null || mTextIndex == null || mTextYy == null || mTextDg == null || mTextMine == null) {
            return;
        }
        //菜单icon大小
        int dp40 = ScreenUtils.dp2px(IndexActivity.this, 40);


        //恢复默认状态
        mImageIndex.setImageResource(R.mipmap.toolbar_sy_off);
        RelativeLayout.LayoutParams paramsIconIndex = (RelativeLayout.LayoutParams) mImageIndex.getLayoutParams();
        paramsIconIndex.height = dp40;
        paramsIconIndex.width = dp40;
        mImageIndex.setLayoutParams(paramsIconIndex);
        mImageYy.setImageResource(R.mipmap.toolbar_yy_off);
        RelativeLayout.LayoutParams paramsIconYy = (RelativeLayout.LayoutParams) mImageYy.getLayoutParams();
        paramsIconYy.height = dp40;
        paramsIconYy.width = dp40;

        mImageYy.setLayoutParams(paramsIconYy);
        mImageDg.setImageResource(R.mipmap.toolbar_dg_off);
        RelativeLayout.LayoutParams paramsIconDg = (RelativeLayout.LayoutParams) mImageDg.getLayoutParams();
        paramsIconDg.height = dp40;
        paramsIconDg.width = dp40;

        mImageDg.setLayoutParams(paramsIconDg);
        mImageMine.setImageResource(R.mipmap.toolbar_mine_off);
        RelativeLayout.LayoutParams paramsIconMine = (RelativeLayout.LayoutParams) mImageMine.getLayoutParams();
        paramsIconMine.height = dp40;
        paramsIconMine.width = dp40;
        mImageMine.setLayoutParams(paramsIconMine);


        // The unselected color and the selected color below match the text colors given to the
        // navigation bar builder.
        int unSelectedColor = Color.parseColor("#3d3d3d");
        mTextIndex.setTextColor(unSelectedColor);
        mTextIndex.getPaint().setFakeBoldText(false);
        mTextYy.setTextColor(unSelectedColor);
        mTextYy.getPaint().setFakeBoldText(false);
        mTextDg.setTextColor(unSelectedColor);
        mTextDg.getPaint().setFakeBoldText(false);
        mTextMine.setTextColor(unSelectedColor);
        mTextMine.getPaint().setFakeBoldText(false);
        //选中状态
        int selectedColor = Color.parseColor("#3da477");

        // Positions follow the mFragments order; a position outside 0 to 3 leaves every tab in the
        // unselected style.
        switch (position) {
            case 0:
                mImageIndex.setImageResource(R.mipmap.toolbar_sy_on);
                mTextIndex.setTextColor(selectedColor);
                mTextIndex.getPaint().setFakeBoldText(true);

                break;
            case 1:
                mImageYy.setImageResource(R.mipmap.toolbar_yy_on);
                mTextYy.setTextColor(selectedColor);
                mTextYy.getPaint().setFakeBoldText(true);

                break;
            case 2:
                mImageDg.setImageResource(R.mipmap.toolbar_dg_on);
                mTextDg.setTextColor(selectedColor);
                mTextDg.getPaint().setFakeBoldText(true);
                break;
            case 3:
                mImageMine.setImageResource(R.mipmap.toolbar_mine_on);
                mTextMine.setTextColor(selectedColor);
                mTextMine.getPaint().setFakeBoldText(true);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the index of the first fragment whose class equals cls exactly (a subclass does not
     * match), or -1 for a null list, null class or no match.
     */
    private int getPagePosition(Class cls) {
        if (mFragments == null || cls == null) {
            return -1;
        }
        if (mFragments.size() > 0) {
            for (int i = 0; i < mFragments.size(); i++) {
                Fragment fragment = mFragments.get(i);
                if (fragment != null) {
                    if (cls.equals(fragment.getClass())) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 页面跳转
     */
    private void toMenuPage(String tabid, String tagid) {
        if (TextUtils.isEmpty(tabid)) {
            return;
        }
        if (mEasyNatigationBar == null) {
            return;
        }
        int toPosition = -1;
        if (MENU_INDEX.equals(tabid)) {
            toPosition = getPagePosition(FragmentIndex.class);
        } else if (MENU_MINE.equals(tabid)) {
            toPosition = getPagePosition(FragmentMine.class);
        } else if (MENU_DIANGU.equals(tabid)) {
            toPosition = getPagePosition(FragmentDg.class);
        } else if (MENU_YY.equals(tabid)) {
            toPosition = getPagePosition(FragmentYY.class);
        }

        if (toPosition >= 0) {
            int currentPosition = mEasyNatigationBar.getCurrentPosition();
            if (toPosition != currentPosition) {
                mEasyNatigationBar.selectTab(toPosition, false);
                startMenuAnimator(toPosition);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        String type = intent.getStringExtra("type");
        if ("login".equals(type)) {
            showLogin();
        } else if ("menu".equals(type)) {
            String tabid = intent.getStringExtra("tabid");
            String tagid = intent.getStringExtra("tagid");
            toMenuPage(tabid, tagid);
        }
    }

    /**
     * Returns early if the login overlay is already visible, so listeners are not rebound and the
     * checkbox is not reset; otherwise it resets the checkbox, wires the policy links and login
     * button, and selects the index tab through PageUtils.
     */
    private void showLogin() {
        FrameLayout flWxloginPage = (FrameLayout) findViewById(R.id.fl_wx_login_page);
        if (flWxloginPage.getVisibility() == View.VISIBLE) {
            return;
        }
        flWxloginPage.setVisibility(View.VISIBLE);
        //点击事件放进来
        ImageView ivCheck = (ImageView) findViewById(R.id.iv_check_box_login);
        ivCheck.setImageResource(R.mipmap.float_login_unselect);
        // The view tag mirrors the listener's own check flag and is what the login button reads;
        // starting it as Boolean false means the cast in the login handler finds a Boolean before
        // the first tap.
        ivCheck.setTag(false);
        ivCheck.setOnClickListener(new View.OnClickListener() {
            boolean check = false;

            @Override
            public void onClick(View v) {

                if (check) {
                    ivCheck.setImageResource(R.mipmap.float_login_unselect);
                } else {
                    ivCheck.setImageResource(R.mipmap.float_login_selected);
                }
                check = !check;
                ivCheck.setTag(check);
            }
        });

        //隐私政策
        TextView tvYinsi = (TextView) findViewById(R.id.tv_yinsi_login);
        // Privacy policy and user agreement open local asset pages via a ClickBean with method
        // "WebViewWithoutParams" and a JSON config holding the url.
        tvYinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject objectConfig = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    objectConfig.put("url", "file:///android_asset/yinsizhengce.html");
                    clickBean.setConfig(objectConfig.toString());
                    ClickUtil.click(IndexActivity.this, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        //服务协议
        TextView tvXieyi = (TextView) findViewById(R.id.tv_xieyi_login);
        tvXieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject objectConfig = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    objectConfig.put("url", "file:///android_asset/yonghuxieyi.html");
                    clickBean.setConfig(objectConfig.toString());
                    ClickUtil.click(IndexActivity.this, clickBean);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        TextView tvLoginIndex = (TextView) findViewById(R.id.tv_login_index);
        tvLoginIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login proceeds only with the agreement box ticked and the WeChat app installed;
                // otherwise a toast explains why.
                boolean checkstat = (boolean) ivCheck.getTag();
                if (!checkstat) {
                    ToastUtils.showShortToast(IndexActivity.this,"请先勾选同意用户协议与隐私政策");
                    return;
                }
                String PackageName = "com.tencent.mm";

                if (!ApkFile.isAPKinstall(IndexActivity.this, PackageName)) {
                    ToastUtils.showShortToast(IndexActivity.this,"您的设备未安装微信客户端");
                    return;
                }

                // The callback is stored before the auth request is sent; code elsewhere reads it
                // via getiOnWxLoginOrBind. On a result it hides the overlay, and if the first
                // login had failed it retries loadUser; otherwise it reapplies onResume styling
                // and refreshes the index page.
                setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(UserAccountBean userAccountBean) {
                        flWxloginPage.setVisibility(View.GONE);
                        if (!mBoolenLoadSuccess) {
                            loadUser();
                            return;
                        }

                        onResume();
                        if (mFragmentIndex != null) {
                            mFragmentIndex.onPageResume();
                        }

                    }
                });

                String appId = "YOUR_WX_APP_ID"; // 填应用AppId
                IWXAPI api = WXAPIFactory.createWXAPI(IndexActivity.this, appId, false);
                api.registerApp(appId);
                // 先判断是否安装微信APP
                if (api.isWXAppInstalled()) {
                    // 发送授权登录
                    SendAuth.Req req = new SendAuth.Req();

                    // Requests the user-info scope; the state string comes back with the auth
                    // response so the reply can be matched to this request.
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_login"; // 用于保持请求和回调的状态
                    api.sendReq(req);
                } else {
                    // 提示用户没有安装微信
                    ToastUtils.showShortToast(IndexActivity.this,"您的设备未安装微信客户端");
                }
            }
        });
        //切换到首页
        PageUtils.selectPage(this, MENU_INDEX, "");
    }

    /**
     * Looks the overlay up each call and reports whether it is showing.
     */
    public boolean isShowLogin() {
        FrameLayout flWxloginPage = (FrameLayout) findViewById(R.id.fl_wx_login_page);
        return flWxloginPage.getVisibility() == View.VISIBLE;
    }

    /**
     * Clearing the float's animation first lets repeated calls restart the entry animation from
     * the beginning.
     */
    public void showNoRefreshChanceFC() {
        mFrameNoChancePage.setVisibility(View.VISIBLE);

        mFrameNoChanceFloat.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(IndexActivity.this, R.anim.main_in);
        mFrameNoChanceFloat.startAnimation(animation);
    }

    /**
     * Holder for the login/bind result callback; set by the login button and read by whatever
     * delivers the login result.
     */
    private IOnWxLoginOrBind iOnWxLoginOrBind;

    public IOnWxLoginOrBind getiOnWxLoginOrBind() {
        return iOnWxLoginOrBind;
    }

    public void setiOnWxLoginOrBind(IOnWxLoginOrBind iOnWxLoginOrBind) {
        this.iOnWxLoginOrBind = iOnWxLoginOrBind;
    }

    /**
     * Payment callback holder; this activity only stores and returns it.
     */
    private IOnPaySuccess iOnPaySuccess;

    public IOnPaySuccess getiOnPaySuccess() {
        return iOnPaySuccess;
    }

    public void setiOnPaySuccess(IOnPaySuccess iOnPaySuccess) {
        this.iOnPaySuccess = iOnPaySuccess;
    }

    /**
     * One-shot action run after a successful VIP purchase, then cleared.
     */
    private Runnable mRunnableAfterBuyVip;

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are ignored for both request codes, even with RESULT_OK.
        if (data == null) {
            return;
        }
        // Request 10000 with a true zhuxiao_status extra passes the success on to the Mine
        // fragment.
        if (10000 == requestCode && resultCode == RESULT_OK) {
            boolean zhuxiaoStatus = data.getBooleanExtra("zhuxiao_status", false);
            if (zhuxiaoStatus) {
                if (mFragmentMine != null) {
                    mFragmentMine.onZhuXiaoSuccess();
                }
            }
        }
        // Request 10001 with paysuccess true runs the pending runnable once and clears it; a
        // result without that flag leaves it pending for a later purchase.
        if (10001 == requestCode && RESULT_OK == resultCode) {
            boolean paySuccess = data.getBooleanExtra("paysuccess", false);
            if (paySuccess) {
                //购买成功  执行刷新
                if (mRunnableAfterBuyVip != null) {
                    mRunnableAfterBuyVip.run();
                    mRunnableAfterBuyVip = null;
                }
            }
        }
    }
}
