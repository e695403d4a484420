// Stand-in for the maker's ad library (com.lz.lzadutis): the ad ids and play config, kept in SharedPreferences.
package com.lz.lzadutis.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 广告配置的本地缓存
 */
public class LzAdAndOcpcSharedPreferencesUtil {
    private static final String NAME = "lzadandocpc";
    private static LzAdAndOcpcSharedPreferencesUtil instance;
    private SharedPreferences mSharedPreferences;

    public static LzAdAndOcpcSharedPreferencesUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LzAdAndOcpcSharedPreferencesUtil(context.getApplicationContext());
        }
        return instance;
    }

    private LzAdAndOcpcSharedPreferencesUtil(Context context) {
        mSharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private String getString(String key) {
        return mSharedPreferences.getString(key, "");
    }

    private void putString(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * 穿山甲小画幅（xxl）广告id
     */
    public String getCsjXxlId() {
        return getString("csjXxlId");
    }

    public void setCsjXxlId(String csjXxlId) {
        putString("csjXxlId", csjXxlId);
    }

    /**
     * 播放配置：List<AdPlayDetailBean> 的 JSON
     */
    public String getAdShowConfig() {
        return getString("adShowConfig");
    }

    public void setAdShowConfig(String adShowConfig) {
        putString("adShowConfig", adShowConfig);
    }

    public String getAdShowJlConfigRelease() {
        return getString("adShowJlConfigRelease");
    }

    public void setAdShowJlConfigRelease(String config) {
        putString("adShowJlConfigRelease", config);
    }

    public String getAdShowKpConfigRelease() {
        return getString("adShowKpConfigRelease");
    }

    public void setAdShowKpConfigRelease(String config) {
        putString("adShowKpConfigRelease", config);
    }

    public String getAdShowQpConfigRelease() {
        return getString("adShowQpConfigRelease");
    }

    public void setAdShowQpConfigRelease(String config) {
        putString("adShowQpConfigRelease", config);
    }

    public String getAdShowCpConfigRelease() {
        return getString("adShowCpConfigRelease");
    }

    public void setAdShowCpConfigRelease(String config) {
        putString("adShowCpConfigRelease", config);
    }

    /**
     * 广告id：Adids 的 JSON
     */
    public String getAdShowIds() {
        return getString("adShowIds");
    }

    public void setAdShowIds(String adShowIds) {
        putString("adShowIds", adShowIds);
    }
}
