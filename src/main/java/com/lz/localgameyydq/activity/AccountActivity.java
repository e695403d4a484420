/*
 * Shows the signed-in user's avatar and nickname, loaded once from the server in onCreate, and
 * opens ZhuXiaoActivity for account cancellation. The fetch posts action=getUserInfo and parses
 * the reply with the Gson instance from BaseActivity. The two views are filled only when status is
 * 0; any other status goes to RequestFailStausUtil. When ZhuXiaoActivity reports success, this
 * page passes the same flag back to whoever started it and closes, so the cancellation result
 * travels up the stack.
 */
package com.lz.localgameyydq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.localgameyydq.R;
import com.lz.localgameyydq.bean.UserInfoBean;
import com.lz.localgameyydq.fragment.FragmentMine;
import com.lz.localgameyydq.utils.GlideUtils.GlideUtil;
import com.lz.localgameyydq.utils.HTTPUtils.HttpUtil;
import com.lz.localgameyydq.utils.RequestFailStausUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 个人资料：头像、昵称、注销账号
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that ties onActivityResult to the launch of ZhuXiaoActivity; any int works as
     * long as both places use this constant.
     */
    private static final int REQUEST_ZHUXIAO = 10000;
    private ImageView mImageHead;
    private TextView mTextNickName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        RelativeLayout rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);
        mImageHead = (ImageView) findViewById(R.id.iv_head);
        mTextNickName = (TextView) findViewById(R.id.tv_nickname);
        LinearLayout llZhuXiao = (LinearLayout) findViewById(R.id.ll_zhuxiao);
        llZhuXiao.setOnClickListener(this);

        getUserData();
    }

    @Override
    public void onClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.rl_back) {
            finish();
        } else if (id == R.id.ll_zhuxiao) {
            startActivityForResult(new Intent(this, ZhuXiaoActivity.class), REQUEST_ZHUXIAO);
        }
    }

    /**
     * 获取头像和昵称
     */
    private void getUserData() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/account/UserInfo.ashx", paramsMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body is dropped silently, as is a body Gson parses to null, so the
                // views keep their layout defaults.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                UserInfoBean bean = mGson.fromJson(result, UserInfoBean.class);
                if (bean == null) {
                    return;
                }
                if (bean.getStatus() == 0) {
                    // The avatar url and the nickname are URL-decoded before use, and the nickname
                    // then also goes through FragmentMine.unicodeToString before display. Empty
                    // fields are skipped, leaving whatever the layout shows.
                    String headurl = bean.getHeadurl();
                    if (!TextUtils.isEmpty(headurl)) {
                        GlideUtil.loadCircleBitmap(AccountActivity.this, mImageHead, URLDecoder.decode(headurl));
                    }
                    String nickname = bean.getNickname();
                    if (!TextUtils.isEmpty(nickname)) {
                        mTextNickName.setText(FragmentMine.unicodeToString(URLDecoder.decode(nickname)));
                    }
                    return;
                }
                RequestFailStausUtil.handlerRequestErrorStatus(AccountActivity.this, result);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //注销成功，把结果交给上一页并关闭
        if (requestCode == REQUEST_ZHUXIAO && resultCode == RESULT_OK && data != null
                && data.getBooleanExtra("zhuxiao_status", false)) {
            Intent intent = new Intent();
            intent.putExtra("zhuxiao_status", true);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
