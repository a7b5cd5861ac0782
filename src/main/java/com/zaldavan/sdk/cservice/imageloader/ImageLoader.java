/*
 * Loads images into ImageView widgets through one lazily created instance. load shows the
 * placeholder, records the view's request and checks the memory cache. On a miss, a cached thread
 * pool decides which of the config's two executors runs the LoadImageTask: one for files already
 * in the disk cache, the other for the rest. The task reports back through a Handler, which sets
 * the bitmap and caches it on success or shows the error image on failure. To use a custom config,
 * call init before the first load, because otherwise load builds a default one.
 */
package com.zaldavan.sdk.cservice.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zaldavan.sdk.cservice.imageloader.core.CancelableRequestDelegate;
import com.zaldavan.sdk.cservice.imageloader.core.ImageRequest;
import com.zaldavan.sdk.cservice.imageloader.core.LoadImageTask;
import com.zaldavan.sdk.cservice.userdata.GlobalData;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

public class ImageLoader {
    public static final int MSG_LOAD_SUCCESS = 0x110;
    public static final int MSG_LOAD_FAIL = 0x111;
    private ImageLoaderConfig mLoaderConfig;
    private static ImageLoader sInstance;
    //任务分发
    private Executor mTaskDistribute = Executors.newCachedThreadPool();
    /**
     * Keys are held weakly. When the path string is no longer strongly referenced, its entry can
     * disappear, and a later request for that path then gets a new lock.
     */
    private final Map<String, ReentrantLock> uriLocks = new WeakHashMap<String, ReentrantLock>();

    public CancelableRequestDelegate getCancelableRequestDelegate() {
        return mCancelableRequestDelegate;
    }

    private CancelableRequestDelegate mCancelableRequestDelegate =
            new CancelableRequestDelegate();

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructed
     * the instance. Each message must carry an ImageRequest in obj.
     */
    private Handler HANDLER = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ImageRequest request = (ImageRequest) msg.obj;
            switch (msg.what) {
                case MSG_LOAD_SUCCESS:
                    // The bitmap goes into the memory cache only when setResBitmap returns true.
                    if (request.setResBitmap()) {
                        mLoaderConfig.mLruCache.put(request.getCacheKey(), request.getBitmap());
                    }
                    break;
                case MSG_LOAD_FAIL:
                    request.setErrorImageRes();
                    break;
                default:
                    break;
            }
        }
    };

    public void init(ImageLoaderConfig config) {
        this.mLoaderConfig = config;
    }

    public void load(String path, final ImageView imageView) {
        //非空判断
        if (TextUtils.isEmpty(path)) {
            // For a null or empty path the view is left untouched, with no placeholder and no
            // request.
            return;
        }
        if (mLoaderConfig == null) {
            mLoaderConfig = ImageLoaderConfig.createDefault(GlobalData.getContext());
        }
        //显示默认的图片
        setDefaultImageRes(imageView);
        //构造一个图片的请求
        final ImageRequest req = buildImageRequest(path, imageView);
        final String cacheKey = req.getCacheKey();
        // Records this view's current cache key in the delegate, keyed by the view's hashCode.
        mCancelableRequestDelegate.putRequest(imageView.hashCode(), cacheKey);
        //从LruCache中查找图片
        Bitmap cacheBitmap = mLoaderConfig.mLruCache.get(cacheKey);
        if (cacheBitmap != null) {
            imageView.setImageBitmap(cacheBitmap);
        } else {
            //没有找到，通过异步线程进行加载图片
            mTaskDistribute.execute(new Runnable() {
                @Override
                public void run() {
                    final String url = req.getUrl();
                    LoadImageTask loadTask = new LoadImageTask(
                            GlobalData.getContext(), req, ImageLoader.this.HANDLER,
                            mLoaderConfig.mDiskCache);
                    // mDiskCache is null when the disk cache is disabled or failed to open, and
                    // then every request goes to the download pool.
                    File imgFile = mLoaderConfig.mDiskCache != null
                            ? mLoaderConfig.mDiskCache.get(url) : null;
                    if (imgFile != null && imgFile.exists()) {
                        // Disk hits use their own pool, so they do not wait in the download pool's
                        // queue.
                        mLoaderConfig.taskExecutorForCachedImages.execute(loadTask);
                    } else {
                        mLoaderConfig.taskExecutor.execute(loadTask);
                    }
                }
            });
        }
    }

    private void setDefaultImageRes(ImageView imageView) {
        // A resource id of 0 means no placeholder, and the view keeps whatever image it had.
        if (mLoaderConfig.mDefaultResId != 0) {   //设置默认的资源
            imageView.setImageResource(mLoaderConfig.mDefaultResId);
        }
    }

    private ImageRequest buildImageRequest(final String path, final ImageView imageView) {
        return new ImageRequest(this, path, imageView, mLoaderConfig,
                getLockForUri(path));
    }

    public static ImageLoader getInstance() {
        // Uses double-checked locking on the class object, so only the first callers contend for
        // the lock.
        if (sInstance == null) {
            synchronized (ImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new ImageLoader();
                }
            }
        }
        return sInstance;
    }

    /**
     * Acquires a lock for the specified URI. This is how loading tasks are synchronized.
     *
     * @param uri URI of image
     * @return RentrantLock for the uri
     */
    private ReentrantLock getLockForUri(String uri) {
        ReentrantLock lock = uriLocks.get(uri);
        if (lock == null) {
            lock = new ReentrantLock();
            uriLocks.put(uri, lock);
        }
        return lock;
    }

    /**
     * Shuts down both pools of the current config and clears the request records and URI locks.
     * mLoaderConfig itself is kept.
     */
    public void stop() {
        if (mLoaderConfig != null) {
            mLoaderConfig.stop();
        }
        mCancelableRequestDelegate.clear();
        uriLocks.clear();
    }
}
