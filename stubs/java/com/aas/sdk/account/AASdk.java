// Stands in for the account SDK (com.aas.sdk.account.AASdk): hands back the logged-in game guest id the host set.
package com.aas.sdk.account;

public class AASdk {
    private static String ggid;

    public static void setLoginedGGid(String id) {
        ggid = id;
    }

    public static String getLoginedGGid() {
        return ggid;
    }
}
