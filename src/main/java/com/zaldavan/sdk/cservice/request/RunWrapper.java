/*
 * Catches Throwable, so Errors as well as exceptions are logged and swallowed. The caller gets no
 * other sign that the task failed.
 */
package com.zaldavan.sdk.cservice.request;

import com.zaldavan.sdk.cservice.base.utils.LogUtils;

/**
 * 包装任务，记录任务抛出的异常，避免线程池中的线程因异常退出
 */
public class RunWrapper implements Runnable {
    private final Runnable runnable;

    public RunWrapper(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } catch (Throwable t) {
            LogUtils.w("RunWrapper task has error :" + t.getMessage(), t);
        }
    }
}
