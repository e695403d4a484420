/*
 * Shows a VIP purchase screen with up to three priced plans, lets the user pick one, and pays
 * through the WeChat open SDK. onCreate sizes every view from the screen width, then starts two
 * form posts: one loads the plan list, and one loads the user's VIP status when a login flag is
 * stored. Their callbacks fill the views. The chosen plan is held in two linked fields: the
 * highlighted frame and its index into the loaded list. The plan loader sets them first, and taps
 * on a plan change them afterwards. The start button runs a chain of checks, creates an order and
 * hands the signed request to the SDK; a flag blocks duplicate orders, and a callback registered
 * on IndexActivity marks the user as VIP and returns RESULT_OK.
 */
package com.lz.localgameyydq.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgameyydq.R;
import com.lz.localgameyydq.bean.ClickBean;
import com.lz.localgameyydq.bean.UserAccountBean;
import com.lz.localgameyydq.bean.VipInfoBean;
import com.lz.localgameyydq.bean.VipWaresBean;
import com.lz.localgameyydq.bean.WxPayCreateOrderBean;
import com.lz.localgameyydq.interfac.IOnBtnClick;
import com.lz.localgameyydq.interfac.IOnPaySuccess;
import com.lz.localgameyydq.interfac.IOnWxLoginOrBind;
import com.lz.localgameyydq.utils.AppManager;
import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyydq.utils.ClickUtil;
import com.lz.localgameyydq.utils.FloatShowUtil;
import com.lz.localgameyydq.utils.HTTPUtils.HttpUtil;
import com.lz.localgameyydq.utils.LayoutParamsUtil;
import com.lz.localgameyydq.utils.RequestFailStausUtil;
import com.lz.localgameyydq.utils.ScreenUtils;
import com.lz.localgameyydq.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgameyydq.utils.ToastUtils;
import com.lz.localgameyydq.utils.ApkFile;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every size below is a fraction of the screen width over a 375-unit design width, so the layout
 * scales the same on any device; the numbered Cz1 to Cz3 views form three parallel plan cards that
 * map to list indexes 0 to 2.
 */
public class CzVipActivity extends BaseActivity implements View.OnClickListener{
    private int mIntScreenWidth;
    private FrameLayout mFrameCz1;
    private FrameLayout mFrameCz2;
    private FrameLayout mFrameCz3;
    private TextView mTextDesCz1;
    private TextView mTextDesCz2;
    private TextView mTextDesCz3;
    private TextView mTextNameCz1;
    private TextView mTextNameCz2;
    private TextView mTextNameCz3;
    private LinearLayout mLinearPriceCz1;
    private LinearLayout mLinearPriceCz2;
    private LinearLayout mLinearPriceCz3;
    private TextView mTextPriceCz1;
    private TextView mTextPriceCz2;
    private TextView mTextPriceCz3;
    private TextView mTextPriceFuhaoCz1;
    private TextView mTextPriceFuhaoCz2;
    private TextView mTextPriceFuhaoCz3;
    private TextView mTextOldPriceCz1;
    private TextView mTextOldPriceCz2;
    private TextView mTextOldPriceCz3;
    /**
     * The card frame that currently shows the "on" background, or null until a plan list has
     * loaded; it must always point at the frame whose index is in mIntSelectIndex.
     */
    private FrameLayout mFrameCurrentSelect;
    /**
     * Gets its click listener only after the plan list loads successfully, so taps on it do
     * nothing before then.
     */
    private FrameLayout mFrameStartCz;
    private View mViewCzJianGe1;
    private View mViewCzJianGe2;
    private View mViewCzJianGe3;
    private View mViewCzJianGe4;
    /**
     * Index into mListWares of the chosen plan; -1 means nothing is chosen, and the pay path
     * checks it against the list size before use.
     */
    private int mIntSelectIndex=-1;
    /**
     * Plan list from the last successful getVipWares response; only its first three items are ever
     * shown.
     */
    private List<VipWaresBean.ItemsBean> mListWares;
    /**
     * Bound to the main looper and used only for the delayed reset of isCreateOrder; finish()
     * clears its pending work.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper());
    /**
     * Set while an order request is in flight so that repeated taps do not create a second order.
     */
    private boolean isCreateOrder;
    /**
     * Container that hosts the login and pay-confirm overlays built by FloatShowUtil.
     */
    private FrameLayout mFrameFloat;
    private ImageView mImageCheckBox;
    /**
     * Agreement checkbox state; it starts false, and the pay path requires it to be true only when
     * mStringShow_pay_confirm is "1".
     */
    private boolean mBooleanHasSelectCheckBox;
    /**
     * Copied from IndexActivity in onCreate; stays null when no IndexActivity instance is found,
     * which the code treats the same as any value other than "1".
     */
    private String mStringShow_pay_confirm;
    private LinearLayout mLinearNeedConfirmArea;
    private LinearLayout mLinearNotConfirm;
    private TextView mTextVipInfo;
    private View mViewCheckBoxBg;
    /**
     * Background edge lengths in pixels for the unticked (14dp) and ticked (16dp) checkbox states,
     * swapped on each toggle.
     */
    private int mIntCheckBoxBgUnSelectSize;
    private int mIntCheckBoxBgSelectSize;

