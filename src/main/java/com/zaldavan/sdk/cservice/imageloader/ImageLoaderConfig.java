/*
 * Holds the settings an ImageLoader reads: placeholder and error resource ids, a memory LruCache
 * of bitmaps, an optional disk cache, and two thread pools. One pool handles downloads and the
 * other handles files already on disk. Instances come only from Builder.build. It fills any cache
 * that was not set and always creates both pools, whose queues are first-in-first-out or
 * last-in-first-out depending on the chosen load type.
 */
package com.zaldavan.sdk.cservice.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.zaldavan.sdk.cservice.imageloader.core.LIFOLinkedBlockingDeque;
import com.zaldavan.sdk.cservice.imageloader.core.Type;
import com.zaldavan.sdk.cservice.imageloader.disk.LruDiskCache;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoaderConfig {
    public static ImageLoaderConfig createDefault(Context context) {
        return new Builder(context).build();
    }

    public int mDefaultResId;
    public int mErrorResId;
    public int mMaxMemCacheSize;
    public LruCache<String, Bitmap> mLruCache;
    /**
     * This is null when the disk cache is disabled or when constructing LruDiskCache threw.
     */
    public LruDiskCache mDiskCache;
    public boolean mDiskCacheEnable;
    //图片的下载的是加载图片的任务
    public Executor taskExecutor;
    //从本地缓存中加载图片的任务
    public Executor taskExecutorForCachedImages;

    /**
     * The casts hold because the builder always creates ThreadPoolExecutor instances. shutdownNow
     * interrupts running tasks and drops the queued ones.
     */
    public void stop() {
        if (taskExecutorForCachedImages != null) {
            ((ExecutorService) taskExecutorForCachedImages).shutdownNow();
        }
        if (taskExecutor != null) {
            ((ExecutorService) taskExecutor).shutdownNow();
        }
    }

    private ImageLoaderConfig(Builder builder) {
        this.mDefaultResId = builder.mDefaultResId;
        this.mErrorResId = builder.mErrorResId;
        this.mMaxMemCacheSize = builder.mMaxMemCacheSize;
        this.mDiskCacheEnable = builder.mDiskCacheEnable;
        this.mLruCache = builder.mLruCache;
        this.mDiskCache = builder.diskCache;
        this.taskExecutor = builder.taskExecutor;
        this.taskExecutorForCachedImages = builder.taskExecutorForCachedImages;
    }

    public static class Builder {
        private int mDefaultResId;
        private int mErrorResId;
        private int mMaxMemCacheSize;
        /**
         * The disk cache is on unless diskCacheEnbled(false) is called.
         */
        private boolean mDiskCacheEnable = true;
        private LruCache<String, Bitmap> mLruCache;
        private Type mType = Type.FIFO;
        //图片的下载的是加载图片的任务
        private Executor taskExecutor;
        //从本地缓存中加载图片的任务
        private Executor taskExecutorForCachedImages;
        private Context context;
        private LruDiskCache diskCache;

        private static final int DEFAULT_THREAD_POOL_SIZE = 3;


        public Builder(Context context) {
            // Keeps the application context instead of the given one, so the disk cache and
            // builder do not hold a shorter-lived context.
            this.context = context.getApplicationContext();
        }

        private LruCache<String, Bitmap> createDefaultLruCache() {
            // Sizes are in KB. With a maxMemory of 268435456 bytes, that is 262144 KB, and one
            // eighth gives a 32768 KB limit. A size of 0 or below selects this default.
            int cacheSize = mMaxMemCacheSize > 0 ? mMaxMemCacheSize
                    : (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
            return new LruCache<String, Bitmap>(cacheSize) {
                @Override
                public int sizeOf(String key, Bitmap value) {
                    // Cost is the bitmap's pixel bytes in KB. A 1000x500 bitmap with 4000 row
                    // bytes costs 4000*500/1024 = 1953. Integer division makes bitmaps under 1 KB
                    // cost 0.
                    return value.getRowBytes() * value.getHeight() / 1024;
                }
            };
        }

        private void initEmptyFieldsWithDefaultValues() {
            if (mLruCache == null) {
                mLruCache = createDefaultLruCache();
            }

            if (mDiskCacheEnable) {
                if (diskCache == null) {
                    try {
                        // If this constructor throws, the error is dropped and diskCache stays
                        // null.
                        diskCache = new LruDiskCache(context);
                    } catch (Exception e) {

                    }
                }
            }

            // Each pool gets its own queue instance, with LIFO making the newest queued request
            // run first.
            BlockingQueue<Runnable> taskQueue =
                    mType == Type.FIFO ? new LinkedBlockingQueue<Runnable>()
                            : new LIFOLinkedBlockingDeque<Runnable>();

            // Core and maximum size are both 3 with an unbounded queue. That gives at most three
            // threads per pool, and extra tasks wait in the queue.
            taskExecutor = new ThreadPoolExecutor(DEFAULT_THREAD_POOL_SIZE,
                    DEFAULT_THREAD_POOL_SIZE, 0L, TimeUnit.MILLISECONDS,
                    taskQueue);
            taskExecutorForCachedImages = new ThreadPoolExecutor(
                    DEFAULT_THREAD_POOL_SIZE, DEFAULT_THREAD_POOL_SIZE, 0L,
                    TimeUnit.MILLISECONDS, mType == Type.FIFO ? new LinkedBlockingQueue<Runnable>()
                            : new LIFOLinkedBlockingDeque<Runnable>());
        }

        public ImageLoaderConfig build() {
            // Every call creates new pools, but it reuses a memory cache and disk cache already
            // set on this builder.
            initEmptyFieldsWithDefaultValues();
            return new ImageLoaderConfig(this);
        }

        public Builder defaultResId(int defaultImageId) {
            this.mDefaultResId = defaultImageId;
            return this;
        }

        public Builder diskCacheEnbled(boolean diskCacheEnable) {
            this.mDiskCacheEnable = diskCacheEnable;
            return this;
        }

        public Builder errorResId(int errorImageId) {
            this.mErrorResId = errorImageId;
            return this;
        }

        public Builder loadType(Type type) {
            this.mType = type;
            return this;
        }

        //内存缓存大小，单位KB（与sizeOf一致），未设置时为最大内存的1/8
        public Builder memCacheSize(int size) {
            // Must be set before build, because build reads it when it creates the memory cache.
            this.mMaxMemCacheSize = size;
            return this;
        }
    }
}
