/*
 * Reports whether the device has a connected Wi-Fi or mobile network by scanning every network the
 * connectivity service lists. Any other network type, or a listed but unconnected Wi-Fi or mobile
 * entry, does not count.
 */
package com.lz.localgameyydq.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/*
  检测网络是否可用的类
 */
public class NetworkUtil {
    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // 得到网络连接信息
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] allNetworkInfo = connManager.getAllNetworkInfo();
        boolean wifiConnect = false;
        boolean mobileConnect = false;
        for (NetworkInfo netInfo : allNetworkInfo) {
            String name = netInfo.getTypeName();
            // Type names are compared ignoring case. One connected entry of either kind is enough,
            // and the loop still visits every entry.
            if (name.equalsIgnoreCase("WIFI") && netInfo.isConnected()) {
                wifiConnect = true;
            }
            if (name.equalsIgnoreCase("MOBILE") && netInfo.isConnected()) {
                mobileConnect = true;
            }
        }
        if (wifiConnect || mobileConnect) {
            return true;
        } else {
            return false;
        }
    }

}
