/*
 * Shows a paged list fetched from the server, with load-more paging through a wrapper adapter. The
 * first time the page becomes visible it loads page 1. Each load-more request asks for the next
 * page number, and a failed load-more rolls that number back. mBooleanIsLoadYyList keeps requests
 * from overlapping. An unlock-all banner is shown to users who cannot use VIP. Tapping it
 * registers a post-purchase redraw on the activity and hands a "czVip" action to ClickUtil.
 */
package com.lz.localgameyydq.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lz.localgameyydq.R;
import com.lz.localgameyydq.adapter.YyDgAdapter;
import com.lz.localgameyydq.bean.ClickBean;
import com.lz.localgameyydq.bean.YYBean;
import com.lz.localgameyydq.bean.YyListBean;
import com.lz.localgameyydq.utils.ClickUtil;
import com.lz.localgameyydq.utils.HTTPUtils.HttpUtil;
import com.lz.localgameyydq.utils.LoadMoreWraper.MyLoadMoreWraper;
import com.lz.localgameyydq.utils.RequestFailStausUtil;
import com.lz.localgameyydq.utils.ScreenUtils;
import com.lz.localgameyydq.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgameyydq.utils.UserAccountUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

public class FragmentDg extends BaseLazyFragment implements View.OnClickListener {

    private YyDgAdapter mAdapter;
    private MyLoadMoreWraper mLoadMoreAdapter;
    private int mIntScreenWidth;
    private FrameLayout mFrameUnlockAll;
    /**
     * True while a list request is in flight; both callbacks clear it, so a new load can start
     * only after the server answers or fails.
     */
    private boolean mBooleanIsLoadYyList;
    private boolean mBooleanIsPageFirstVisible = true;
    /**
     * The last page number requested: 1 after a fresh load, then 2, 3… as load-more proceeds.
     */
    private int mIntPageNum;
    /**
     * Stays false until a page returns items, and turns false again when a page comes back empty,
     * which stops further load-more.
     */
    private boolean mBooleanCanLoadMore;
    private List<YYBean> mListData;

    @Override
    protected void onPageVisible() {
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }
        // Only the first visit loads data; later visits keep what is already shown.
        if (mBooleanIsPageFirstVisible) {
            mBooleanIsPageFirstVisible = false;
            loadDgData(false);
        }
        // Checked on every visit, so the banner hides once VIP can be used, for example after a
        // purchase.
        if (UserAccountUtil.canUseVip(mActivity)) {
            mFrameUnlockAll.setVisibility(View.GONE);
        } else {
            mFrameUnlockAll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_dg;
    }

    @Override
    protected void initView(View mRootView) {
        mIntScreenWidth = ScreenUtils.getScreenWidth(mActivity);
        LinearLayout llMainPage = mRootView.findViewById(R.id.ll_main_page);
        llMainPage.setPadding(0, StatusBarUtils.getStatusBarHeight(mActivity), 0, 0);
        mFrameUnlockAll = mRootView.findViewById(R.id.fl_unlock_all);
        mFrameUnlockAll.setOnClickListener(this);
        RecyclerView mRecyclerview = mRootView.findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        mListData = new ArrayList<>();
        mAdapter = new YyDgAdapter(mActivity, R.layout.item_yy_dg, mListData);
        mLoadMoreAdapter = new MyLoadMoreWraper(mAdapter);
        // A blank view serves as the load-more footer, so nothing visible marks the loading state.
        mLoadMoreAdapter.setLoadMoreView(new View(mActivity));
        mLoadMoreAdapter.setOnLoadMoreListener(new MyLoadMoreWraper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The wrapper may ask for more before a first page has arrived or after the last
                // one; this flag blocks both cases.
                if (mBooleanCanLoadMore) {
                    loadDgData(true);
                }
            }
        });
        mRecyclerview.setAdapter(mLoadMoreAdapter);
        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerview, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    private void loadDgData(final boolean isLoadMore) {
        // A call made while another request is running is dropped before the page number changes,
        // so the number never skips.
        if (mBooleanIsLoadYyList) {
            return;
        }
        mBooleanIsLoadYyList = true;
        // Example: with pages 1 and 2 loaded, mIntPageNum is 2 and a load-more asks for 3; a
        // refresh (isLoadMore false) resets it to 1.
        if (isLoadMore) {
            mIntPageNum++;
        } else {
            mIntPageNum = 1;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "queryStoryList");
        params.put("pageno", "" + mIntPageNum);

        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.yyapi.example//miniapp/yy/yy.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                mBooleanIsLoadYyList = false;
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                YyListBean yyListData = mGson.fromJson(result, YyListBean.class);
                if (yyListData == null) {
                    return;
                }

                if (yyListData.getStatus() == 0) {
                    final List<YYBean> items = yyListData.getItems();
                    // An empty or missing items list leaves the shown rows untouched, even on a
                    // refresh.
                    if (items != null && items.size() > 0) {
                        mBooleanCanLoadMore = true;
                        // A refresh replaces the rows and a load-more appends to them.
                        if (!isLoadMore) {
                            mListData.clear();
                        }
                        mListData.addAll(items);
                        // The wrapper is notified because it is the adapter bound to the
                        // RecyclerView.
                        mLoadMoreAdapter.notifyDataSetChanged();
                    } else {
                        mBooleanCanLoadMore = false;
                    }
                } else {
                    // A page that did not come is asked for again by the next load-more.
                    if (isLoadMore) {
                        mIntPageNum--;
                    }
                    //status不为0时交给统一的错误处理
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsLoadYyList = false;
                // Example: a failed request for page 3 sets the number back to 2, so the next
                // load-more asks for page 3 again.
                if (isLoadMore) {
                    mIntPageNum--;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (mAntiShake.check(v)) {//防止快速点击
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.fl_unlock_all) {
            // The redraw is registered before the purchase flow starts, and it only runs when rows
            // are already loaded.
            mActivity.setmRunnableAfterBuyVip(new Runnable() {
                @Override
                public void run() {
                    if (mListData != null && mListData.size() > 0 && mLoadMoreAdapter != null) {
                        //购买完成之后刷新整页
                        mLoadMoreAdapter.notifyDataSetChanged();
                    }
                }
            });
            // The purchase itself is started through ClickUtil with the method name "czVip".
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(mActivity, clickBean);
        }

    }
}
