/*
 * Callback contract reporting initialization outcome: success without data, or failure with a
 * message string.
 */
package com.zaldavan.sdk.cservice;

public interface InitCallback {
    void onInitSuccess();

    void onInitFailed(String errorMsg);
}
