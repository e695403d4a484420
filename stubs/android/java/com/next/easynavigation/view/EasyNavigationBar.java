// Stand-in for the bottom navigation library (com.next.easynavigation): a pager of fragment pages above a row of tabs (icon + title).
package com.next.easynavigation.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航：上面是页面（ViewPager + FragmentPagerAdapter，显示的页面会收到 setUserVisibleHint(true)），
 * 下面是 tab 行，点击 tab 切换页面。先链式设置，最后调用 build()，可重复 build。
 */
public class EasyNavigationBar extends LinearLayout {
    private NavigationViewPager mViewPager;
    private LinearLayout mLinearTabs;

    private String[] mStringTitles = new String[0];
    private int[] mIntNormalIcons = new int[0];
    private int[] mIntSelectIcons = new int[0];
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
    //tab 内容的位置：-1 居中，其它为 Gravity 值
    private int mIntTabContentRule = -1;
    //sp
    private int mIntTabTextSize = 12;
    //dp
    private int mIntIconSize = 24;
    private int mIntSelectIconSize = 24;
    private int mIntTabContentBottomMargin = 0;
    private int mIntNavigationHeight = 60;
    private int mIntNormalTextColor = Color.GRAY;
    private int mIntSelectTextColor = Color.BLACK;
    private boolean mBoolSmoothScroll = false;
    private List<Fragment> mFragments = new ArrayList<>();
    private FragmentManager mFragmentManager;

    public EasyNavigationBar(Context context) {
        this(context, null);
    }

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mViewPager = new NavigationViewPager(context);
        //FragmentPagerAdapter 用 ViewPager 的 id 给页面打标签
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mLinearTabs = new LinearLayout(context);
        mLinearTabs.setOrientation(HORIZONTAL);
        mLinearTabs.setBackgroundColor(Color.WHITE);
        addView(mLinearTabs, new LayoutParams(LayoutParams.MATCH_PARENT, dp2px(mIntNavigationHeight)));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
    }

    public EasyNavigationBar titleItems(String[] titles) {
        mStringTitles = titles;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] icons) {
        mIntNormalIcons = icons;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] icons) {
        mIntSelectIcons = icons;
        return this;
    }

    public EasyNavigationBar scaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
        return this;
    }

    public EasyNavigationBar setTabContentRule(int rule) {
        mIntTabContentRule = rule;
        return this;
    }

    public EasyNavigationBar tabTextSize(int sp) {
        mIntTabTextSize = sp;
        return this;
    }

    public EasyNavigationBar iconSize(int dp) {
        mIntIconSize = dp;
        return this;
    }

    public EasyNavigationBar setSelectIconSize(int dp) {
        mIntSelectIconSize = dp;
        return this;
    }

    public EasyNavigationBar setTabContentBottomMargin(int dp) {
        mIntTabContentBottomMargin = dp;
        return this;
    }

    public EasyNavigationBar navigationHeight(int dp) {
        mIntNavigationHeight = dp;
        return this;
    }

    public EasyNavigationBar normalTextColor(int color) {
        mIntNormalTextColor = color;
        return this;
    }

    public EasyNavigationBar selectTextColor(int color) {
        mIntSelectTextColor = color;
        return this;
    }

    /**
     * 能否左右滑动切换页面
     */
    public EasyNavigationBar canScroll(boolean canScroll) {
        mViewPager.mBoolCanScroll = canScroll;
        return this;
    }

    /**
     * 点击 tab 切换时是否平滑滚动
     */
    public EasyNavigationBar smoothScroll(boolean smoothScroll) {
        mBoolSmoothScroll = smoothScroll;
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> fragments) {
        mFragments = fragments;
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
        return this;
    }

    public void build() {
        mLinearTabs.getLayoutParams().height = dp2px(mIntNavigationHeight);
        mLinearTabs.removeAllViews();
        for (int i = 0; i < mStringTitles.length; i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(mIntTabContentRule == -1 ? Gravity.CENTER : mIntTabContentRule);
            tab.setPadding(0, 0, 0, dp2px(mIntTabContentBottomMargin));
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(mScaleType);
            tab.addView(icon);
            TextView title = new TextView(getContext());
            title.setText(mStringTitles[i]);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, mIntTabTextSize);
            title.setGravity(Gravity.CENTER);
            tab.addView(title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position, mBoolSmoothScroll);
                }
            });
            mLinearTabs.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        //保留全部页面，切换 tab 时不重建
        mViewPager.setOffscreenPageLimit(Math.max(1, mFragments.size() - 1));
        mViewPager.setAdapter(new FragmentPagerAdapter(mFragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        updateTabs();
    }

    public void selectTab(int position, boolean smoothScroll) {
        mViewPager.setCurrentItem(position, smoothScroll);
        updateTabs();
    }

    public int getCurrentPosition() {
        return mViewPager.getCurrentItem();
    }

    /**
     * 按当前页面刷新 tab 的图标、大小和文字颜色
     */
    private void updateTabs() {
        int current = mViewPager.getCurrentItem();
        for (int i = 0; i < mLinearTabs.getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) mLinearTabs.getChildAt(i);
            ImageView icon = (ImageView) tab.getChildAt(0);
            TextView title = (TextView) tab.getChildAt(1);
            boolean selected = i == current;
            int[] icons = selected ? mIntSelectIcons : mIntNormalIcons;
            if (i < icons.length) {
                icon.setImageResource(icons[i]);
            }
            int size = dp2px(selected ? mIntSelectIconSize : mIntIconSize);
            icon.setLayoutParams(new LayoutParams(size, size));
            title.setTextColor(selected ? mIntSelectTextColor : mIntNormalTextColor);
        }
    }

    private int dp2px(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * canScroll(false) 时不响应滑动
     */
    private static class NavigationViewPager extends ViewPager {
        private boolean mBoolCanScroll = true;

        NavigationViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return mBoolCanScroll && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return mBoolCanScroll && super.onTouchEvent(ev);
        }
    }
}
