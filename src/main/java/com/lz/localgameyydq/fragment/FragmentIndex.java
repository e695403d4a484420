/*
 * Builds the home tab of the app and keeps it in step with local and remote state. initView sizes
 * the header, banner and four mode tiles from the screen width and wires their clicks. Each
 * onPageVisible refreshes the check-in streak and the login and VIP display. The first visit also
 * fetches the daily saying carousel and the featured story, and later visits only re-read each
 * carousel item's collected flag from the local database. Database reads run on a ThreadPoolUtils
 * worker and hand results back through runOnUiThread. Locked modes open after a rewarded ad or
 * VIP, and that unlock is stored in SharedPreferencesUtil and mirrored by synclizeLockStatus.
 */
package com.lz.localgameyydq.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgameyydq.R;
import com.lz.localgameyydq.activity.CGActivity;
import com.lz.localgameyydq.activity.IndexActivity;
import com.lz.localgameyydq.activity.JsActivity;
import com.lz.localgameyydq.activity.KysActivity;
import com.lz.localgameyydq.activity.SelectTiKuActivity;
import com.lz.localgameyydq.activity.SjActivity;
import com.lz.localgameyydq.activity.YYDetailActivity;
import com.lz.localgameyydq.adapter.BannerLayoutManager;
import com.lz.localgameyydq.adapter.IndexTopYYAdapter;
import com.lz.localgameyydq.bean.ClickBean;
import com.lz.localgameyydq.bean.DkWordsListBean;
import com.lz.localgameyydq.bean.IndexMrYyBean;
import com.lz.localgameyydq.bean.UserInfoBean;
import com.lz.localgameyydq.bean.VipInfoBean;
import com.lz.localgameyydq.bean.YYBean;
import com.lz.localgameyydq.bean.YyListBean;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyydq.utils.CalendarUtil;
import com.lz.localgameyydq.utils.ClickUtil;
import com.lz.localgameyydq.utils.CollectionUtils;
import com.lz.localgameyydq.utils.GlideUtils.GlideUtil;
import com.lz.localgameyydq.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgameyydq.utils.HTTPUtils.HttpUtil;
import com.lz.localgameyydq.utils.PageUtils;
import com.lz.localgameyydq.utils.RequestFailStausUtil;
import com.lz.localgameyydq.utils.ScreenUtils;
import com.lz.localgameyydq.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgameyydq.utils.ThreadPoolUtils;
import com.lz.localgameyydq.utils.ToastUtils;
import com.lz.localgameyydq.utils.UserAccountUtil;
import com.lz.localgameyydq.utils.YYTextUtil;
import com.lz.localgameyydq.utils.db.DbService;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import java.io.IOException;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

/**
 * Lazy fragment whose view fields are assigned in initView, so every other method assumes initView
 * has already run.
 */
public class FragmentIndex extends BaseLazyFragment implements View.OnClickListener {

    /**
     * Set true in initView and cleared on the first onPageVisible, so the network loads for the
     * carousel and story run once per view creation.
     */
    private boolean mBooleanIsFirstVisible;

    private RecyclerView mRecycler;
    /**
     * Backing list shared with mAdapter. It is only cleared or filled on the UI thread, but worker
     * threads iterate it and flip each item's collected flag.
     */
    private List<IndexMrYyBean.ItemsBean> mListData;
    private IndexTopYYAdapter mAdapter;
    private ImageView mImageHead, mImageVipIcon, mImageKys, mImageJingSu, mImageSuJi;

    /**
     * Screen width in pixels, read once in initView and used as the base for every proportional
     * size below.
     */
    private int mIntScreenWidth;
    private TextView mTextDkDays, mTextDkStatus, mTextYanYu, mTextDG;
    private LinearLayout mLinearDiangu;

    /**
     * True unless the stored last check-in time falls on today, recomputed on every onPageVisible
     * and read by the check-in click.
     */
    private boolean mBooleanCanDk;

    /**
     * Public entry for the host to force the same refresh that a lazy visibility change triggers.
     */
    public void onPageResume() {
        onPageVisible();
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_index;
    }

