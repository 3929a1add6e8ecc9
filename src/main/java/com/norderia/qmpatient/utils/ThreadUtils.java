/*
 * Runs tasks off the calling thread on one shared cached pool, which creates threads as needed and
 * reuses idle ones.
 */
package com.norderia.qmpatient.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程工具类
 */
public class ThreadUtils {

    private static ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * 在子线程中执行任务
     */
    public static void runOnSubThread(Runnable runnable) {
        executor.execute(runnable);
    }
}
