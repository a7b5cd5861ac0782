/*
 * Concurrent map from view hash to the latest request's cache key. A new request for the same view
 * overwrites the old key, which is how ImageRequest rejects a result meant for a view that has
 * since been reused.
 */
package com.zaldavan.sdk.cservice.imageloader.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** 记录每个 ImageView (hashCode) 最近一次请求的 cacheKey */
public class CancelableRequestDelegate {
    private final Map<Integer, String> mViewKeys = new ConcurrentHashMap<Integer, String>();

    public void putRequest(int viewHash, String cacheKey) {
        mViewKeys.put(viewHash, cacheKey);
    }

    public String getCacheKey(int viewHash) {
        return mViewKeys.get(viewHash);
    }

    public void clear() {
        mViewKeys.clear();
    }
}
