/*
 * Reads the user id from the ALYAnalysis SDK and stores it in GlobalData as the Aly token.
 * isExistAlyLib also registers a listener when the id is not yet available, and returns false only
 * when an SDK call throws.
 */
package com.zaldavan.sdk.cservice.userdata;

import android.text.TextUtils;

import com.aly.analysis.sdk.api.GetUerIdListener;
import com.aly.sdk.ALYAnalysis;

public class AlyTokenHelper {
    public static void freshPramaters(){
        try {
            String aly_token = ALYAnalysis.getUserId();
            if (!TextUtils.isEmpty(aly_token))
                GlobalData.setAlyToken(aly_token);
        } catch (final Throwable thrb) {
        }
    }

    public static boolean isExistAlyLib() {
        try {
            String aly_token = ALYAnalysis.getUserId();
            if (!TextUtils.isEmpty(aly_token))
                GlobalData.setAlyToken(aly_token);
            else {
                // An empty id means it is not ready yet, so this waits for the SDK callback. The
                // listener unregisters itself after its first onSuccess, even when the id it gets
                // is empty.
                ALYAnalysis.registGetUserIdListener(new GetUerIdListener() {
                    @Override
                    public void onSuccess(String userid) {
                        //暂时拿不到的id在此获取
                        if (!TextUtils.isEmpty(userid))
                            GlobalData.setAlyToken(userid);
                        try {
                            ALYAnalysis.unregistGetUserIdListener(this);
                        } catch (final Throwable thrb) {
                        }
                    }
                });
            }
        } catch (final Throwable thrb) {
            // Errors raised inside the later callback are not caught here.
            return false;
        }
        return true;
    }
}
