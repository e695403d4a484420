/*
 * Wraps one private SharedPreferences file in a lazily built singleton with a typed getter and
 * setter for each setting. Private helpers fix the defaults (empty string, false or 0) and write
 * with apply, so setters return before the disk write. Per-user settings go through byUser, which
 * appends the stored userid to the key. setUserid must therefore run before those settings are
 * read or written for the intended account. resetData and clearData are the two bulk operations.
 */
package com.lz.localgameyydq.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存。方法名以 ByUser 结尾的值按当前 userid 分开保存。
 */
public class SharedPreferencesUtil {
    private static final String NAME = "localgameyydq";
    private static SharedPreferencesUtil instance;
    private SharedPreferences mSharedPreferences;

    public static SharedPreferencesUtil getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, not the caller's, so passing an activity here
            // does not keep that activity alive.
            instance = new SharedPreferencesUtil(context.getApplicationContext());
        }
        return instance;
    }

    private SharedPreferencesUtil(Context context) {
        mSharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private String getString(String key, String def) {
        return mSharedPreferences.getString(key, def);
    }

    private void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background without reporting
        // errors, so a value read right after a setter is already visible.
        mSharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * A flag that was never written reads false, so each unlock and shown-guide check starts as
     * locked or unseen for a new user.
     */
    private boolean getBoolean(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    private void putBoolean(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    private int getInt(String key) {
        return mSharedPreferences.getInt(key, 0);
    }

    private void putInt(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).apply();
    }

    private long getLong(String key) {
        return mSharedPreferences.getLong(key, 0);
    }

    private void putLong(String key, long value) {
        mSharedPreferences.edit().putLong(key, value).apply();
    }

    /**
     * 当前用户的key
     */
    private String byUser(String key) {
        // Appends an underscore and the current userid; for example, key kysUnlock with userid 42
        // becomes kysUnlock_42. The id is read on every call, so after setUserid the same getters
        // see that account's values.
        return key + "_" + getUserid();
    }

    public String getUserid() {
        return getString("userid", "");
    }

    /**
     * Changing the userid switches which keys every ByUser method uses; values saved under the old
     * id stay in the file.
     */
    public void setUserid(String userid) {
        putString("userid", userid);
    }

    public String getToken() {
        return getString("token", "");
    }

    public void setToken(String token) {
        putString("token", token);
    }

    /**
     * 登录成功后重置本次启动的数据
     */
    public void resetData() {
        // Only the newVerison value is reset here; every per-user setting stays.
        setNewVerison("");
    }

    /**
     * 注销账号后清除本机的账号数据，隐私协议同意记录和应用信息保留
     */
    public void clearData() {
        // These three values are read before clearing, because clear() drops every key, including
        // every per-user value.
        boolean hasShowysxy = getHasShowysxy();
        String appName = getAppName();
        String appCompany = getString("appCompany", "");
        // The editor applies clear() before the puts in the same edit regardless of call order, so
        // the three saved values survive. commit writes synchronously, unlike the apply used
        // elsewhere.
        mSharedPreferences.edit().clear().putBoolean("hasShowysxy", hasShowysxy)
                .putString("appName", appName).putString("appCompany", appCompany).commit();
    }

    public String getAppName() {
        return getString("appName", "");
    }

    public void setAppName(String appName) {
        putString("appName", appName);
    }

    public void setAppCompany(String appCompany) {
        putString("appCompany", appCompany);
    }

    public void setAnZhuoid(String anZhuoid) {
        putString("anZhuoid", anZhuoid);
    }

    public void setNewVerison(String newVerison) {
        putString("newVerison", newVerison);
    }

    /**
     * Empty string until setFirstInTime runs.
     */
    public String getFirstInTime() {
        return getString("firstInTime", "");
    }

    public void setFirstInTime(String firstInTime) {
        putString("firstInTime", firstInTime);
    }

    /**
     * Reads 0 until setLaunchTimes is called; this class does not count launches itself.
     */
    public int getLaunchTimes() {
        return getInt("launchTimes");
    }

    public void setLaunchTimes(int launchTimes) {
        putInt("launchTimes", launchTimes);
    }

    /**
     * hasShowysxy is one of the three values clearData keeps.
     */
    public boolean getHasShowysxy() {
        return getBoolean("hasShowysxy");
    }

    public void setHasShowysxy(boolean hasShowysxy) {
        putBoolean("hasShowysxy", hasShowysxy);
    }

    public boolean getIsWxLogin() {
        return getBoolean("isWxLogin");
    }

    public void setIsWxLogin(boolean isWxLogin) {
        putBoolean("isWxLogin", isWxLogin);
    }

    public boolean getIsVip() {
        return getBoolean("isVip");
    }

    public void setIsVip(boolean isVip) {
        putBoolean("isVip", isVip);
    }

    public boolean getJiHuoStatus() {
        return getBoolean("jiHuoStatus");
    }

    public void setJiHuoStatus(boolean jiHuoStatus) {
        putBoolean("jiHuoStatus", jiHuoStatus);
    }

    public boolean getKysUnlockByUser() {
        return getBoolean(byUser("kysUnlock"));
    }

    public void setKysUnlockByUser(boolean unlock) {
        putBoolean(byUser("kysUnlock"), unlock);
    }

    public boolean getJingSuUnlockByUser() {
        return getBoolean(byUser("jingSuUnlock"));
    }

    public void setJingSuUnlockByUser(boolean unlock) {
        putBoolean(byUser("jingSuUnlock"), unlock);
    }

    public boolean getSuJiUnlockByUser() {
        return getBoolean(byUser("suJiUnlock"));
    }

    public void setSuJiUnlockByUser(boolean unlock) {
        putBoolean(byUser("suJiUnlock"), unlock);
    }

    /**
     * Each yyid gets its own key; for example, yyid 15 for userid 42 is stored as dgUnlock_15_42.
     * It reads false until set.
     */
    public boolean getDgUnlockByUser(String yyid) {
        return getBoolean(byUser("dgUnlock_" + yyid));
    }

    public void setDgUnlockByUser(String yyid, boolean unlock) {
        putBoolean(byUser("dgUnlock_" + yyid), unlock);
    }

    /**
     * Same pattern per classid, giving the key unlockStatus_<classid>_<userid>; false by default.
     */
    public boolean getUnlockStatusByUser(String classid) {
        return getBoolean(byUser("unlockStatus_" + classid));
    }

    public void setUnlockStatusByUser(String classid, boolean unlock) {
        putBoolean(byUser("unlockStatus_" + classid), unlock);
    }

    /**
     * key is any string chosen by the caller, placed after hasCutLife_ and before the userid
     * suffix.
     */
    public boolean getHasCutLifeByUser(String key) {
        return getBoolean(byUser("hasCutLife_" + key));
    }

    public void setHasCutLifeByUser(String key, boolean hasCutLife) {
        putBoolean(byUser("hasCutLife_" + key), hasCutLife);
    }

    public boolean getHasShowGuideByUser() {
        return getBoolean(byUser("hasShowGuide"));
    }

    public void setHasShowGuideByUser(boolean hasShowGuide) {
        putBoolean(byUser("hasShowGuide"), hasShowGuide);
    }

    public int getMaxCollectionVolumeByUser() {
        return getInt(byUser("maxCollectionVolume"));
    }

    public void setMaxCollectionVolumeByUser(int volume) {
        putInt(byUser("maxCollectionVolume"), volume);
    }

    /**
     * Time values are longs that read 0 until written; their unit is whatever the caller stored.
     */
    public long getLastDkTimeByUser() {
        return getLong(byUser("lastDkTime"));
    }

    public void setLastDkTimeByUser(long time) {
        putLong(byUser("lastDkTime"), time);
    }

    public int getDkDaysByUser() {
        return getInt(byUser("dkDays"));
    }

    public void setDkDaysByUser(int days) {
        putInt(byUser("dkDays"), days);
    }

    public int getDkTXHByUser() {
        return getInt(byUser("dkTXH"));
    }

    public void setDkTXHByUser(int txh) {
        putInt(byUser("dkTXH"), txh);
    }

    public long getStartDkTimeByUser() {
        return getLong(byUser("startDkTime"));
    }

    public void setStartDkTimeByUser(long time) {
        putLong(byUser("startDkTime"), time);
    }

    public int getYYPageNumByUser() {
        return getInt(byUser("yyPageNum"));
    }

    public void setYYPageNumByUser(int pageNum) {
        putInt(byUser("yyPageNum"), pageNum);
    }

    /**
     * Each spend count and its matching time value live under separate keys, and this class does
     * not reset a count when its time changes.
     */
    public int getSpendRefreshChanceCntByUser() {
        return getInt(byUser("spendRefreshChanceCnt"));
    }

    public void setSpendRefreshChanceCntByUser(int cnt) {
        putInt(byUser("spendRefreshChanceCnt"), cnt);
    }

    public long getSpentRefreshChanceTimeByUser() {
        return getLong(byUser("spentRefreshChanceTime"));
    }

    public void setSpentRefreshChanceTimeByUser(long time) {
        putLong(byUser("spentRefreshChanceTime"), time);
    }

    public int getSpendJsTiLiCntByUser() {
        return getInt(byUser("spendJsTiLiCnt"));
    }

    public void setSpendJsTiLiCntByUser(int cnt) {
        putInt(byUser("spendJsTiLiCnt"), cnt);
    }

    public long getSpentJsTiliTimeByUser() {
        return getLong(byUser("spentJsTiliTime"));
    }

    public void setSpentJsTiliTimeByUser(long time) {
        putLong(byUser("spentJsTiliTime"), time);
    }

    public int getSpendSjTiLiCntByUser() {
        return getInt(byUser("spendSjTiLiCnt"));
    }

    public void setSpendSjTiLiCntByUser(int cnt) {
        putInt(byUser("spendSjTiLiCnt"), cnt);
    }

    public long getSpentSjTiliTimeByUser() {
        return getLong(byUser("spentSjTiliTime"));
    }

    public void setSpentSjTiliTimeByUser(long time) {
        putLong(byUser("spentSjTiliTime"), time);
    }

    /**
     * Best results are strings defaulting to "0", not ints, so they compare as text unless parsed.
     */
    public String getJingSuBestResultByUser() {
        return getString(byUser("jingSuBestResult"), "0");
    }

    public void setJingSuBestResultByUser(String result) {
        putString(byUser("jingSuBestResult"), result);
    }

    public String getSuJiBestResultByUser() {
        return getString(byUser("suJiBestResult"), "0");
    }

    public void setSuJiBestResultByUser(String result) {
        putString(byUser("suJiBestResult"), result);
    }
}
