/*
 * Queues tasks onto one static single-thread executor, so they run one at a time in submission
 * order.
 */
package com.zaldavan.sdk.cservice.request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * http线程池，所有http接口请求放到此线程池队列
 */
public class HttpThread {

	private static ExecutorService mSingleThreadPool = Executors.newSingleThreadExecutor(); // 单线程线程池

	public static void execute(Runnable task) {
		// Null tasks are dropped silently.
		if (task == null)
			return;

		mSingleThreadPool.execute(task);

	}

}
