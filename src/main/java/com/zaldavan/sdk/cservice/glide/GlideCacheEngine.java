/*
 * Lazily created single instance that resolves a cached file for a URL through a_2.b. It returns
 * that file's absolute path, or "" when no file comes back.
 */
package com.zaldavan.sdk.cservice.glide;

import android.content.Context;

import c3.a_2;

import com.luck.picture.lib.engine.CacheResourcesEngine;

import java.io.File;

public class GlideCacheEngine implements CacheResourcesEngine {

    private static final int GLIDE_VERSION = 4;
    private static GlideCacheEngine instance;

    private GlideCacheEngine() {
    }

    /**
     * Checks for null first without the lock, then checks again inside the lock so that only one
     * instance is built.
     */
    public static GlideCacheEngine createCacheEngine() {
        if (instance == null) {
            synchronized (GlideCacheEngine.class) {
                if (instance == null) {
                    instance = new GlideCacheEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public String onCachePath(Context context, String url) {
        File file = a_2.b(context, url);
        // Callers get "" instead of null when nothing is cached.
        return file != null ? file.getAbsolutePath() : "";
    }
}
