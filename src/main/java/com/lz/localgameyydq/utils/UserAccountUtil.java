/*
 * Grants VIP-level features only when cached preferences record both a WeChat login and VIP
 * status.
 */
package com.lz.localgameyydq.utils;

import android.content.Context;

import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;

public class UserAccountUtil {
    /**
     * 是否能够使用vip以及类似功能
     */
    public static boolean canUseVip(Context context) {
        return SharedPreferencesUtil.getInstance(context).getIsWxLogin() && SharedPreferencesUtil.getInstance(context).getIsVip();
    }
}
