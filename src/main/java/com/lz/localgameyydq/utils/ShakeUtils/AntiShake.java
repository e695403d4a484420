/*
 * Tells whether a click comes too soon after the previous accepted click on the same view id,
 * using a fixed 500 ms window.
 */
package com.lz.localgameyydq.utils.ShakeUtils;

import android.view.View;

/**
 * 防止连续点击：同一个控件（或不分控件）在间隔内的再次点击返回 true，应忽略
 */
public class AntiShake {
    private static final long INTERVAL = 500;
    private int mLastId = View.NO_ID;
    private long mLastTime;

    public boolean check() {
        return check(null);
    }

    public boolean check(View view) {
        int id = view == null ? View.NO_ID : view.getId();
        long now = System.currentTimeMillis();
        // Only a repeat on the same id within 500 ms is rejected. A rejected click does not
        // refresh the time, so clicks at 0, 300 and 600 ms give false, true and false. A click on
        // another id always passes and becomes the new reference.
        boolean tooSoon = id == mLastId && now - mLastTime < INTERVAL;
        if (!tooSoon) {
            mLastId = id;
            mLastTime = now;
        }
        return tooSoon;
    }
}
