// Stand-in for the over-scroll bounce library (me.everything overscroll-decor): a dragged list or page follows the finger past its end, then springs back.
package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 越界回弹：只实现调用方用到的竖直方向
 */
public class OverScrollDecoratorHelper {
    public static final int ORIENTATION_VERTICAL = 0;

    public static void setUpOverScroll(ScrollView scrollView) {
        setUp(scrollView);
    }

    /**
     * The orientation argument is ignored here, so the bounce is always vertical, unlike the
     * library, where ORIENTATION_HORIZONTAL sets up a horizontal bounce and any other unknown
     * value throws IllegalArgumentException.
     */
    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
        setUp(recyclerView);
    }

    private static void setUp(View view) {
        //去掉系统的越界光晕
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        view.setOnTouchListener(new BounceTouchListener());
    }

    /**
     * 到顶后下拉、到底后上推时，控件随手指移动一半的距离；松手后弹回
     */
    private static class BounceTouchListener implements View.OnTouchListener {
        private float mFloatLastY;
        private float mFloatStartY;
        //1 下拉越界，-1 上推越界，0 未越界
        private int mIntDirection;
        //子控件先接到按下时，本控件从第一次移动才开始收到事件
        private boolean mBoolHasLastY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float y = event.getRawY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().cancel();
                    v.setTranslationY(0);
                    mIntDirection = 0;
                    mFloatLastY = y;
                    mBoolHasLastY = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!mBoolHasLastY) {
                        mFloatLastY = y;
                        mBoolHasLastY = true;
                        break;
                    }
                    if (mIntDirection == 0) {
                        float dy = y - mFloatLastY;
                        if (dy > 0 && !v.canScrollVertically(-1)) {
                            mIntDirection = 1;
                            mFloatStartY = mFloatLastY;
                        } else if (dy < 0 && !v.canScrollVertically(1)) {
                            mIntDirection = -1;
                            mFloatStartY = mFloatLastY;
                        }
                        mFloatLastY = y;
                    }
                    if (mIntDirection != 0) {
                        float offset = y - mFloatStartY;
                        //手指回到起点另一侧时，交还给控件自己滚动
                        if (offset * mIntDirection <= 0) {
                            v.setTranslationY(0);
                            mIntDirection = 0;
                            mFloatLastY = y;
                            return false;
                        }
                        v.setTranslationY(offset / 2);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mBoolHasLastY = false;
                    if (mIntDirection != 0) {
                        mIntDirection = 0;
                        v.animate().translationY(0).setDuration(200).start();
                    }
                    break;
            }
            return false;
        }
    }
}
