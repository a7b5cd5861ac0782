/*
 * Worker-side step of an image load. Under the request's lock it takes the file from the disk
 * cache, downloads http(s) URLs, or treats anything else as a local path. It then decodes the file
 * down to the view's size and posts success or failure, with the request, to the loader's handler.
 * Any exception counts as failure.
 */
package com.zaldavan.sdk.cservice.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.zaldavan.sdk.cservice.imageloader.ImageLoader;
import com.zaldavan.sdk.cservice.imageloader.disk.LruDiskCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.locks.ReentrantLock;

public class LoadImageTask implements Runnable {
    private final Context mContext;
    private final ImageRequest mRequest;
    private final Handler mHandler;
    private final LruDiskCache mDiskCache;

    public LoadImageTask(Context context, ImageRequest request, Handler handler, LruDiskCache diskCache) {
        mContext = context;
        mRequest = request;
        mHandler = handler;
        mDiskCache = diskCache;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        // Tasks given the same lock run the lookup, download and decode one at a time.
        ReentrantLock lock = mRequest.getLock();
        lock.lock();
        try {
            String url = mRequest.getUrl();
            // The disk cache is keyed by the URL alone, not the sized cache key, so one cached
            // file serves every target size.
            File file = mDiskCache != null ? mDiskCache.get(url) : null;
            if (file != null) {
                bitmap = decode(file);
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                bitmap = download(url);
            } else {
                bitmap = decode(new File(url));
            }
        } catch (Exception e) {
            //加载失败，bitmap 为 null
        } finally {
            lock.unlock();
        }
        // The bitmap is stored before the message is sent, so the handler sees it. Sending happens
        // after the lock is released.
        mRequest.setBitmap(bitmap);
        mHandler.obtainMessage(bitmap != null ? ImageLoader.MSG_LOAD_SUCCESS
                : ImageLoader.MSG_LOAD_FAIL, mRequest).sendToTarget();
    }

    private Bitmap download(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            // Any status other than 200 yields null, which is reported as failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                if (mDiskCache != null) {
                    // The stream is written into the disk cache and the stored file is decoded, so
                    // the next load of this URL finds it in the cache.
                    return decode(mDiskCache.put(url, in));
                }
                //未开启磁盘缓存：先落到临时文件再解码
                File tmp = File.createTempFile("img", ".tmp", mContext.getCacheDir());
                try {
                    LruDiskCache.write(in, tmp);
                    return decode(tmp);
                } finally {
                    // The temporary file is deleted whether or not decoding succeeded.
                    tmp.delete();
                }
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /** 按 ImageView 的尺寸计算 inSampleSize 后解码 */
    private Bitmap decode(File file) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        int w = mRequest.getWidth();
        int h = mRequest.getHeight();
        int sample = 1;
        if (w > 0 || h > 0) {
            // The sample doubles while one more halving still stays at or above every known target
            // side. Example: a 4000x3000 image for a 500x400 view passes at 2 (2000, 1500) and at
            // 4 (1000, 750). It stops at 4 because at 8 the height would be 375 < 400, so a
            // 1000x750 bitmap is decoded. A side of 0 sets no limit; if both are 0, the loop is
            // skipped and the sample stays 1.
            while ((w <= 0 || opts.outWidth / (sample * 2) >= w)
                    && (h <= 0 || opts.outHeight / (sample * 2) >= h)) {
                sample *= 2;
            }
        }
        opts.inSampleSize = sample;
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), opts);
    }
}
