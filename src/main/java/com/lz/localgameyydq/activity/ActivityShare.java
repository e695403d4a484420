/*
 * Displays the share text passed in the shareInfo extra. On tap, it hands the same text to the
 * system share chooser as plain text.
 */
package com.lz.localgameyydq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.localgameyydq.R;

/**
 * 分享页，分享内容交给系统分享面板
 */
public class ActivityShare extends BaseActivity implements View.OnClickListener {
    /**
     * Never null after onCreate, because a missing extra becomes an empty string; both the
     * TextView and the share intent read it.
     */
    private String mStringShareInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        RelativeLayout rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);

        mStringShareInfo = getIntent().getStringExtra("shareInfo");
        if (mStringShareInfo == null) {
            mStringShareInfo = "";
        }
        TextView tvShareInfo = (TextView) findViewById(R.id.tv_share_info);
        tvShareInfo.setText(mStringShareInfo);

        TextView tvShare = (TextView) findViewById(R.id.tv_share);
        tvShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.rl_back) {
            finish();
        } else if (id == R.id.tv_share) {
            //系统分享
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, mStringShareInfo);
            // createChooser makes the system show the app picker every time, titled with the given
            // label, instead of going straight to a default app.
            startActivity(Intent.createChooser(intent, "分享到"));
        }
    }
}