    /**
     * Lays out the screen, starts loading plans, and picks the agreement area and VIP text from
     * stored state; ends with the VIP status request only when logged in.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_czvip);
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this,true);
        // Example: on a 1080 px wide screen, the back button below becomes 1080*46/375 = 132 px
        // wide and 1080*54/375 = 155 px tall, with padding 1080*16/375 = 46 px, because the
        // integer division truncates.
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        //返回按钮
        ImageView mImageBack = findViewById(R.id.iv_back);
        LayoutParamsUtil.setFrameLayoutParams(mImageBack,mIntScreenWidth*46/375,mIntScreenWidth*54/375,new int[]{0,mIntScreenWidth*25/375,0,0});
        int mIntPadding = mIntScreenWidth*16/375;
        mImageBack.setPadding(mIntPadding,mIntPadding,mIntPadding,mIntPadding);
        mImageBack.setOnClickListener(this);
        //客服按钮
        ImageView mImageKefu=findViewById(R.id.iv_kefu);
        LayoutParamsUtil.setFrameLayoutParams(mImageKefu,mIntScreenWidth*66/375,mIntScreenWidth*66/375,new int[]{0,mIntScreenWidth*22/375,0,0});
        int mIntPaddingKefu = mIntScreenWidth*17/375;
        mImageKefu.setPadding(mIntPaddingKefu,mIntPaddingKefu,mIntPaddingKefu,mIntPaddingKefu);
        mImageKefu.setOnClickListener(this);
        ImageView mImageTop1 = findViewById(R.id.iv_top1);
        LayoutParamsUtil.setFrameLayoutParams(mImageTop1,ViewGroup.LayoutParams.MATCH_PARENT,mIntScreenWidth*181/375,null);

        ImageView mImageTop2 = findViewById(R.id.iv_top2);
        LayoutParamsUtil.setLinearLayoutParams(mImageTop2,ViewGroup.LayoutParams.MATCH_PARENT,mIntScreenWidth*243/375,null);
        mTextVipInfo = findViewById(R.id.tv_vip_info);
        LayoutParamsUtil.setFrameLayoutParams(mTextVipInfo,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,new int[]{mIntScreenWidth*40/375,mIntScreenWidth*158/375,0,0});
        mFrameCz1 = findViewById(R.id.fl_cz1);
        mFrameCz2 = findViewById(R.id.fl_cz2);
        mFrameCz3 = findViewById(R.id.fl_cz3);

        mTextDesCz1 = findViewById(R.id.tv_des_cz1);
        mTextDesCz2 = findViewById(R.id.tv_des_cz2);
        mTextDesCz3 = findViewById(R.id.tv_des_cz3);

        mTextNameCz1 = findViewById(R.id.tv_name_cz1);
        mTextNameCz2 = findViewById(R.id.tv_name_cz2);
        mTextNameCz3 = findViewById(R.id.tv_name_cz3);

        mLinearPriceCz1 = findViewById(R.id.ll_price_cz1);
        mLinearPriceCz2 = findViewById(R.id.ll_price_cz2);
        mLinearPriceCz3 = findViewById(R.id.ll_price_cz3);

        mTextPriceCz1 = findViewById(R.id.tv_price_cz1);
        mTextPriceCz2 = findViewById(R.id.tv_price_cz2);
        mTextPriceCz3 = findViewById(R.id.tv_price_cz3);

        mTextPriceFuhaoCz1 = findViewById(R.id.tv_prive_fuhao_cz1);
        mTextPriceFuhaoCz2 = findViewById(R.id.tv_prive_fuhao_cz2);
        mTextPriceFuhaoCz3 = findViewById(R.id.tv_prive_fuhao_cz3);

        mTextOldPriceCz1 = findViewById(R.id.tv_old_price_cz1);
        mTextOldPriceCz2 = findViewById(R.id.tv_old_price_cz2);
        mTextOldPriceCz3 = findViewById(R.id.tv_old_price_cz3);

        // Strikes through the old-price texts, which setWaresData later fills.
        mTextOldPriceCz1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTextOldPriceCz2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTextOldPriceCz3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        mViewCzJianGe1 = findViewById(R.id.view_cz_jiange1);
        mViewCzJianGe2 = findViewById(R.id.view_cz_jiange2);
        mViewCzJianGe3 = findViewById(R.id.view_cz_jiange3);
        mViewCzJianGe4 = findViewById(R.id.view_cz_jiange4);

        // Applies the same scaled sizes to each of the three plan cards before any data arrives.
        setPriceParams(mFrameCz1,mTextDesCz1,mTextNameCz1,mLinearPriceCz1,mTextPriceFuhaoCz1,mTextPriceCz1,mTextOldPriceCz1);
        setPriceParams(mFrameCz2,mTextDesCz2,mTextNameCz2,mLinearPriceCz2,mTextPriceFuhaoCz2,mTextPriceCz2,mTextOldPriceCz2);
        setPriceParams(mFrameCz3,mTextDesCz3,mTextNameCz3,mLinearPriceCz3,mTextPriceFuhaoCz3,mTextPriceCz3,mTextOldPriceCz3);

        mFrameStartCz = findViewById(R.id.fl_lijikaitong);
        // Fires before the float container and checkbox views below are looked up; the callback
        // touches only the card views, the separators and the start button, all of which are
        // already bound.
        getVipWares();
        mFrameFloat = findViewById(R.id.fl_float);
        TextView mTextHuiyuanxieyi = findViewById(R.id.tv_huiyuanxieyi);
        TextView mTextYonghuxieyi = findViewById(R.id.tv_yonghuxieyi);
        mTextHuiyuanxieyi.setOnClickListener(this);
        mTextYonghuxieyi.setOnClickListener(this);
        mLinearNotConfirm = findViewById(R.id.ll_not_confirm_area);
        mLinearNeedConfirmArea = findViewById(R.id.ll_need_confirm_area);
        FrameLayout mFrameCheckBox=findViewById(R.id.fl_check_box);
        mImageCheckBox = findViewById(R.id.iv_check_box);
        mViewCheckBoxBg = findViewById(R.id.view_check_box_bg);
        // Puts the checkbox in its unticked look, matching mBooleanHasSelectCheckBox = false
        // below; the onClick toggle relies on the two staying in step.
        mImageCheckBox.setImageDrawable(null);
        mViewCheckBoxBg.setBackgroundResource(R.drawable.oval_not_confirm);
        mIntCheckBoxBgUnSelectSize = ScreenUtils.dp2px(this, 14);
        mIntCheckBoxBgSelectSize = ScreenUtils.dp2px(this, 16);
        LayoutParamsUtil.setFrameLayoutParams(mViewCheckBoxBg, mIntCheckBoxBgUnSelectSize, mIntCheckBoxBgUnSelectSize,null);
        TextView mTextHuiyuanxieyiConfirm = findViewById(R.id.tv_huiyuanxieyi_confirm);
        mTextHuiyuanxieyiConfirm.setOnClickListener(this);
        mBooleanHasSelectCheckBox = false;
        mFrameCheckBox.setOnClickListener(this);
        // Reads the confirm setting from a live IndexActivity; if none is registered with
        // AppManager, the field stays null.
        Activity mActivity = AppManager.getInstance().getActivity(IndexActivity.class);
        if (mActivity != null) {
            mStringShow_pay_confirm = ((IndexActivity) mActivity).getmStringShow_pay_confirm();
        }
        // Only an exact "1" shows the agreement checkbox area; any other value, null included,
        // shows the area with no checkbox.
        if ("1".equals(mStringShow_pay_confirm)) {
            mLinearNeedConfirmArea.setVisibility(View.VISIBLE);
            mLinearNotConfirm.setVisibility(View.GONE);
        } else {
            mLinearNeedConfirmArea.setVisibility(View.GONE);
            mLinearNotConfirm.setVisibility(View.VISIBLE);
        }
        ScrollView mScrollView = findViewById(R.id.scrollview);
        OverScrollDecoratorHelper.setUpOverScroll(mScrollView);
        // Without a stored login flag, no status request is sent and the default not-VIP text is
        // shown.
        boolean isWxLogin = SharedPreferencesUtil.getInstance(this).getIsWxLogin();
        if (isWxLogin){
            getUserVipData();
        }else{
            mTextVipInfo.setText("还未开通VIP");
        }
    }

    /**
     * Posts the getUserVipInfo action and, on status 0, stores the VIP flag in preferences and
     * shows either the expiry date or the not-VIP text; other statuses go to RequestFailStausUtil.
     */
    private void getUserVipData() {
        HashMap<String, String> mapParams=new HashMap<>();
        mapParams.put("action","getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(this, "https://app.service.example//miniapp/com/vip/vip.ashx", mapParams, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body leaves the VIP text as it was.
                if (TextUtils.isEmpty(result)){
                    return;
                }
                VipInfoBean mVipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                int mIntStatus = mVipInfoBean.getStatus();
                if (mIntStatus==0){
                    String mStringIsvip = mVipInfoBean.getIsvip();
                    // The stored flag is true only for isvip "1"; any other value, null included,
                    // stores false.
                    SharedPreferencesUtil.getInstance(CzVipActivity.this).setIsVip("1".equals(mStringIsvip));
                    if ("1".equals(mStringIsvip)){
                        String mStringExpire_date = mVipInfoBean.getExpire_date();
                        mTextVipInfo.setText("VIP到期时间："+mStringExpire_date);
                    }else{
                        mTextVipInfo.setText("还未开通VIP");
                    }
                }else{
                    RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity. this,result);
                }
            }

