/*
 * Reads the display density the window manager started with, using reflection on the hidden
 * WindowManagerGlobal service, and writes it into a context's resource configuration.
 * setDefaultDisplay depends on getDefaultDisplayDensity, and a -1 result leaves the configuration
 * untouched.
 */
package com.zaldavan.sdk.cservice.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;

import java.lang.reflect.Method;

public class DisplayUtil {

    private  static final String TAG = "DisplayUtil";

    /**
     * 获取默认的屏幕密度dpi，失败时返回-1
     */
    public static int getDefaultDisplayDensity() {
        try {
            // getWindowManagerService is static, so the class passed as receiver is ignored. A
            // missing class or method, or a failed call, ends in the catch and yields -1.
            Class<?> clazz = Class.forName("android.view.WindowManagerGlobal");
            Method method = clazz.getMethod("getWindowManagerService");
            method.setAccessible(true);
            Object iwm = method.invoke(clazz);
            Method getInitialDisplayDensity = iwm.getClass().getMethod("getInitialDisplayDensity", int.class);
            getInitialDisplayDensity.setAccessible(true);
            return (Integer) getInitialDisplayDensity.invoke(iwm, Display.DEFAULT_DISPLAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    //通过修改configuration.densityDpi的值来适配。
    public static void setDefaultDisplay(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        int densityDpi = getDefaultDisplayDensity();
        if (densityDpi <= 0) {
            return; //未取到默认密度时保持当前配置
        }
        configuration.densityDpi = densityDpi;
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

}
