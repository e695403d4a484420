// Stand-in for the maker's ad library (com.lz.lzadutis): keeps the ids it is given; no ad SDK is started.
package com.lz.lzadutis.utils;

import android.app.Activity;
import android.app.Application;

/**
 * 广告及 OCPC 初始化：只保存传入的参数
 */
public class AdAndOcpcInitUtil {
    private static Application sApplication;
    private static String sStringGdtJoinId;
    private static String sStringOcpcId;
    private static long sLongTimeOut;
    private static String sStringCid;
    private static String sStringProductName;
    private static boolean sBoolAdSdksInited;

    public static void initIds(Application context, String gdtJoinId, String ocpcId, long timeOut, String cid, String productname) {
        sApplication = context;
        sStringGdtJoinId = gdtJoinId;
        sStringOcpcId = ocpcId;
        sLongTimeOut = timeOut;
        sStringCid = cid;
        sStringProductName = productname;
    }

    public static void initAdSdks(Activity activity) {
        //不接入广告sdk，只记住已初始化
        sBoolAdSdksInited = true;
    }
}
