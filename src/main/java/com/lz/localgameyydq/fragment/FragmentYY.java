/*
 * Shows one server page of items. The page number is kept per user in SharedPreferences, not in
 * the fragment. The refresh button, and the two public handlers that the host calls after an ad
 * reward or a VIP purchase, each advance that number and reload with a toast. VIP users refresh
 * without limit. Free users get a daily count, 3 by default, which getAdConfig can replace with
 * the value the server sends. Fetched items get their collection flags from DbService on a thread
 * pool, and only then are they added to the list on the UI thread.
 */
package com.lz.localgameyydq.fragment;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.lz.localgameyydq.R;
import com.lz.localgameyydq.adapter.YyListAdapter;
import com.lz.localgameyydq.bean.YYBean;
import com.lz.localgameyydq.bean.YyListBean;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyydq.utils.CalendarUtil;
import com.lz.localgameyydq.utils.HTTPUtils.HttpUtil;
import com.lz.localgameyydq.utils.JsonUtil;
import com.lz.localgameyydq.utils.RequestFailStausUtil;
import com.lz.localgameyydq.utils.ScreenUtils;
import com.lz.localgameyydq.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgameyydq.utils.ThreadPoolUtils;
import com.lz.localgameyydq.utils.ToastUtils;
import com.lz.localgameyydq.utils.UserAccountUtil;
import com.lz.localgameyydq.utils.db.DbService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONObject;

public class FragmentYY extends BaseLazyFragment implements View.OnClickListener {

    private YyListAdapter mAdapter;
    private int mIntScreenWidth;
    /**
     * Guards loadCurrentYyList against overlapping requests, and onClick also reads it so taps are
     * ignored during a load.
     */
    private boolean mBooleanIsLoadYYList;
    private boolean mBooleanIsPageFirstVisible = true;
    private List<YYBean> mListData;
    //功能按钮频率控制
    private boolean canClickRefresh;
    /**
     * Bound to the main looper, so the delayed re-enable of canClickRefresh runs on the same UI
     * thread that onClick uses.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    //一天可以免费刷新的次数
    private int mIntCanRefreshFreeCnt = 3;

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_yy;
    }

    @Override
    protected void initView(View mRootView) {
        mIntScreenWidth = ScreenUtils.getScreenWidth(mActivity);
        LinearLayout llMainPage = mRootView.findViewById(R.id.ll_main_page);
        llMainPage.setPadding(0, StatusBarUtils.getStatusBarHeight(mActivity), 0, 0);

        RecyclerView mRecyclerview = mRootView.findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        mListData = new ArrayList<>();
        mAdapter = new YyListAdapter(mActivity, R.layout.item_yy_list, mListData);
        mRecyclerview.setAdapter(mAdapter);
        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerview, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        LinearLayout llRefreshBtn = mRootView.findViewById(R.id.ll_refresh_btn);
        llRefreshBtn.setOnClickListener(this);
        canClickRefresh = true;
    }

    @Override
    protected void onPageVisible() {
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }

        // The first visit loads the saved page without a toast and fetches the free-refresh limit.
        // Later visits only re-read the collection flag of each shown item from the database.
        if (mBooleanIsPageFirstVisible) {
            mBooleanIsPageFirstVisible = false;
            loadCurrentYyList(false);
            getAdConfig();
        } else {
            if (mListData != null && mListData.size() > 0) {
                // The rows are read from a copy, since a refresh may change the list meanwhile.
                final List<YYBean> shownList = new ArrayList<>(mListData);
                //从数据库取出数据查看是否有收藏
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (YYBean yyBean : shownList) {
                            boolean isCollect = DbService.getInstance(mActivity).hasCollectYy(yyBean.getYyid());
                            yyBean.setHasCollection(isCollect);
                        }
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        }
    }

    private void loadCurrentYyList(final boolean needToast) {
        if (mBooleanIsLoadYYList) {
            return;
        }
        mBooleanIsLoadYYList = true;
        // The page number is read fresh on each load, so callers change it in SharedPreferences
        // before calling.
        int yyPageNumByUser = SharedPreferencesUtil.getInstance(mActivity).getYYPageNumByUser();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "queryYyList");
        params.put("pageno", "" + yyPageNumByUser);

        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.yyapi.example//miniapp/yy/yy.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                mBooleanIsLoadYYList = false;
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                YyListBean yyListData = mGson.fromJson(result, YyListBean.class);
                if (yyListData == null) {
                    return;
                }
                if (yyListData.getStatus() == 0) {
                    final List<YYBean> items = yyListData.getItems();
                    // A null items list leaves the current rows. An empty one clears them and adds
                    // nothing.
                    if (items != null) {
                        // Old items are dropped now, and the adapter is told. New ones are
                        // added only after their collection flags are filled in off the UI thread.
                        mListData.clear();
                        mAdapter.notifyDataSetChanged();
                        ThreadPoolUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                for (YYBean yyBean : items) {
                                    boolean isCollect = DbService.getInstance(mActivity).hasCollectYy(yyBean.getYyid());
                                    yyBean.setHasCollection(isCollect);
                                }
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //先把数据从数据库取出来判断是否收藏然后再进行下面操作
                                        mListData.addAll(items);
                                        mAdapter.notifyDataSetChanged();
                                        // Only refreshes the user triggered pass true; the first
                                        // automatic load shows no toast.
                                        if (needToast) {
                                            ToastUtils.showShortToast("更换成功！");
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else {
                    //status不为0时交给统一的错误处理
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // The saved page number was already advanced by the caller and is not rolled back,
                // so the next load asks for that same advanced page.
                mBooleanIsLoadYYList = false;
            }
        });
    }


    /**
     * After an ad reward, the spent count goes back to 0 and today is stamped, which restores the
     * full daily allowance. The page then advances and reloads.
     */
    public void handlerAdChanceSuccess() {
        SharedPreferencesUtil.getInstance(mActivity).setSpendRefreshChanceCntByUser(0);
        SharedPreferencesUtil.getInstance(mActivity).setSpentRefreshChanceTimeByUser(System.currentTimeMillis());
        SharedPreferencesUtil.getInstance(mActivity)
                .setYYPageNumByUser(SharedPreferencesUtil.getInstance(mActivity).getYYPageNumByUser() + 1);
        loadCurrentYyList(true);
    }