    @Override
    protected void initView(View rootView) {
        // Marks the next onPageVisible as the first, so the carousel and story are requested for
        // this view.
        mBooleanIsFirstVisible = true;
        mIntScreenWidth = ScreenUtils.getScreenWidth(mActivity);

        //重设头部渐变背景大小
        ImageView ivTopBg = (ImageView) rootView.findViewById(R.id.iv_top_bg);
        FrameLayout.LayoutParams topLayoutParams = (FrameLayout.LayoutParams) ivTopBg.getLayoutParams();
        // Keeps the header image at a 368:750 ratio of the screen width; with a 1080 px screen
        // this gives 1080*368/750 = 529 px after integer division.
        topLayoutParams.height = mIntScreenWidth * 368 / 750;
        ivTopBg.setLayoutParams(topLayoutParams);

        //重设顶部布局高度并增加上内边距
        FrameLayout flTitle = (FrameLayout) rootView.findViewById(R.id.fl_title);
        // Pushes the title content below the status bar, and the height on the next lines adds the
        // same amount so 43 dp stays visible.
        flTitle.setPadding(0, StatusBarUtils.getStatusBarHeight(mActivity), 0, 0);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) flTitle.getLayoutParams();
        layoutParams.height = ScreenUtils.dp2px(mActivity, 43) + StatusBarUtils.getStatusBarHeight(mActivity);
        flTitle.setLayoutParams(layoutParams);
        // Saved so the scroll view can start exactly below the title bar, which overlays it in the
        // same FrameLayout.
        int navBarHeight = layoutParams.height;
        FrameLayout flHead = (FrameLayout) rootView.findViewById(R.id.fl_head);
        flHead.setOnClickListener(this);
        mImageHead = (ImageView) rootView.findViewById(R.id.iv_head);
        mImageVipIcon = (ImageView) rootView.findViewById(R.id.iv_vip_icon);

