/*
 * Shows one entry passed as a Serializable YYBean under the "yybean" extra; if it is missing, the
 * page finishes at once. The story and the proverb are stored URL-encoded and are decoded before
 * display. The story is styled through YYTextUtil with fixed arguments, and the proverb is split
 * at its comma into two lines.
 */
package com.lz.localgameyydq.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgameyydq.R;
import com.lz.localgameyydq.bean.YYBean;
import com.lz.localgameyydq.utils.ScreenUtils;
import com.lz.localgameyydq.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgameyydq.utils.YYTextUtil;

import java.net.URLDecoder;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 题目详情界面
 */
public class YYDetailActivity extends BaseActivity implements View.OnClickListener {
    private int mIntScreenWidth;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yy_detail);

        initView();
    }

    private void initView() {
        //使activity可以全屏显示,且状态栏不会遮盖页面
        ScreenUtils.hideSystemUI(this);
        //设置透明状态栏
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        //获取屏幕宽度
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);

        FrameLayout frameTitle = findViewById(R.id.fl_title);
        frameTitle.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);

        ImageView imageBack = findViewById(R.id.iv_back);
        imageBack.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        YYBean yyBean = null;
        // If there are no extras or no "yybean" key, yyBean stays null and the page finishes
        // before any text is bound.
        if (bundle != null && bundle.containsKey("yybean")) {
            yyBean = (YYBean) bundle.getSerializable("yybean");
        }
        if (yyBean == null) {
            finish();
            return;
        }
        String strStroy = yyBean.getStory();

        //故事
        TextView tvStory = findViewById(R.id.tv_story);
        if (!TextUtils.isEmpty(strStroy)) {
            // URLDecoder turns percent escapes and '+' back into text before YYTextUtil styles it.
            YYTextUtil.setDGStoryText(this, tvStory, URLDecoder.decode(strStroy), 21, 2, "#596962", 7, 21, 0, 0, true);
        }

        //设置谚语
        String strYanyu = yyBean.getYanyu();
        TextView textYanyu = findViewById(R.id.tv_yanyu);
        if (!TextUtils.isEmpty(strYanyu)) {
            String yanyuStr = URLDecoder.decode(strYanyu);
            //谚语答案没有空格，都是，逗号隔开的
            yanyuStr = yanyuStr.replace("，", ",");

            String[] yanyuSplit = yanyuStr.split(",");
            if (yanyuSplit.length > 1) {
                String yanyu = yanyuSplit[0] + "\n" + yanyuSplit[1];
                textYanyu.setText(yanyu);
            } else {
                //说明后面没有逗号了
                textYanyu.setText(yanyuSplit[0]);
            }
        }

        ScrollView scrollView = findViewById(R.id.scrollview);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
    }

    @Override
    public void onClick(View v) {
        // The anti-shake check from BaseActivity drops rapid repeat clicks, which then do nothing.
        if (mAntiShake.check()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }
}