    /**
     * After a VIP purchase, only the page advances; the free-use counters are left alone.
     */
    public void handlerCzVipChanceSuccess() {
        SharedPreferencesUtil.getInstance(mActivity)
                .setYYPageNumByUser(SharedPreferencesUtil.getInstance(mActivity).getYYPageNumByUser() + 1);
        loadCurrentYyList(true);
    }

    /**
     * Runs once, on the first visit. On failure, or on a status other than 0, the limit keeps its
     * current value.
     */
    private void getAdConfig() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getAdConfig");
        params.put("scene", "yy_list_page");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.yyapi.example//webservice/config/adConfig.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status == 0) {
                    // A missing key yields "3". A value that is not a number makes parseInt throw
                    // out of this callback, and the limit is left unchanged.
                    String tl_num = JsonUtil.getStringInJson(jsonObject, "tl_num", "3");
                    if (!TextUtils.isEmpty(tl_num)) {
                        mIntCanRefreshFreeCnt = Integer.parseInt(tl_num);
                    }
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (mAntiShake.check(v)) {//防止快速点击
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.ll_refresh_btn) {
            // This check comes before any counter is touched, so a tap during a load uses up no
            // free refresh.
            if (mBooleanIsLoadYYList) {
                return;
            }
            if (!canClickRefresh) {
                return;
            }
            //控制功能按钮按钮频率
            canClickRefresh = false;
            // Example: a tap at time t disables the button until t+1500 ms. This happens even when
            // the tap is then refused for lack of free refreshes.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canClickRefresh = true;
                }
            }, 1500);
            if (UserAccountUtil.canUseVip(mActivity)) {
                SharedPreferencesUtil.getInstance(mActivity)
                        .setYYPageNumByUser(SharedPreferencesUtil.getInstance(mActivity).getYYPageNumByUser() + 1);
            } else {
                long currentTime = System.currentTimeMillis();
                long spendRefreshChanceTime = SharedPreferencesUtil.getInstance(mActivity).getSpentRefreshChanceTimeByUser();
                // When the last spend was not on the current date per CalendarUtil.isSameData, the
                // used count starts again from 0.
                if (!CalendarUtil.isSameData(currentTime, spendRefreshChanceTime)) {
                    //不是同一天，重置已用的刷新次数
                    SharedPreferencesUtil.getInstance(mActivity).setSpendRefreshChanceCntByUser(0);
                }

                int spendRefreshChanceCnt = SharedPreferencesUtil.getInstance(mActivity).getSpendRefreshChanceCntByUser();
                // Example with a limit of 3: taps see counts 0, 1 and 2 and store 1, 2 and 3. The
                // fourth tap sees 3 >= 3, asks the activity to show its no-chance prompt, and
                // leaves the page unchanged.
                if (spendRefreshChanceCnt >= mIntCanRefreshFreeCnt) {
                    mActivity.showNoRefreshChanceFC();
                    return;
                }
                // The count, the time of the spend and the page number are all saved before the
                // request is sent.
                SharedPreferencesUtil.getInstance(mActivity).setSpendRefreshChanceCntByUser(spendRefreshChanceCnt + 1);
                SharedPreferencesUtil.getInstance(mActivity).setSpentRefreshChanceTimeByUser(currentTime);
                SharedPreferencesUtil.getInstance(mActivity)
                        .setYYPageNumByUser(SharedPreferencesUtil.getInstance(mActivity).getYYPageNumByUser() + 1);
            }
            // Both the VIP path and the free path reach this load with the page already advanced.
            loadCurrentYyList(true);
        }
    }

}
