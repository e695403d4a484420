/*
 * Common parent of the app's activities. Each instance gets its own Gson and AntiShake helper for
 * subclasses to use after super.onCreate. It registers itself with AppManager in onCreate and
 * removes itself in onDestroy, so the AppManager stack holds each such activity only between those
 * two calls.
 */
package com.lz.localgameyydq.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lz.localgameyydq.utils.AppManager;
import com.lz.localgameyydq.utils.ShakeUtils.AntiShake;

public class BaseActivity extends AppCompatActivity {
    public Gson mGson;
    public AntiShake mAntiShake;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mGson = new Gson();
        mAntiShake = new AntiShake();
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
