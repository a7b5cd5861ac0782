/*
 * Two shared dispatchers: a main-looper Handler for UI work and a cached thread pool for
 * background work. The pool creates threads as needed and reuses idle ones. Both methods only
 * queue the task and return at once.
 */
package com.zaldavan.sdk.cservice.base.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadHelper {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService workThreads = Executors.newCachedThreadPool();

    public static void runOnMainThread(Runnable task) {
        mainHandler.post(task);
    }

    public static void runOnWorkThread(Runnable task) {
        workThreads.execute(task);
    }
}
