/*
 * Runs background tasks on one static pool shared across the app with three fixed threads; further
 * tasks wait in the executor's queue.
 */
package com.lz.localgameyydq.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class ThreadPoolUtils {
    private static final ExecutorService mExecutorService = Executors.newFixedThreadPool(3);

    public static void execute(Runnable runnable) {
        mExecutorService.execute(runnable);
    }
}
