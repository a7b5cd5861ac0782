/*
 * Shows a toast from any thread by posting it to the main thread through ThreadHelper. The
 * resource-id overload looks up the string on the calling thread first, then takes the same path.
 */
package com.zaldavan.sdk.cservice.base.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToastTip(final Context context, final String tip, final boolean isLong) {
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, tip, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToastTip(Context context, int resId, boolean isLong) {
        showToastTip(context, context.getString(resId), isLong);
    }
}
