/*
 * Shows an account deletion screen and sends the deletion request. The view setup gives a white
 * status bar with dark text, titles the page with the stored app name and adds overscroll to the
 * scroll view. Tapping the start button opens a confirmation dialog, and choosing its first button
 * posts a form with action WriteOff. When the reply carries status 0, a second dialog confirms
 * success. Dismissing that dialog clears stored preferences and finishes the screen with RESULT_OK
 * and the extra zhuxiao_status set to true, so the screen that started it can react.
 */
package com.lz.localgameyydq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgameyydq.R;
import com.lz.localgameyydq.interfac.IOnBtnClick;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyydq.utils.DialogUtil;
import com.lz.localgameyydq.utils.HTTPUtils.HttpUtil;
import com.lz.localgameyydq.utils.StatusBarUtil.StatusBarUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONObject;

public class ZhuXiaoActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuxiao);
        initView();
    }

    private void initView() {
        // The white background is paired with the dark-font flag (true) so the status bar icons
        // and text stay readable.
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(android.R.color.white));
        StatusBarUtils.setStatusBarFontColor(this, true);
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        TextView tv_zhuxiao_name = findViewById(R.id.tv_zhuxiao_name);
        // The title is built from the app name kept in shared preferences, placed between the
        // fixed words 注销 and 账号.
        tv_zhuxiao_name.setText("注销"+SharedPreferencesUtil.getInstance(this).getAppName()+"账号");
        ScrollView scrollView = findViewById(R.id.scrollview);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
        TextView tv_start_zhuxiao = findViewById(R.id.tv_start_zhuxiao);
        tv_start_zhuxiao.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // When the anti-shake check returns true, the tap is dropped, so rapid repeated taps
        // cannot open several dialogs.
        if (mAntiShake.check(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_start_zhuxiao:
                // The callback receives the chosen button index as params[0]; only index 0 starts
                // the request, while any other index, null params or empty params do nothing.
                DialogUtil.getInstance().showZhuxiaoDialog(ZhuXiaoActivity.this,
                        "温馨提示","请谨记：注销帐号，你将无法再使用本帐号或找回你添加或绑定的任何内容或信息!",
                        "开始注销","取消注销",true, new IOnBtnClick() {
                            @Override
                            public void onClick(Object... params) {
                                //0表示开始注销，1表示取消注销
                                if(params!=null && params.length>0 && (int)params[0]==0){
                                    startZhuxiao();
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Sends a single form field, action=WriteOff, through HttpUtil, and reacts only through the
     * callback passed below.
     */
    private void startZhuxiao() {
        Map<String, String> mapParam = new HashMap<>();
        mapParam.put("action","WriteOff");
        HttpUtil.getInstance().postFormRequest(ZhuXiaoActivity.this,
                "https://app.example//webservice/account/account.ashx", mapParam, "", new HttpUtil.DataCallBack() {

                    @Override
                    public void requestFailure(Request request, IOException e) {
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // An empty reply is ignored, and status defaults to -1 when the key is
                        // absent, so only an explicit status of 0 counts as success; a JSON parse
                        // error is thrown back to HttpUtil through the throws clause.
                        if(TextUtils.isEmpty(result)){
                            return;
                        }
                        JSONObject object = new JSONObject(result);
                        int status = -1;
                        if(object.has("status")){
                            status = object.getInt("status");
                        }
                        if(status==0){
                            // The success dialog has one labelled button and passes false instead
                            // of true as the flag; again only index 0 continues.
                            DialogUtil.getInstance().showZhuxiaoDialog(ZhuXiaoActivity.this,
                                    "温馨提示","感谢使用，您的账号已注销成功！",
                                    "知道了","",false, new IOnBtnClick() {
                                        @Override
                                        public void onClick(Object... params) {
                                            if(params!=null && params.length>0 && (int)params[0]==0){
                                                // Preferences are cleared before the result is set
                                                // and the screen finishes, so stored account data is
                                                // gone by the time the caller reads zhuxiao_status.
                                                SharedPreferencesUtil.getInstance(ZhuXiaoActivity.this).clearData();
                                                Intent intentBack = new Intent();
                                                intentBack.putExtra("zhuxiao_status",true);
                                                setResult(Activity.RESULT_OK, intentBack);
                                                finish();
                                            }
                                        }
                                    });
                        }
                    }
                });
    }

}
