/*
 * Keeps the Application passed to init in a static field for the download code.
 */
package com.lz.localgameyydq.utils.FileDownLoad;

import android.app.Application;

/**
 * 文件下载，使用前需init
 */
public class FileDownLoadUtil {
    private static Application mApplication;

    public static void init(Application application) {
        mApplication = application;
    }
}
