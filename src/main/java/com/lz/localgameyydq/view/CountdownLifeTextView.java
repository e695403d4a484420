/*
 * A TextView that counts down whole seconds on the main-thread Handler and shows the remainder as
 * minutes:seconds. init sets the start value and schedules mRunnableTick, which decrements,
 * redraws and reschedules itself every second until it reaches 0, then calls the finish listener.
 * reset and detaching from the window remove the pending tick.
 */
package com.lz.localgameyydq.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 体力恢复倒计时，每秒显示一次 分:秒
 */
public class CountdownLifeTextView extends TextView {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mIntLeftSeconds;
    private IOnTimeCutDown iOnTimeCutDown;
    private IOnTimeFinished iOnTimeFinished;

    private final Runnable mRunnableTick = new Runnable() {
        @Override
        public void run() {
            // The count is decremented before it is shown, so starting at 3 shows 03:00 right
            // away, then 00:02, 00:01, 00:00, and the finish callback runs on the 00:00 tick.
            mIntLeftSeconds--;
            showTime();
            if (mIntLeftSeconds <= 0) {
                //倒计时结束
                if (iOnTimeFinished != null) {
                    iOnTimeFinished.onTimeFinished();
                }
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public CountdownLifeTextView(Context context) {
        super(context);
    }

    public CountdownLifeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownLifeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开始倒计时
     *
     * @param seconds 剩余秒数
     */
    public void init(int seconds) {
        // Removing the pending tick first keeps a second init from running two chains at once,
        // which would count down twice as fast.
        mHandler.removeCallbacks(mRunnableTick);
        // Negative input is clamped to 0; a start of 0 shows 00:00 but schedules nothing, so the
        // finish callback is not called.
        mIntLeftSeconds = Math.max(seconds, 0);
        showTime();
        if (mIntLeftSeconds > 0) {
            mHandler.postDelayed(mRunnableTick, 1000);
        }
    }

    /**
     * 停止倒计时
     */
    public void reset() {
        // Only stops the ticks; the last shown time stays on screen and the count is not cleared.
        mHandler.removeCallbacks(mRunnableTick);
    }

    private void showTime() {
        // Minutes are the whole quotient, so 125 seconds shows 02:05, and 6000 seconds shows
        // 100:00 since %02d does not cap at two digits.
        String time = String.format(Locale.getDefault(), "%02d:%02d", mIntLeftSeconds / 60, mIntLeftSeconds % 60);
        setText(time);
        if (iOnTimeCutDown != null) {
            iOnTimeCutDown.onTimeCutDown(time);
        }
    }

    public void setiOnTimeCutDown(IOnTimeCutDown iOnTimeCutDown) {
        this.iOnTimeCutDown = iOnTimeCutDown;
    }

    public void setiOnTimeFinished(IOnTimeFinished iOnTimeFinished) {
        this.iOnTimeFinished = iOnTimeFinished;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mRunnableTick);
    }

    public interface IOnTimeCutDown {
        void onTimeCutDown(String time);
    }

    public interface IOnTimeFinished {
        void onTimeFinished();
    }
}
