/*
 * Shows a two-column grid of question-bank categories, fetched with a form POST whose action is
 * queryClassList and parsed with Gson into ClassListBean. The VIP state read at creation is kept
 * in mBooleanInPageIsVip. onResume compares it with the current state and redraws the grid only
 * when it has changed. The bottom "unlock all" bar is shown only to non-VIP users and starts the
 * czVip purchase flow. A successful purchase result also redraws the grid, so the adapter, which
 * shares mListData, rebinds every item.
 */
package com.lz.localgameyydq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lz.localgameyydq.R;
import com.lz.localgameyydq.adapter.SelectTiKuAdapter;
import com.lz.localgameyydq.bean.ClassListBean;
import com.lz.localgameyydq.bean.ClickBean;
import com.lz.localgameyydq.bean.TiKuClassBean;
import com.lz.localgameyydq.utils.ClickUtil;
import com.lz.localgameyydq.utils.HTTPUtils.HttpUtil;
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

/**
 * 题目选择页面
 */
public class SelectTiKuActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout mFrameUnlockAll;
    private List<TiKuClassBean> mListData;
    private SelectTiKuAdapter mAdapter;
    //判定是否已经购买了会员
    private boolean mBooleanInPageIsVip;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tiku);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        //设置透明状态栏不会遮挡页面
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        FrameLayout frameContainer = findViewById(R.id.fl_root);
        frameContainer.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);

        ImageView imageBack = findViewById(R.id.iv_back);
        imageBack.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        //网格的布局形式
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mListData = new ArrayList<>();
        mAdapter = new SelectTiKuAdapter(this, R.layout.item_select_tiku, mListData);
        recyclerView.setAdapter(mAdapter);

        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        //底部一键解锁所有
        mFrameUnlockAll = findViewById(R.id.fl_unlock_all);
        mFrameUnlockAll.setOnClickListener(this);
        //判定是否是会员
        mBooleanInPageIsVip = UserAccountUtil.canUseVip(this);

        //获取数据
        getClassesData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //判定是否是会员，来刷新一下数据
        if (UserAccountUtil.canUseVip(this)) {
            //是会员
            mFrameUnlockAll.setVisibility(View.GONE);  //隐藏
            if (!mBooleanInPageIsVip) {
                //页面中判定的值和当前值是不相同的，说明有变化，则刷新一下数据
                mBooleanInPageIsVip = true;
                //刷新一下数据
                if (mListData != null && mListData.size() > 0 && mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else {
            //不是会员
            mFrameUnlockAll.setVisibility(View.VISIBLE);   //显示
            if (mBooleanInPageIsVip) {
                mBooleanInPageIsVip = false;
                //刷新一下数据
                if (mListData != null && mListData.size() > 0 && mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void getClassesData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryClassList");

        String url = "https://app.quizhost.example//miniapp/yy/yy.ashx";
        HttpUtil.getInstance().postFormRequest(this, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty response is ignored and leaves the grid unchanged.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                ClassListBean classListBean = mGson.fromJson(result, ClassListBean.class);
                // Status 0 means success; for any other status, the raw response text goes to
                // RequestFailStausUtil.
                if (0 == classListBean.getStatus()) {
                    //请求数据成功
                    List<TiKuClassBean> tiKuClassBeanList = classListBean.getItems();
                    // A null item list leaves the existing grid as it is.
                    if (tiKuClassBeanList != null) {
                        mListData.clear();
                        mListData.addAll(tiKuClassBeanList);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    //错误
                    RequestFailStausUtil.handlerRequestErrorStatus(SelectTiKuActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.fl_unlock_all) {
            //一键解锁全部
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(this, clickBean);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Uses the same conditions as the collection page: request code 10001, RESULT_OK and a
        // true "paysuccess" extra.
        if (10001 == requestCode && Activity.RESULT_OK == resultCode && data.getBooleanExtra("paysuccess", false)) {
            //说明购买会员成功
            //刷新一下数据
            if (mListData != null && mListData.size() > 0 && mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
