/*
 * Thin wrappers over android.util.Log that always use the SDK's internal tag for info messages and
 * warnings with a throwable.
 */
package com.zaldavan.sdk.cservice.base.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "CServiceSdk";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }
}
