// Stand-in for the maker's ad library (com.lz.lzadutis): shows no ad; every play reports show, then success, on the main thread.
package com.lz.lzadutis.utils.AdUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdPlayDetailBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.bean.Adids;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;

import java.util.List;

/**
 * 广告播放。不显示广告：每次播放都在主线程先回调 playShow，再回调 playSuccess（点击数 0），
 * 广告id 和平台取自已保存的配置，没有配置时为空字符串。
 */
public class AdPlayUtil {
    private static AdPlayUtil instance;
    private Context mContext;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Gson mGson = new Gson();

    public interface AdPlayStatus {
        void playShow(AdShowBean adShowBean);

        void playSuccess(AdSuccessBean adSuccessBean);

        void playFailed(AdErrorBean adErrorBean);
    }

    public static AdPlayUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AdPlayUtil(context.getApplicationContext());
        }
        return instance;
    }

    private AdPlayUtil(Context context) {
        mContext = context;
    }

    /**
     * 开屏广告
     */
    public void playKpAd(Activity activity, FrameLayout container, int width, int height, AdPlayStatus adPlayStatus) {
        String plat = getPlat("kp");
        play(getCodeid("kp", plat), plat, adPlayStatus);
    }

    /**
     * 激励广告
     */
    public void playJlAd(Activity activity, AdPlayStatus adPlayStatus) {
        String plat = getPlat("jl");
        play(getCodeid("jl", plat), plat, adPlayStatus);
    }

    /**
     * 穿山甲小画幅广告，宽高为 dp
     */
    public void showXxlAd(Activity activity, FrameLayout container, int widthDp, int heightDp, AdPlayStatus adPlayStatus) {
        play(LzAdAndOcpcSharedPreferencesUtil.getInstance(mContext).getCsjXxlId(), "plat_csj", adPlayStatus);
    }

    /**
     * 销毁小画幅广告：没有显示任何广告，无需处理
     */
    public void hideXXLAd() {
    }

    private void play(String codeid, String plat, final AdPlayStatus adPlayStatus) {
        final AdShowBean adShowBean = new AdShowBean(codeid);
        final AdSuccessBean adSuccessBean = new AdSuccessBean(codeid, plat, 0);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adPlayStatus != null) {
                    adPlayStatus.playShow(adShowBean);
                    adPlayStatus.playSuccess(adSuccessBean);
                }
            }
        });
    }

    /**
     * 播放配置中第一个该类型（kp/jl）广告的平台
     */
    private String getPlat(String type) {
        String config = LzAdAndOcpcSharedPreferencesUtil.getInstance(mContext).getAdShowConfig();
        if (TextUtils.isEmpty(config)) {
            return "";
        }
        List<AdPlayDetailBean> list = mGson.fromJson(config, new TypeToken<List<AdPlayDetailBean>>() {
        }.getType());
        if (list != null) {
            for (AdPlayDetailBean bean : list) {
                if (bean != null && type.equals(bean.getType()) && bean.getPlat() != null) {
                    return bean.getPlat();
                }
            }
        }
        return "";
    }

    private String getCodeid(String type, String plat) {
        String ids = LzAdAndOcpcSharedPreferencesUtil.getInstance(mContext).getAdShowIds();
        if (TextUtils.isEmpty(ids)) {
            return "";
        }
        Adids adids = mGson.fromJson(ids, Adids.class);
        String codeid = null;
        if (adids != null) {
            boolean isJl = "jl".equals(type);
            if ("plat_csj".equals(plat)) {
                codeid = isJl ? adids.getCsj_aw_codeid() : adids.getCsj_kp_codeid();
            } else if ("plat_gdt".equals(plat)) {
                codeid = isJl ? adids.getGdt_aw_codeid() : adids.getGdt_kp_codeid();
            }
        }
        return codeid == null ? "" : codeid;
    }
}
