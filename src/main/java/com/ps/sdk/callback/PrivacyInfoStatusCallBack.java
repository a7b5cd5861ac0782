/*
 * Reports one of three privacy-access states; only the unknown state carries a reason string.
 */
package com.ps.sdk.callback;

public interface PrivacyInfoStatusCallBack {
    void onAccessPrivacyInfoAccepted();

    void onAccessPrivacyInfoDefined();

    void onAccessPrivacyInfoUnknown(String reason);
}
