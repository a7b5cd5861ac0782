/*
 * Copies the logged-in id from the AAS SDK into GlobalData when it is non-empty; freshGgid runs
 * the same check and discards its result.
 */
package com.zaldavan.sdk.cservice.userdata;

import android.text.TextUtils;

import com.aas.sdk.account.AASdk;

public class AASHelper {
    public static void freshGgid(){
        isExistAASLib();
    }


    public static boolean isExistAASLib() {

        try {
            String ggid = AASdk.getLoginedGGid();
            if (!TextUtils.isEmpty(ggid))
                GlobalData.setAasGgid(ggid);
        } catch (final Throwable thrb) {
            // Any Throwable from the SDK call, including linkage errors, yields false.
            return false;
        }
        return true;

    }
}
