/*
 * Shows the app name and version on a static page with a back button, without any network request.
 */
package com.lz.localgameyydq.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.localgameyydq.R;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        RelativeLayout rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);

        //应用名称，未设置时用应用的label
        String appName = SharedPreferencesUtil.getInstance(this).getAppName();
        if (TextUtils.isEmpty(appName)) {
            appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
        }
        TextView tvAppName = (TextView) findViewById(R.id.tv_app_name);
        tvAppName.setText(appName);

        //版本号
        String versionName = "";
        // If the lookup throws, versionName stays empty and the text shows only the prefix with no
        // number after it, i.e. "版本号：V".
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        tvVersion.setText("版本号：V" + versionName);
    }

    @Override
    public void onClick(View v) {
        // A true result from the anti-shake check drops the click before any handling.
        if (mAntiShake.check(v)) {
            return;
        }
        if (v.getId() == R.id.rl_back) {
            finish();
        }
    }
}
