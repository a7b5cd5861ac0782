/*
 * Shows toasts by wrapping the message in a runnable that is passed to
 * ThreadHelper.runOnMainThread. The public methods differ only in duration and placement. One
 * static Toast is shared, and each runnable cancels the toast still showing before it creates its
 * own, so a new message replaces the previous one instead of queueing behind it.
 */
package com.zaldavan.sdk.cservice.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.zaldavan.sdk.cservice.base.utils.ThreadHelper;
import com.zaldavan.sdk.cservice.userdata.GlobalData;

public class ToastHelper {

    /**
     * Most recent toast, read and replaced only inside the runnables built below.
     */
    private static Toast toast;

    private static Runnable createRunnable4Toast(final String msg,
                                                 final boolean defaultPosition,
                                                 final int gravity,
                                                 final int showTime ){
        return  new Runnable() {
            @Override
            public void run() {

                if(null != toast) {

                    toast.cancel();
                }
                toast = Toast.makeText(GlobalData.getContext(), msg, showTime);
                // When defaultPosition is true, the gravity argument is ignored and the system
                // placement is kept, so the CENTER passed by showLongToast and showShortToast has
                // no effect.
                if (!defaultPosition)
                    toast.setGravity(gravity, 0, 0);

                toast.show();
            }
        };
    }

    public static void showLongToast(final String msg) {
        ThreadHelper.runOnMainThread(createRunnable4Toast(msg, true, Gravity.CENTER, Toast.LENGTH_LONG));
    }

    public static void showLongToastCenter(final String msg) {
        ThreadHelper.runOnMainThread(createRunnable4Toast(msg, false, Gravity.CENTER, Toast.LENGTH_LONG));
    }

    public static void showLongToastTop(final String msg) {
        ThreadHelper.runOnMainThread(createRunnable4Toast(msg, false, Gravity.TOP, Toast.LENGTH_LONG));
    }

    public static void showShortToast(final String msg) {
        ThreadHelper.runOnMainThread(createRunnable4Toast(msg, true, Gravity.CENTER, Toast.LENGTH_SHORT));
    }

    public static void showShortToastCenter(final String msg) {
        ThreadHelper.runOnMainThread(createRunnable4Toast(msg, false, Gravity.CENTER, Toast.LENGTH_SHORT));
    }

    public static void showShortToastTop(final String msg) {
        ThreadHelper.runOnMainThread(createRunnable4Toast(msg, false, Gravity.TOP, Toast.LENGTH_SHORT));
    }
}