            // Network failures leave the current VIP text unchanged.
            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Scales one plan card and its child texts; it is called once per card in onCreate, before any
     * plan data is set.
     */
    private void setPriceParams(FrameLayout mFrameCz, TextView mTextDesCz, TextView mTextNameCz, LinearLayout mLinearPriceCz, TextView mTextPriceFuhaoCz, TextView mTextPriceCz, TextView mTextOldPriceCz) {
        LayoutParamsUtil.setLinearLayoutParams(mFrameCz,mIntScreenWidth*115/375,mIntScreenWidth*130/375,null);
        LayoutParamsUtil.setFrameLayoutParams(mTextDesCz,mIntScreenWidth*90/375,mIntScreenWidth*21/375,new int[]{0,-mIntScreenWidth*3/375,0,0});
        // Auto-sizes the tag text between 8/375 and 14/375 of the screen width in 1 px steps; at
        // 1080 px wide that is 23 px to 40 px.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mTextDesCz,mIntScreenWidth*8/375,mIntScreenWidth*14/375,1,TypedValue.COMPLEX_UNIT_PX);

        LayoutParamsUtil.setFrameLayoutParams(mTextNameCz,mIntScreenWidth*100/375,ViewGroup.LayoutParams.MATCH_PARENT,new int[]{0,mIntScreenWidth*29/375,0,0});
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mTextNameCz,mIntScreenWidth*8/375,mIntScreenWidth*15/375,1,TypedValue.COMPLEX_UNIT_PX);

