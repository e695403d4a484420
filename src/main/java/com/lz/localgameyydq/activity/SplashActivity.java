/*
 * Plays the full-screen opening ad into a container sized to the screen width and the screen
 * height plus the status bar height. The page then fades out the splash layer and closes itself.
 * Success and failure both end in hideSpalshAd; success also reports the ad under the action name
 * "kp2".
 */
package com.lz.localgameyydq.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lz.localgameyydq.R;
import com.lz.localgameyydq.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgameyydq.utils.ScreenUtils;
import com.lz.localgameyydq.utils.StatusBarUtil.StatusBarUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

/**
 * 开屏页
 */
public class SplashActivity extends BaseActivity {
    private FrameLayout mFrameLayoutSplashAdContainer;
    private int mIntScreenWidth;
    private int mIntKpAdHeight;
    private LinearLayout mLinearSplash;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ScreenUtils.hideSystemUI(this);
        //设置透明状态栏,内容不会显示被顶出去
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        //获取屏幕宽高
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        // The layout draws under the translucent status bar, so the ad height adds the status bar
        // height to the screen height; for example, 2160 + 72 gives 2232.
        mIntKpAdHeight = ScreenUtils.getScreenHeight(this) + StatusBarUtils.getStatusBarHeight(this);

        mFrameLayoutSplashAdContainer = findViewById(R.id.splash_container);
        mLinearSplash = findViewById(R.id.ll_splashad);
        //播放广告
        AdPlayUtil.getInstance(this).playKpAd(this, mFrameLayoutSplashAdContainer, mIntScreenWidth, mIntKpAdHeight, new AdPlayUtil.AdPlayStatus() {
            @Override
            public void playShow(AdShowBean adShowBean) {

            }

            @Override
            public void playSuccess(AdSuccessBean adSuccessBean) {
                //播放成功
                hideSpalshAd();
                if (adSuccessBean != null) {
                    String codeid = adSuccessBean.getCodeid();
                    String type = adSuccessBean.getType();
                    int clickCnt = adSuccessBean.getClickCnt();

                    GameActionUpLoadUtil.submitAdAction(SplashActivity.this, "kp2", type, codeid, clickCnt);
                }
            }

            // Failure takes the same exit path, so the page closes whether or not the ad played.
            @Override
            public void playFailed(AdErrorBean adErrorBean) {
                //播放失败
                hideSpalshAd();
            }
        });
    }

    /**
     * Starts the splash_out animation on the splash layer. Only in onAnimationEnd is the layer
     * hidden, the ad views removed and the activity finished, so the page stays open for the whole
     * fade.
     */
    private void hideSpalshAd() {
        //开屏广告淡出的效果
        Animation disappear = AnimationUtils.loadAnimation(this, R.anim.splash_out);
        disappear.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLinearSplash.setVisibility(View.GONE);

                if (mFrameLayoutSplashAdContainer != null) {
                    // Removes the ad views from the container before the activity finishes.
                    mFrameLayoutSplashAdContainer.removeAllViews();
                }
                SplashActivity.this.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mLinearSplash.startAnimation(disappear);
    }

    @Override
    public void finish() {
        // Requests no window transition, right after finish as Android asks, so the fade-out is
        // the only visible exit effect.
        super.finish();
        overridePendingTransition(0, 0);
    }
}
