/*
 * Lets an activity draw into the display cutout and pads its content view away from the cutout
 * edge. hasNotchScreen picks the cutout lookup by SDK level. useNotch first switches the window to
 * short-edge cutout mode, then installs a decor-view insets listener that re-pads
 * android.R.id.content each time insets are applied. On SDK levels below P, hasNotchScreen returns
 * false and useNotch does nothing.
 */
package com.zaldavan.sdk.cservice.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.zaldavan.sdk.cservice.base.Constants;

/**
 * 刘海屏适配（Android P 及以上的 DisplayCutout）
 */
public class CutoutUtil {

    public static boolean hasNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Q the display itself reports the cutout, so this works before the window is
            // attached.
            return activity.getWindowManager().getDefaultDisplay().getCutout() != null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On P the cutout comes from the root window insets, which stay null until the decor
            // view is attached; that case reports false.
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            return insets != null && insets.getDisplayCutout() != null;
        }
        return false;
    }

    /**
     * 内容延伸到刘海区域，并给内容区让出刘海所在的边
     */
    public static void useNotch(Activity activity, final int screenType) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
        // The decor view holds one insets listener, so this replaces any listener set there
        // earlier.
        window.getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                DisplayCutout cutout = insets.getDisplayCutout();
                View content = v.findViewById(android.R.id.content);
                if (cutout != null && content != null) {
                    // Portrait pads only the top safe inset; any other screenType pads left and
                    // right. For example, an 80px cutout on the left edge gives padding (80, 0, 0,
                    // 0), and this replaces any existing padding on the content view.
                    if (screenType == Constants.SCREEN_TYPE_PORT) {
                        content.setPadding(0, cutout.getSafeInsetTop(), 0, 0);
                    } else {
                        content.setPadding(cutout.getSafeInsetLeft(), 0, cutout.getSafeInsetRight(), 0);
                    }
                }
                // Hands the insets to the view's default handling so normal inset dispatch still
                // runs.
                return v.onApplyWindowInsets(insets);
            }
        });
    }
}
