/*
 * Static readers of device and app facts: model, memory, network type, CPU name, app version, OS
 * release and screen orientation. Each reads system services or files at call time, with no
 * caching. getCpuInfo, the version readers and getNetWorkType return a default ("NONE",
 * Build.HARDWARE or an empty string) instead of throwing when their source is unavailable.
 */
package com.zaldavan.sdk.cservice.base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Surface;
import android.view.WindowManager;

import com.zaldavan.sdk.cservice.base.Constants;

import java.io.BufferedReader;
import java.io.FileReader;

public class DeviceInfoHelper {

    public static String getBuildModel() {
        return Build.MODEL;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    /** 总内存，MB */
    public static long getTotalMemory(Context context) {
        // Bytes become megabytes by integer division, so 3,221,225,472 bytes gives 3072 and any
        // remainder is dropped.
        return getMemoryInfo(context).totalMem / (1024 * 1024);
    }

    /** 可用内存，MB */
    public static long getAvailMemory(Context context) {
        return getMemoryInfo(context).availMem / (1024 * 1024);
    }

    /** WIFI、MOBILE 等，无网络时为 NONE */
    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected also reports NONE.
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }

    /** /proc/cpuinfo 中的 Hardware 或 model name，读不到时为 Build.HARDWARE */
    public static String getCpuInfo() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The first matching line wins. The colon check guards the substring, and a line
                // such as "Hardware\t: abc" gives "abc".
                if ((line.startsWith("Hardware") || line.startsWith("model name")) && line.contains(":")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            LogUtils.w("getCpuInfo has error :" + e.getMessage(), e);
        }
        // Reached when the file cannot be read or no line matches.
        return Build.HARDWARE;
    }

    private static PackageInfo getPackageInfo(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getAppVersion(Context context) {
        try {
            // versionCode as a decimal string, so 12 gives "12". Any failure in the package lookup
            // gives "".
            return String.valueOf(getPackageInfo(context).versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return getPackageInfo(context).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** 竖屏、横屏或反向横屏（Constants.SCREEN_TYPE_*） */
    public static int getScreenType(Context context) {
        // Any orientation other than landscape, including undefined, counts as portrait.
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return Constants.SCREEN_TYPE_PORT;
        }
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // In landscape, ROTATION_270 means reverse landscape; any other rotation counts as normal
        // landscape.
        return rotation == Surface.ROTATION_270 ? Constants.SCREEN_TYPE_REVERSE_LAND : Constants.SCREEN_TYPE_LAND;
    }

    /** 游戏界面是否为重力感应横屏 */
    public static boolean isSensorLand(Context context) {
        // True only for an Activity that explicitly requested sensor landscape. A plain Context,
        // or an activity requesting any other orientation, gives false.
        return context instanceof Activity
                && ((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }
}
