/*
 * Reports whether a package is installed by asking PackageManager for its info. A returned value
 * means true and NameNotFoundException means false.
 */
package com.lz.localgameyydq.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkFile {

    /**
     * 是否安装了该包名的应用
     */
    public static boolean isAPKinstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
