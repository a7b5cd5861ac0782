/*
 * Generic callback that reports either a result or an error.
 */
package com.zaldavan.sdk.cservice.business;

public interface RequestCallback<T> {
    void onSuccess(T object);
    void onFail(String errMsg, int errCode);
}
