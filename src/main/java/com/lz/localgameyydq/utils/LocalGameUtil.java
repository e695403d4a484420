/*
 * Library setup entry point. `init` takes the Application plus ad, tracking, channel and product
 * settings and passes them to the download, toast, preference and ad helpers in one fixed
 * sequence.
 */
package com.lz.localgameyydq.utils;

import android.app.Application;

import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgameyydq.utils.FileDownLoad.FileDownLoadUtil;
import com.lz.lzadutis.utils.AdAndOcpcInitUtil;

public class LocalGameUtil {
    /**
     * 必须调用初始方法
     *
     * @param gdtJoinId   广点通接入id
     * @param ocpcId      oppc接入id
     * @param cid         渠道id
     * @param productname 游戏产品名称
     */
    public static void init(final Application context, String gdtJoinId, final String ocpcId, long timeOut, String cid, String productname, String company) {
        // Every later step needs the Application, so a null context skips all of them, including
        // storing the company and product names.
        if (context == null) {
            return;
        }
        FileDownLoadUtil.init(context);
        ToastUtils.init(context);
        SharedPreferencesUtil.getInstance(context).setAppCompany(company);
        SharedPreferencesUtil.getInstance(context).setAppName(productname);
        AdAndOcpcInitUtil.initIds(context, gdtJoinId, ocpcId, timeOut, cid, productname);
    }


}