        //重设滚动view顶部间距
        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scrollview);
        FrameLayout.LayoutParams scrollParams = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
        // Without this margin the first rows of scrolling content would sit under the title bar.
        scrollParams.topMargin = navBarHeight;
        scrollView.setLayoutParams(scrollParams);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);

        mListData = new ArrayList<>();
        mRecycler = (RecyclerView) rootView.findViewById(R.id.recycler);
        // Banner cards span the screen minus 40 dp with a 298:674 ratio; if 40 dp is 120 px on a
        // 1080 px screen, width is 960 and height 960*298/674 = 424.
        int itemWidth = (mIntScreenWidth - ScreenUtils.dp2px(mActivity, 40));
        int itemHeight = itemWidth * 298 / 674;

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mRecycler.getLayoutParams();
        // The RecyclerView is made exactly one card tall, so only the current card's row is shown.
        layoutParams1.height = itemHeight;

        BannerLayoutManager manager = new BannerLayoutManager(mActivity);

        mRecycler.setLayoutManager(manager);
        mAdapter = new IndexTopYYAdapter(mActivity, R.layout.item_index_top_yy, mListData, itemWidth, itemHeight);
        mRecycler.setAdapter(mAdapter);

        // Snaps one card per fling, and a target past the last position is turned back to 0 so
        // flinging forward from the last card returns to the first. Only the upper bound is
        // changed, so other values from the parent pass through.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper() {

            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                int targetSnapPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                if (targetSnapPosition >= layoutManager.getItemCount()) {
                    targetSnapPosition = 0;
                }
                return targetSnapPosition;
            }
        };

        pagerSnapHelper.attachToRecyclerView(mRecycler);

        LinearLayout llDkContainer = (LinearLayout) rootView.findViewById(R.id.ll_dk_container);
        llDkContainer.setOnClickListener(this);
        mTextDkDays = (TextView) rootView.findViewById(R.id.tv_dk_days);
        mTextDkStatus = (TextView) rootView.findViewById(R.id.tv_dk_status);

        // The two-column tiles share the screen minus 30 dp of spacing; with 1080 px and 90 px
        // spacing each is 495 px wide and 495*256/346 = 366 px tall.
        int tileWidth = (mIntScreenWidth - ScreenUtils.dp2px(mActivity, 30));
        tileWidth /= 2;
        int tileHeight = tileWidth * 256 / 346;

        // The level-mode tile has no lock state, so only its height and click are set and its
        // reference is not kept.
        ImageView iv_chuangguan = (ImageView) rootView.findViewById(R.id.iv_chuangguan);

        LinearLayout.LayoutParams cgLayoutParams = (LinearLayout.LayoutParams) iv_chuangguan.getLayoutParams();

        cgLayoutParams.height = tileHeight;
        iv_chuangguan.setLayoutParams(cgLayoutParams);
        iv_chuangguan.setOnClickListener(this);

        mImageKys = (ImageView) rootView.findViewById(R.id.iv_kanyisi);
        LinearLayout.LayoutParams kysLayoutParams = (LinearLayout.LayoutParams) mImageKys.getLayoutParams();
        kysLayoutParams.height = tileHeight;
        mImageKys.setLayoutParams(kysLayoutParams);
        mImageKys.setOnClickListener(this);

        mImageJingSu = (ImageView) rootView.findViewById(R.id.iv_jingsu);
        LinearLayout.LayoutParams jsLayoutParams = (LinearLayout.LayoutParams) mImageJingSu.getLayoutParams();
        jsLayoutParams.height = tileHeight;
        mImageJingSu.setLayoutParams(jsLayoutParams);
        mImageJingSu.setOnClickListener(this);

        mImageSuJi = (ImageView) rootView.findViewById(R.id.iv_suji);
        LinearLayout.LayoutParams sjLayoutParams = (LinearLayout.LayoutParams) mImageSuJi.getLayoutParams();
        sjLayoutParams.height = tileHeight;
        mImageSuJi.setLayoutParams(sjLayoutParams);
        mImageSuJi.setOnClickListener(this);

        // Runs after the three lockable tile views are assigned, because it sets their images.
        synclizeLockStatus();

        mTextYanYu = (TextView) rootView.findViewById(R.id.tv_index_yy);
        mTextDG = (TextView) rootView.findViewById(R.id.tv_index_story);

        TextView tv_yy_more = (TextView) rootView.findViewById(R.id.tv_yy_more);
        tv_yy_more.setOnClickListener(this);

        mLinearDiangu = (LinearLayout) rootView.findViewById(R.id.ll_index_dg);

        FrameLayout flVipBtn = (FrameLayout) rootView.findViewById(R.id.fl_vip_btn);
        flVipBtn.setOnClickListener(this);
    }

    /**
     * For each of the three lockable modes, shows the open image when the user unlocked it by ad
     * or canUseVip returns true, else the locked image. Called from initView, after the VIP query
     * and for logged-out users, so tiles follow the latest VIP status.
     */
    private void synclizeLockStatus() {
        boolean kysUnlockByUser = SharedPreferencesUtil.getInstance(mActivity).getKysUnlockByUser();
        if (kysUnlockByUser || UserAccountUtil.canUseVip(mActivity)) {
            mImageKys.setImageResource(R.mipmap.index_tz_kys);
        } else {
            mImageKys.setImageResource(R.mipmap.index_tz_kyslock);
        }

        boolean jingSuUnlockByUser = SharedPreferencesUtil.getInstance(mActivity).getJingSuUnlockByUser();
        if (jingSuUnlockByUser || UserAccountUtil.canUseVip(mActivity)) {
            mImageJingSu.setImageResource(R.mipmap.index_tz_js);
        } else {
            mImageJingSu.setImageResource(R.mipmap.index_tz_jslock);
        }

        boolean sujiUnlockByUser = SharedPreferencesUtil.getInstance(mActivity).getSuJiUnlockByUser();
        if (sujiUnlockByUser || UserAccountUtil.canUseVip(mActivity)) {
            mImageSuJi.setImageResource(R.mipmap.index_tz_sj);
        } else {
            mImageSuJi.setImageResource(R.mipmap.index_tz_sjlock);
        }
    }

    @Override
    protected void onPageVisible() {


        // Lets the host activity run its version check whenever the home page becomes visible, if
        // it reports it may.
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }

        // The first visit loads remote data, and later visits skip the network and only refresh
        // collected icons for the items already loaded.
        if (mBooleanIsFirstVisible) {
            mBooleanIsFirstVisible = false;
            getMrYy();
            getMrDgData();
        } else {
            if (mListData != null && mListData.size() > 0) {
                // Collected flags come from a database read, so they are queried off the UI thread
                // and the views are updated afterwards on the UI thread.
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        //查询当前数据收藏状态
                        for (IndexMrYyBean.ItemsBean itemsBean : mListData) {
                            boolean hasCollection = DbService.getInstance(mActivity).hasCollectYy(itemsBean.getYyid());
                            itemsBean.setHasCollection(hasCollection);
                        }
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //遍历可见Item，刷新收藏图标及点击事件
                                int itemCount = mAdapter.getItemCount();
                                for (int i = 0; i < itemCount; i++) {
                                    View childAt = mRecycler.getChildAt(i);

                                    if (childAt != null) {
                                        final ImageView imageView = (ImageView) childAt.findViewById(R.id.iv_sc);
                                        final LinearLayout llSc = (LinearLayout) childAt.findViewById(R.id.ll_sc);
                                        // Maps the attached view back to its data position,
                                        // because child index and adapter position differ once the
                                        // banner has scrolled.
                                        int childAdapterPosition = mRecycler.getChildAdapterPosition(childAt);

                                        // Skips views without the collect widgets and positions
                                        // outside mListData, for example a view not yet bound or a
                                        // list shorter than the adapter.
                                        if (llSc == null || imageView == null || childAdapterPosition < 0
                                                || childAdapterPosition >= mListData.size()) {
                                            continue;
                                        }

                                        final IndexMrYyBean.ItemsBean itemsBean = mListData.get(childAdapterPosition);

                                        if (itemsBean == null) {
                                            continue;
                                        }

                                        if (itemsBean.isHasCollection()) {
                                            imageView.setImageResource(R.mipmap.index_icon_sced);
                                        } else {
                                            imageView.setImageResource(R.mipmap.index_icon_sc);
                                        }
                                        // Replaces the collect button's listener on each refresh
                                        // so it uses this item and this icon view.
                                        llSc.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Adding or removing a collection touches storage,
                                                // so the toggle runs on a worker and only icon
                                                // changes go back to the UI thread.
                                                ThreadPoolUtils.execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (itemsBean == null) {
                                                            return;
                                                        }
                                                        // Toggle: an item marked collected is removed and
                                                        // its icon reset; otherwise a YYBean is built from
                                                        // the item's id and text and stored.
                                                        if (itemsBean.isHasCollection()) {
                                                            CollectionUtils.getInstance().removeCollect(mActivity, itemsBean.getYyid());
                                                            itemsBean.setHasCollection(false);
                                                            if (imageView != null) {
                                                                mActivity.runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        imageView.setImageResource(R.mipmap.index_icon_sc);
                                                                    }
                                                                });
                                                            }
                                                        } else {
                                                            YYBean yyBean = new YYBean();
                                                            yyBean.setYyid(itemsBean.getYyid());
                                                            yyBean.setYanyu(itemsBean.getYanyu());
                                                            // addCollect reports false when the item could not
                                                            // be added; then the flag stays false and the icon
                                                            // is left unchanged.
                                                            boolean succuss = CollectionUtils.getInstance().addCollect(mActivity, yyBean);
                                                            if (succuss) {
                                                                itemsBean.setHasCollection(true);
                                                            } else {
                                                                //收藏失败时，购买vip后重新执行收藏
                                                                mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        if (llSc != null) {
                                                                            llSc.performClick();
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                            if (succuss && imageView != null) {
                                                                mActivity.runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        imageView.setImageResource(R.mipmap.index_icon_sced);
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }

        // Logged-in users get VIP and profile data from the server; otherwise the avatar falls
        // back to the placeholder, the VIP badge is cleared and tiles are resynced without a
        // server call.
        boolean isWxLogin = SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin();
        if (isWxLogin) {
            getUserVipData();
            getUserData();
        } else {
            mImageHead.setImageResource(R.mipmap.mine_userpic_nologin);
            mImageVipIcon.setImageDrawable(null);
            synclizeLockStatus();
        }

        long dkTimeByUser = SharedPreferencesUtil.getInstance(mActivity).getLastDkTimeByUser();
        // One second before today's midnight, so it lies inside yesterday and the same-day check
        // below can detect a check-in made yesterday.
        long yesterdayLastTime = CalendarUtil.getTodayFirstTime() - 1000;
        long currentTimeMillis = System.currentTimeMillis();

        // The streak survives only if the last check-in was today or yesterday. For example, a
        // check-in two days ago fails both checks, so the stored count is reset to 0, while
        // yesterday's check-in keeps the stored count.
        if (!CalendarUtil.isSameData(currentTimeMillis, dkTimeByUser) && !CalendarUtil.isSameData(yesterdayLastTime, dkTimeByUser)) {


            // Writes the reset back so later reads of the streak agree with the displayed 0.
            SharedPreferencesUtil.getInstance(mActivity).setDkDaysByUser(0);

            //设置打卡信息
            mTextDkDays.setText("0");
        } else {
            int dkDaysByUser = SharedPreferencesUtil.getInstance(mActivity).getDkDaysByUser();

            //设置打卡信息
            mTextDkDays.setText(dkDaysByUser + "");

        }

        // Assumes the status label's background is a GradientDrawable and recolours it in place
        // rather than creating a new drawable.
        GradientDrawable background = (GradientDrawable) mTextDkStatus.getBackground();

        //更新打卡信息
        mBooleanCanDk = !CalendarUtil.isSameData(currentTimeMillis, dkTimeByUser);

        // Already checked in today: the label says come back tomorrow in amber; otherwise it shows
        // the check-in prompt in white on a coral background.
        if (!mBooleanCanDk) {
            mTextDkStatus.setText("明日\n再来");
            mTextDkStatus.setTextColor(Color.parseColor("#ffc350"));
            background.setColor(Color.parseColor("#e69423"));
        } else {
            mTextDkStatus.setText("打卡");
            mTextDkStatus.setTextColor(Color.parseColor("#ffffff"));
            background.setColor(Color.parseColor("#ff846e"));
        }
        mTextDkStatus.setBackground(background);
    }

    /**
     * Queries the user's VIP info. With status 0, stores whether isvip equals "1", sets the badge
     * and resyncs locked tiles, so an expired VIP shows locked tiles again. Other statuses go to
     * RequestFailStausUtil, and network failures are ignored.
     */
    private void getUserVipData() {
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.example//miniapp/com/vip/vip.ashx", stringStringHashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // Parses with the shared Gson instance; an empty body has already returned above,
                // so no flags change.
                VipInfoBean vipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                int status = vipInfoBean.getStatus();
                if (status == 0) {
                    String isvip = vipInfoBean.getIsvip();

                    // Stored first so canUseVip checks made by synclizeLockStatus below can see
                    // the new value.
                    SharedPreferencesUtil.getInstance(mActivity).setIsVip("1".equals(isvip));

                    //显示vip图标
                    if ("1".equals(isvip)) {
                        mImageVipIcon.setImageResource(R.mipmap.vip_icon_s);
                    } else {
                        mImageVipIcon.setImageResource(R.mipmap.vip_icon_novips);
                    }

                    synclizeLockStatus();

                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Loads the user profile and, with status 0 and a non-empty head URL, shows the URL-decoded
     * avatar as a circle. Otherwise the current avatar is left as it is.
     */
    public void getUserData() {
        HashMap<String, String> pagerMap = new HashMap<>();
        pagerMap.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.example//webservice/account/UserInfo.ashx", pagerMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                UserInfoBean userInfoBean = mGson.fromJson(result, UserInfoBean.class);

                int status = userInfoBean.getStatus();
                if (status == 0) {
                    String headurl = userInfoBean.getHeadurl();
                    if (!TextUtils.isEmpty(headurl)) {
                        GlideUtil.loadCircleBitmap(mActivity, mImageHead, URLDecoder.decode(headurl));
                    }

                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }

            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Fetches the daily sayings for the banner. On status 0 with a non-null list, the old data is
     * cleared at once and the new items appear only after their collected flags are read off the
     * UI thread.
     */
    private void getMrYy() {
        HashMap<String, String> pagerMap = new HashMap<>();
        pagerMap.put("action", "queryMrYy");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.example//miniapp/yy/yy.ashx", pagerMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                IndexMrYyBean indexMrYyBean = mGson.fromJson(result, IndexMrYyBean.class);

                if (indexMrYyBean.getStatus() == 0) {
                    final List<IndexMrYyBean.ItemsBean> items = indexMrYyBean.getItems();
                    // A null list returns before clearing, so the banner keeps its previous items.
                    if (items == null) {
                        return;
                    }
                    // Clears now, but addAll happens later on the UI thread, so until then the
                    // adapter holds an empty list.
                    mListData.clear();

                    ThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            //查询当前数据收藏状态
                            for (IndexMrYyBean.ItemsBean itemsBean : items) {
                                boolean hasCollection = DbService.getInstance(mActivity).hasCollectYy(itemsBean.getYyid());
                                itemsBean.setHasCollection(hasCollection);
                            }

                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mListData.addAll(items);
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });

                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });


    }

    /**
     * Requests the featured story with the same endpoint as the banner but a different action, and
     * passes a status-0 result to setMrYYData.
     */
    private void getMrDgData() {
        HashMap<String, String> pagerMap = new HashMap<>();
        pagerMap.put("action", "queryStoryTj");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.example//miniapp/yy/yy.ashx", pagerMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                YyListBean yyListBean = mGson.fromJson(result, YyListBean.class);
                if (yyListBean == null) {
                    return;
                }
                if (yyListBean.getStatus() == 0) {
                    setMrYYData(yyListBean);
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }

            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

    /**
     * Shows only the first returned item. The saying text is URL-decoded or cleared when empty,
     * and the story is formatted by YYTextUtil. A tap on the story block opens the detail screen
     * with that item serialized under "yybean". An empty or null list, or a null first item,
     * leaves the views unchanged.
     */
    private void setMrYYData(YyListBean yyListBean) {
        if (yyListBean == null) {
            return;
        }

        List<YYBean> items = yyListBean.getItems();

        if (items == null || items.size() <= 0) {
            return;
        }
        final YYBean yyBean = items.get(0);
        if (yyBean == null) {
            return;
        }

        String yanyu = yyBean.getYanyu();
        String story = yyBean.getStory();

        if (TextUtils.isEmpty(yanyu)) {
            mTextYanYu.setText("");
        } else {
            mTextYanYu.setText(URLDecoder.decode(yanyu));
        }

        if (!TextUtils.isEmpty(story)) {
            String decode = URLDecoder.decode(story);

            // The numeric arguments are layout and styling values passed straight to
            // YYTextUtil.setDGStoryText.
            YYTextUtil.setDGStoryText(mActivity, mTextDG, decode, 21, 2, "#596962", 5, 2, 4, 9);

            // The click listener is set only when a story exists; an empty story just clears the
            // text.
            mLinearDiangu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, YYDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("yybean", yyBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

        } else {
            mTextDG.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // Drops repeated taps that mAntiShake flags, so one burst of taps opens at most one screen
        // or one ad.
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();

        if (id == R.id.tv_yy_more) {
            // The more button switches the host to its saying-list tab instead of opening a new
            // activity.
            PageUtils.selectPage(mActivity, IndexActivity.MENU_DIANGU, "");
        } else if (id == R.id.ll_dk_container) {
            // Check-in only fetches the word list if today's check-in is still open; otherwise it
            // shows a come-back-tomorrow toast.
            if (mBooleanCanDk) {
                getDkWordList();
            } else {
                ToastUtils.showShortToast("请明日再来");
            }
        } else if (id == R.id.iv_chuangguan) {
            startActivity(new Intent(mActivity, SelectTiKuActivity.class));
        } else if (id == R.id.iv_jingsu) {
            // Same gate as synclizeLockStatus: the stored unlock flag or canUseVip opens the mode
            // directly, and anything else plays a rewarded ad first.
            boolean jingSuUnlockByUser = SharedPreferencesUtil.getInstance(mActivity).getJingSuUnlockByUser();
            if (jingSuUnlockByUser || UserAccountUtil.canUseVip(mActivity)) {
                startActivity(new Intent(mActivity, JsActivity.class));
            } else {
                AdPlayUtil.getInstance(mActivity).playJlAd(mActivity, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        // A finished ad unlocks this mode permanently by storing the flag, updates
                        // the tile at once and opens the mode.
                        SharedPreferencesUtil.getInstance(mActivity).setJingSuUnlockByUser(true);
                        mImageJingSu.setImageResource(R.mipmap.index_tz_js);

                        Intent intent = new Intent(mActivity, JsActivity.class);
                        startActivity(intent);

                        if (adSuccessBean != null) {
                            String codeid = adSuccessBean.getCodeid();
                            String type = adSuccessBean.getType();
                            int clickCnt = adSuccessBean.getClickCnt();
                            // Reports the ad event with this mode's tag, and with the ad type,
                            // code id and click count from the callback.
                            GameActionUpLoadUtil.submitAdAction(mActivity, "js_js", type, codeid, clickCnt);
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {
                        ToastUtils.showShortToast("观看广告，解锁新模式！");
                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        if (adErrorBean != null) {
                            // On an ad error with a code other than -1 the mode still opens,
                            // without storing the unlock; a null error or code -1 opens nothing.
                            if (adErrorBean.getErrorCode() != -1) {
                                Intent intent = new Intent(mActivity, JsActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                });
            }
        } else if (id == R.id.iv_suji) {

            // Same ad-or-VIP unlock flow as the speed mode, with its own stored flag, tile image,
            // activity and report tag.
            boolean sujiUnlockByUser = SharedPreferencesUtil.getInstance(mActivity).getSuJiUnlockByUser();
            if (sujiUnlockByUser || UserAccountUtil.canUseVip(mActivity)) {
                startActivity(new Intent(mActivity, SjActivity.class));
            } else {
                AdPlayUtil.getInstance(mActivity).playJlAd(mActivity, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        SharedPreferencesUtil.getInstance(mActivity).setSuJiUnlockByUser(true);
                        mImageSuJi.setImageResource(R.mipmap.index_tz_sj);

                        Intent intent = new Intent(mActivity, SjActivity.class);
                        startActivity(intent);

                        if (adSuccessBean != null) {
                            String codeid = adSuccessBean.getCodeid();
                            String type = adSuccessBean.getType();
                            int clickCnt = adSuccessBean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(mActivity, "js_sj", type, codeid, clickCnt);
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {
                        ToastUtils.showShortToast("观看广告，解锁新模式！");
                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        if (adErrorBean != null) {
                            if (adErrorBean.getErrorCode() != -1) {
                                Intent intent = new Intent(mActivity, SjActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                });
            }
        } else if (id == R.id.iv_kanyisi) {

            // Same ad-or-VIP unlock flow again for this third mode, using the kys flag, image,
            // activity and report tag.
            boolean kysUnlockByUser = SharedPreferencesUtil.getInstance(mActivity).getKysUnlockByUser();
            if (kysUnlockByUser || UserAccountUtil.canUseVip(mActivity)) {
                startActivity(new Intent(mActivity, KysActivity.class));
            } else {
                AdPlayUtil.getInstance(mActivity).playJlAd(mActivity, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        SharedPreferencesUtil.getInstance(mActivity).setKysUnlockByUser(true);
                        mImageKys.setImageResource(R.mipmap.index_tz_kys);

                        Intent intent = new Intent(mActivity, KysActivity.class);
                        startActivity(intent);

                        if (adSuccessBean != null) {
                            String codeid = adSuccessBean.getCodeid();
                            String type = adSuccessBean.getType();
                            int clickCnt = adSuccessBean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(mActivity, "js_kys", type, codeid, clickCnt);
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {
                        ToastUtils.showShortToast("观看广告，解锁新模式！");
                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        if (adErrorBean != null) {
                            if (adErrorBean.getErrorCode() != -1) {
                                Intent intent = new Intent(mActivity, KysActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                });
            }

        } else if (id == R.id.fl_vip_btn) {
            // Passes null to setmRunnableAfterBuyVip, replacing any retry left by a failed
            // collect, before starting the VIP flow through ClickUtil with the czVip method.
            mActivity.setmRunnableAfterBuyVip(null);

            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(mActivity, clickBean);
        } else if (id == R.id.fl_head) {
            PageUtils.selectPage(mActivity, IndexActivity.MENU_MINE, "");
        }
    }

    /**
     * Guards against duplicate check-in requests: set before the request and cleared in both
     * callbacks, so taps made while one is in flight are ignored.
     */
    boolean mBooleanIsGetDkData;

    /**
     * 获取打卡用词
     */
    private void getDkWordList() {
        if (mBooleanIsGetDkData) {
            return;
        }
        mBooleanIsGetDkData = true;

        HashMap<String, String> pagerMap = new HashMap<>();
        pagerMap.put("action", "queryDkWordList");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.example//miniapp/yy/yy.ashx", pagerMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Cleared first so that any outcome of this response allows a new check-in
                // request.
                mBooleanIsGetDkData = false;

                DkWordsListBean dkWordsListBean = mGson.fromJson(result, DkWordsListBean.class);

                // With status 0 the check-in screen opens with the word list serialized under
                // "items" and isDk set to true. Any other status does nothing beyond clearing the
                // guard.
                if (dkWordsListBean.getStatus() == 0) {
                    List<DkWordsListBean.ItemsBean> items = dkWordsListBean.getItems();

                    //进入打卡页面
                    Intent intent = new Intent(mActivity, CGActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("items", (Serializable) items);
                    intent.putExtras(bundle);
                    intent.putExtra("isDk", true);
                    startActivity(intent);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure only clears the guard, so the user can tap check-in again.
                mBooleanIsGetDkData = false;
            }
        });
    }
}
