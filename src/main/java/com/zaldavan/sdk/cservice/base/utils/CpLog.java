/*
 * Logs errors for the integrating app under its own Logcat tag, separate from the tag LogUtils
 * uses.
 */
package com.zaldavan.sdk.cservice.base.utils;

import android.util.Log;

/**
 * 给接入方（游戏）看的日志
 */
public class CpLog {
    private static final String TAG = "CServiceSdk-CP";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
