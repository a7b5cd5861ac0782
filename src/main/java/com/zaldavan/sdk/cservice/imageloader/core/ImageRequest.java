/*
 * One image load into an ImageView. It sets the target size and cache key at creation and carries
 * the decoded bitmap from the worker to the main thread. It touches the view only if the view
 * still exists and its latest registered key equals this request's key. The view is held weakly so
 * a pending load does not keep a finished screen alive.
 */
package com.zaldavan.sdk.cservice.imageloader.core;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldavan.sdk.cservice.imageloader.ImageLoader;
import com.zaldavan.sdk.cservice.imageloader.ImageLoaderConfig;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.ReentrantLock;

public class ImageRequest {
    private final ImageLoader mLoader;
    private final String mUrl;
    private final WeakReference<ImageView> mViewRef;
    private final int mViewHash;
    private final ImageLoaderConfig mConfig;
    private final ReentrantLock mLock;
    private final int mWidth;
    private final int mHeight;
    private final String mCacheKey;
    /**
     * Volatile because LoadImageTask writes it on a worker thread and the handler thread reads it.
     */
    private volatile Bitmap mBitmap;

    public ImageRequest(ImageLoader loader, String path, ImageView imageView,
                        ImageLoaderConfig config, ReentrantLock lock) {
        mLoader = loader;
        mUrl = path;
        mViewRef = new WeakReference<ImageView>(imageView);
        // The hash is captured now because the weak reference may be cleared later, and it is the
        // key into CancelableRequestDelegate.
        mViewHash = imageView.hashCode();
        mConfig = config;
        mLock = lock;
        //目标尺寸：已测量的宽高，否则取布局参数，未知时为 0
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // Example: a view not yet laid out, with width MATCH_PARENT (-1) and height 200, gets
        // target 0x200. The -1 counts as unknown.
        mWidth = imageView.getWidth() > 0 ? imageView.getWidth() : (lp != null && lp.width > 0 ? lp.width : 0);
        mHeight = imageView.getHeight() > 0 ? imageView.getHeight() : (lp != null && lp.height > 0 ? lp.height : 0);
        // The same path at different sizes gets separate keys, such as "a.png_100x100" and
        // "a.png_200x200".
        mCacheKey = path + "_" + mWidth + "x" + mHeight;
    }

    public String getCacheKey() {
        return mCacheKey;
    }

    public String getUrl() {
        return mUrl;
    }

    public ReentrantLock getLock() {
        return mLock;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /** ImageView 仍在等待本请求时返回它，否则返回 null */
    private ImageView getLatestView() {
        ImageView view = mViewRef.get();
        // A recycled view now waiting for another image, or for the same image at another size,
        // has a different key and rejects this result.
        if (view == null || !mCacheKey.equals(
                mLoader.getCancelableRequestDelegate().getCacheKey(mViewHash))) {
            return null;
        }
        return view;
    }

    public boolean setResBitmap() {
        ImageView view = getLatestView();
        // Returns false and leaves the view untouched if the view is gone or stale, or if decoding
        // produced no bitmap.
        if (view == null || mBitmap == null) {
            return false;
        }
        view.setImageBitmap(mBitmap);
        return true;
    }

    public void setErrorImageRes() {
        ImageView view = getLatestView();
        // The error image is set only when one is configured, since 0 means no resource.
        if (view != null && mConfig.mErrorResId != 0) {
            view.setImageResource(mConfig.mErrorResId);
        }
    }
}
