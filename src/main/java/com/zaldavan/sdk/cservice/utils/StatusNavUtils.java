/*
 * Sets the system bars for an activity according to screenType. The navigation bar is always
 * hidden with sticky immersive mode. Portrait colours the status bar with GlobalData.getUiColor(),
 * and any other type also hides the status bar.
 */
package com.zaldavan.sdk.cservice.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zaldavan.sdk.cservice.base.Constants;
import com.zaldavan.sdk.cservice.userdata.GlobalData;

/**
 * 状态栏、导航栏处理
 */
public class StatusNavUtils {

    /**
     * 竖屏：状态栏使用主题色；横屏：隐藏状态栏。两者都隐藏导航栏（沉浸式）
     */
    public static void setStatusNavBar(Activity activity, int screenType) {
        Window window = activity.getWindow();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (screenType == Constants.SCREEN_TYPE_PORT) {
            // setStatusBarColor only takes effect once translucent status is cleared and the
            // window draws the bar backgrounds.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(GlobalData.getUiColor());
        } else {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        // This runs after the branch so the fullscreen bit is included, and it replaces the decor
        // view's previous visibility flags.
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
