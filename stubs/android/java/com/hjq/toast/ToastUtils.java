// Stand-in for the Toast library (com.hjq.toast): shows the text as a plain system Toast on the main thread.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.hjq.toast.config.IToastStyle;

/**
 * 吐司工具：先 init，再 show
 */
public class ToastUtils {
    private static Application sApplication;
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    public static void init(Application application) {
        sApplication = application;
    }

    /**
     * 样式不改变系统 Toast 的外观
     */
    public static void setStyle(IToastStyle style) {
    }

    public static void show(final CharSequence text) {
        if (sApplication == null) {
            throw new IllegalStateException("ToastUtils is not initialized: call ToastUtils.init(Application) first");
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(sApplication, text, Toast.LENGTH_SHORT).show();
            }
        };
        //非主线程时切到主线程显示
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }
}