        // The price symbol has a fixed size, while the price number next to it auto-sizes and is
        // capped at 70/375 of the width, so long prices shrink instead of overflowing the card.
        mTextPriceFuhaoCz.setTextSize(TypedValue.COMPLEX_UNIT_PX,mIntScreenWidth*19/375);

        mTextPriceCz.setMaxWidth(mIntScreenWidth*70/375);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mTextPriceCz,mIntScreenWidth*8/375,mIntScreenWidth*27/375,1,TypedValue.COMPLEX_UNIT_PX);

        // The price row and the old price share the card but take different second margin entries
        // (54/375 and 92/375 of the width), which stacks them one above the other.
        LayoutParamsUtil.setFrameLayoutParams(mLinearPriceCz,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,new int[]{0,mIntScreenWidth*54/375,0,0});
        LayoutParamsUtil.setFrameLayoutParams(mTextOldPriceCz,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,new int[]{0,mIntScreenWidth*92/375,0,0});
        mTextOldPriceCz.setTextSize(TypedValue.COMPLEX_UNIT_PX,mIntScreenWidth*13/375);
    }

    /**
     * Posts the getVipWares action, fills up to three cards from the items, hides unused cards and
     * their separators, and makes sure one card is selected before enabling the start button.
     */
    private void getVipWares() {
        HashMap<String, String> mapParams=new HashMap<>();
        mapParams.put("action","getVipWares");
        HttpUtil.getInstance().postFormRequest(this, "https://app.service.example//miniapp/com/vip/vip.ashx", mapParams, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)){
                    return;
                }
                VipWaresBean mVipWaresBean = mGson.fromJson(result, VipWaresBean.class);
                if (mVipWaresBean==null){
                    return;
                }
                int mIntStatus = mVipWaresBean.getStatus();
                if (mIntStatus==0){
                    mListWares=mVipWaresBean.getItems();
                    // An empty or missing list returns before the start button gets its listener,
                    // so paying stays impossible.
                    if (mListWares == null || mListWares.size() <= 0){
                        return;
                    }
                    // Example: with two items, card 3 and separator 3 are hidden and cards 1 and 2
                    // are filled; with five items, only items 0 to 2 are shown.
                    int size = mListWares.size();
                    if (size==1){
                        mFrameCz2.setVisibility(View.GONE);
                        mFrameCz3.setVisibility(View.GONE);
                        mViewCzJianGe2.setVisibility(View.GONE);
                        mViewCzJianGe3.setVisibility(View.GONE);
                        setWaresData(mListWares.get(0),mFrameCz1,mTextDesCz1,mTextNameCz1,mLinearPriceCz1,mTextPriceCz1,mTextOldPriceCz1);
                    }else if (size==2){
                        mFrameCz3.setVisibility(View.GONE);
                        mViewCzJianGe3.setVisibility(View.GONE);
                        setWaresData(mListWares.get(0),mFrameCz1,mTextDesCz1,mTextNameCz1,mLinearPriceCz1,mTextPriceCz1,mTextOldPriceCz1);
                        setWaresData(mListWares.get(1),mFrameCz2,mTextDesCz2,mTextNameCz2,mLinearPriceCz2,mTextPriceCz2,mTextOldPriceCz2);
                    }else{
                        setWaresData(mListWares.get(0),mFrameCz1,mTextDesCz1,mTextNameCz1,mLinearPriceCz1,mTextPriceCz1,mTextOldPriceCz1);
                        setWaresData(mListWares.get(1),mFrameCz2,mTextDesCz2,mTextNameCz2,mLinearPriceCz2,mTextPriceCz2,mTextOldPriceCz2);
                        setWaresData(mListWares.get(2),mFrameCz3,mTextDesCz3,mTextNameCz3,mLinearPriceCz3,mTextPriceCz3,mTextOldPriceCz3);
                    }

                    // When no item has canbuy "1", setWaresData selected nothing, so card 1 is
                    // chosen by default; the pay path still checks canbuy and shows buymsg for it.
                    if (mFrameCurrentSelect == null) {
                        //没有选中状态时，选中第一项
                        mIntSelectIndex = 0;
                        mFrameCurrentSelect = mFrameCz1;
                        mFrameCz1.setBackgroundResource(R.mipmap.vip_price_bgon);
                    }
                    // The start button is enabled only here, after mListWares and a selection both
                    // exist.
                    mFrameStartCz.setOnClickListener(CzVipActivity.this);
                }else{
                    // Non-zero status hands the raw body to RequestFailStausUtil, and the start
                    // button stays without a listener.
                    RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity. this,result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Fills one card from one item. The first card whose item has canbuy "1" becomes the selection
     * while none exists, and every other card gets the "off" background.
     */
    private void setWaresData(VipWaresBean.ItemsBean mBean, FrameLayout mFrameCz, TextView mTextDesCz, TextView mTextNameCz, LinearLayout mLinearPriceCz, TextView mTextPriceCz, TextView mTextOldPriceCz) {
        // A null item hides its card and gives it no click listener.
        if (mBean == null){
            mFrameCz.setVisibility(View.GONE);
            return;
        }
        mFrameCz.setVisibility(View.VISIBLE);
        String canbuy = mBean.getCanbuy();
        // Example: for canbuy values "0", "1", "1", card 1 gets "off", card 2 becomes the
        // selection with index 1, and card 3 gets "off" because a selection now exists.
        if ("1".equals(canbuy) && mFrameCurrentSelect == null){
            mFrameCurrentSelect = mFrameCz;
            mFrameCurrentSelect.setBackgroundResource(R.mipmap.vip_price_bgon);
            if (mFrameCurrentSelect == mFrameCz1) {
                mIntSelectIndex = 0;
            } else if (mFrameCurrentSelect == mFrameCz2) {
                mIntSelectIndex = 1;
            } else if (mFrameCurrentSelect == mFrameCz3) {
                mIntSelectIndex = 2;
            }
        }else{
            // Also reached for a buyable card when another is already selected, so only one card
            // shows "on".
            mFrameCz.setBackgroundResource(R.mipmap.vip_price_bgoff);
        }
        // Cards stay tappable even when not buyable; the canbuy check happens when the user pays.
        mFrameCz.setOnClickListener(this);
        String tag = mBean.getTag();
        // Server text fields arrive URL-encoded and are decoded before display; an empty tag keeps
        // the tag's space but hides it.
        if (!TextUtils.isEmpty(tag)){
            mTextDesCz.setVisibility(View.VISIBLE);
            mTextDesCz.setText(URLDecoder.decode(tag));
        }else{
            mTextDesCz.setVisibility(View.INVISIBLE);
        }
        String waresname = mBean.getWaresname();
        if (!TextUtils.isEmpty(waresname)){
            mTextNameCz.setText(URLDecoder.decode(waresname));
        }else{
            mTextNameCz.setText("");
        }
        String nprice = mBean.getNprice();
        // Without a price the whole price row is hidden but keeps its space, so the cards stay
        // aligned.
        if (!TextUtils.isEmpty(nprice)){
            mTextPriceCz.setText(URLDecoder.decode(nprice));
            mLinearPriceCz.setVisibility(View.VISIBLE);
        }else{
            mLinearPriceCz.setVisibility(View.INVISIBLE);
        }
        String oprice = mBean.getOprice();
        if (!TextUtils.isEmpty(oprice)){
            // The old price is shown with a fixed sign and a space in front of it; an empty value
            // clears the text.
            mTextOldPriceCz.setText("\u00a5 "+URLDecoder.decode(oprice));
        }else{
            mTextOldPriceCz.setText("");
        }
    }

    /**
     * Drops any pending isCreateOrder reset once the screen is closing.
     */
    @Override
    public void finish() {
        super.finish();
        if (mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Dispatches by view id. Card taps move the highlight and index together, the checkbox toggles
     * its look and flag, the agreement texts open pages through ClickUtil, and the start button
     * runs the pay flow.
     */
    @Override
    public void onClick(View v) {
        // Returns without doing anything when mAntiShake.check(v) is true.
        if (mAntiShake.check(v)) {
            return;
        }
        int mIntId = v.getId();
        if (mIntId == R.id.iv_back) {
            finish();
        } else if (mIntId == R.id.fl_cz1) {
            if (mFrameCurrentSelect != null) {
                mFrameCurrentSelect.setBackgroundResource(R.mipmap.vip_price_bgoff);
            }
            mFrameCurrentSelect = mFrameCz1;
            mFrameCurrentSelect.setBackgroundResource(R.mipmap.vip_price_bgon);
            mIntSelectIndex=0;
        } else if (mIntId == R.id.fl_cz2) {
            if (mFrameCurrentSelect != null) {
                mFrameCurrentSelect.setBackgroundResource(R.mipmap.vip_price_bgoff);
            }
            mFrameCurrentSelect = mFrameCz2;
            mFrameCurrentSelect.setBackgroundResource(R.mipmap.vip_price_bgon);
            mIntSelectIndex=1;
        } else if (mIntId == R.id.fl_cz3) {
            if (mFrameCurrentSelect != null) {
                mFrameCurrentSelect.setBackgroundResource(R.mipmap.vip_price_bgoff);
            }
            mFrameCurrentSelect = mFrameCz3;
            mFrameCurrentSelect.setBackgroundResource(R.mipmap.vip_price_bgon);
            mIntSelectIndex=2;
        } else if (mIntId == R.id.iv_kefu) {
            // The support button needs the WeChat client installed; without it, only a toast is
            // shown.
            boolean apkinstall = ApkFile.isAPKinstall(this, "com.tencent.mm");
            if (!apkinstall){
                ToastUtils.showShortToast(this,"您的设备未安装微信客户端");
                return;
            }
            ClickBean mClickBean=new ClickBean();
            mClickBean.setMethod("OpenWxfk");
            ClickUtil.click(this,mClickBean);
        } else if (mIntId == R.id.fl_check_box) {
            // Ticked becomes unticked: the image is removed and the drawable background is
            // restored at the smaller size. Unticked becomes ticked: an image is set and an orange
            // oval is drawn at the larger size.
            if (mBooleanHasSelectCheckBox) {
                mImageCheckBox.setImageDrawable(null);
                mViewCheckBoxBg.setBackgroundResource(R.drawable.oval_not_confirm);
                LayoutParamsUtil.setFrameLayoutParams(mViewCheckBoxBg, mIntCheckBoxBgUnSelectSize, mIntCheckBoxBgUnSelectSize,null);
            } else {
                mImageCheckBox.setImageResource(R.mipmap.g);
                GradientDrawable mGradientDrawable=new GradientDrawable();
                mGradientDrawable.setShape(GradientDrawable.OVAL);
                mGradientDrawable.setColor(Color.parseColor("#fc9f3b"));
                mViewCheckBoxBg.setBackground(mGradientDrawable);
                LayoutParamsUtil.setFrameLayoutParams(mViewCheckBoxBg, mIntCheckBoxBgSelectSize, mIntCheckBoxBgSelectSize,null);
            }
            // The flag flips after the views are updated, so the branch above used the old state.
            mBooleanHasSelectCheckBox = !mBooleanHasSelectCheckBox;
        } else if (mIntId == R.id.fl_lijikaitong) {
            // The pay flow stops with a toast when the WeChat client is missing, before any list
            // or login checks.
            boolean apkinstall = ApkFile.isAPKinstall(this, "com.tencent.mm");
            if (!apkinstall){
                ToastUtils.showShortToast(this,"您的设备未安装微信客户端");
                return;
            }
            // Guards the list lookup: the index must be 0 or more and below the list size, which
            // also fails while the plan list has not loaded.
            if (mIntSelectIndex>=0&&mListWares != null && mListWares.size()>0 && mListWares.size()>mIntSelectIndex) {
                //先登录
                boolean isWxLogin = SharedPreferencesUtil.getInstance(this).getIsWxLogin();
                if (!isWxLogin){
                    // When not logged in, shows the login overlay. On a login result it closes the
                    // overlay and refreshes the VIP status, but it does not resume payment, so the
                    // user must tap again.
                    FloatShowUtil.showWxLoginFloat(this, mFrameFloat, new IOnWxLoginOrBind() {
                        @Override
                        public void onBindOrLoginResult(UserAccountBean bean) {
                            mFrameFloat.setVisibility(View.GONE);
                            mFrameFloat.removeAllViews();
                            getUserVipData();
                        }
                    });
                    return;
                }
                VipWaresBean.ItemsBean itemsBean = mListWares.get(mIntSelectIndex);
                if (itemsBean == null){
                    return;
                }
                // Only an explicit "0" blocks the purchase, with the decoded buymsg shown when one
                // is present; any other value, null included, goes on to payment.
                String canbuy = itemsBean.getCanbuy();
                if ("0".equals(canbuy)){
                    String buymsg = itemsBean.getBuymsg();
                    if (!TextUtils.isEmpty(buymsg)){
                        ToastUtils.showShortToast(URLDecoder.decode(buymsg));
                    }
                    return;
                }
                // Creates the order for the chosen plan's waresid and passes the returned order
                // data to the SDK. It is built first so that it can either run now or run after
                // the confirm overlay.
                Runnable mRunnablePay = new Runnable() {
                    @Override
                    public void run() {
                        // Repeat runs while an order is in flight return at once. The flag is
                        // cleared on network failure, or 3 seconds after any response reaches the
                        // success callback.
                        if (isCreateOrder) {
                            return;
                        }
                        isCreateOrder = true;
                        HashMap<String, String> mapParams = new HashMap<>();
                        mapParams.put("waresid", itemsBean.getWaresid());
                        HttpUtil.getInstance().postFormRequest(CzVipActivity.this, "https://app.service.example//miniapp/com/vip/pay/wx/createOrder.ashx", mapParams, "", new HttpUtil.DataCallBack() {
                            @Override
                            public void requestSuccess(String result) throws Exception {
                                // The reset is posted before the body is parsed, so it is
                                // scheduled even when parsing returns early; finish() cancels it.
                                if (mHandler != null) {
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            isCreateOrder = false;
                                        }
                                    }, 3000);
                                }
                                if (TextUtils.isEmpty(result)) {
                                    return;
                                }
                                WxPayCreateOrderBean mWxPayCreateOrderBean = mGson.fromJson(result, WxPayCreateOrderBean.class);
                                if (mWxPayCreateOrderBean == null) {
                                    return;
                                }
                                int mIntStatus = mWxPayCreateOrderBean.getStatus();
                                // On status 0, every one of the eight order fields must be
                                // non-empty, or no payment request is sent.
                                if (mIntStatus == 0) {
                                    WxPayCreateOrderBean.OrderDataBean mOrderData = mWxPayCreateOrderBean.getOrderData();
                                    if (mOrderData == null) {
                                        return;
                                    }
                                    String mStringAppid = mOrderData.getAppid();
                                    String mStringPartnerid = mOrderData.getPartnerid();
                                    String mStringPrepayid = mOrderData.getPrepayid();
                                    String mStringPackagevalue = mOrderData.getPackagevalue();
                                    String mStringNoncestr = mOrderData.getNoncestr();
                                    String mStringTimestamp = mOrderData.getTimestamp();
                                    String mStringSign = mOrderData.getSign();
                                    String mStringOrderid = mOrderData.getOrderid();
                                    //跳转支付
                                    if (TextUtils.isEmpty(mStringAppid)
                                            || TextUtils.isEmpty(mStringPartnerid)
                                            || TextUtils.isEmpty(mStringPrepayid)
                                            || TextUtils.isEmpty(mStringPackagevalue)
                                            || TextUtils.isEmpty(mStringNoncestr)
                                            || TextUtils.isEmpty(mStringTimestamp)
                                            || TextUtils.isEmpty(mStringSign)
                                            || TextUtils.isEmpty(mStringOrderid)) {
                                        return;
                                    }
                                    // Creates an SDK handle for the returned app id and registers
                                    // it before sending the payment request.
                                    IWXAPI api = WXAPIFactory.createWXAPI(CzVipActivity.this, mStringAppid, false);
                                    api.registerApp(mStringAppid);
                                    PayReq req = new PayReq();
                                    req.appId = mStringAppid;
                                    req.partnerId = mStringPartnerid;
                                    // Only the prepay id, package value and sign are URL-decoded;
                                    // the other fields are passed through as received.
                                    req.prepayId = URLDecoder.decode(mStringPrepayid);
                                    req.packageValue = URLDecoder.decode(mStringPackagevalue);
                                    req.nonceStr = mStringNoncestr;
                                    req.timeStamp = mStringTimestamp;
                                    req.sign = URLDecoder.decode(mStringSign);
                                    // The order id travels in extData, so the payment result can
                                    // be matched to this order.
                                    req.extData = mStringOrderid;
                                    api.sendReq(req);
                                    //支付成功回调
                                    Activity mActivity = AppManager.getInstance().getActivity(IndexActivity.class);
                                    if (mActivity != null) {
                                        ((IndexActivity) mActivity).setiOnPaySuccess(new IOnPaySuccess() {
                                            @Override
                                            public void onSuccess() {
                                                SharedPreferencesUtil.getInstance(CzVipActivity.this).setIsVip(true);
                                                ToastUtils.showShortToast("VIP升级成功，已开启无限畅玩");
                                                Intent mIntent = new Intent();
                                                mIntent.putExtra("paysuccess", true);
                                                // Returns RESULT_OK with paysuccess set to true, for
                                                // the screen that started this one.
                                                setResult(RESULT_OK, mIntent);
                                                finish();
                                            }
                                        });
                                    }
                                } else {
                                    RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this, result);
                                }
                            }

                            @Override
                            public void requestFailure(Request request, IOException e) {
                                // A network failure clears the guard at once, so the user can
                                // retry without waiting.
                                isCreateOrder = false;

                            }
                        });
                    }
                };
                // In confirm mode, the agreement box must be ticked; the overlay then shows the
                // decoded price and plan name, using empty strings when they are missing, and its
                // button runs the order.
                if ("1".equals(mStringShow_pay_confirm)){
                    if (!mBooleanHasSelectCheckBox){
                        ToastUtils.showShortToast("请先同意会员服务协议");
                        return;
                    }
                    String mStringNprice = itemsBean.getNprice();
                    String money = "";
                    if (!TextUtils.isEmpty(mStringNprice)){
                        money = URLDecoder.decode(mStringNprice);
                    }
                    String waresname = itemsBean.getWaresname();
                    String waresinfo = "";
                    if (!TextUtils.isEmpty(waresname)){
                        waresinfo = URLDecoder.decode(waresname);
                    }
                    FloatShowUtil.showConfirmPayFloat(this, mFrameFloat, money, waresinfo, new IOnBtnClick() {
                        @Override
                        public void onClick(Object... obj) {
                            mRunnablePay.run();
                        }
                    });
                }else{
                    // Without confirm mode, the order is created right away.
                    mRunnablePay.run();
                }
            }

        }else if(mIntId == R.id.tv_huiyuanxieyi||mIntId==R.id.tv_huiyuanxieyi_confirm){
            // Both agreement texts open the same remote page through ClickUtil's WebView method,
            // with the url passed as JSON config.
            try {
                ClickBean mClickBean = new ClickBean();
                JSONObject mJsonObject=new JSONObject();
                mClickBean.setMethod("WebView");
                mJsonObject.put("url","https://app.service.example//miniapp/com/page/vip_fwxy.aspx");
                mClickBean.setConfig(mJsonObject.toString());
                ClickUtil.click(CzVipActivity.this, mClickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(mIntId == R.id.tv_yonghuxieyi){
            // The user agreement is a page bundled in the app's assets, opened through the
            // WebViewWithoutParams method.
            try {
                ClickBean mClickBean = new ClickBean();
                JSONObject mJsonObject=new JSONObject();
                mClickBean.setMethod("WebViewWithoutParams");
                mJsonObject.put("url","file:///android_asset/yonghuxieyi.html");
                mClickBean.setConfig(mJsonObject.toString());
                ClickUtil.click(CzVipActivity.this, mClickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
