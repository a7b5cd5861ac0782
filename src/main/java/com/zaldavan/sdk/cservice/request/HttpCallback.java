/*
 * Receives either a typed response or a failure plus an int code.
 */
package com.zaldavan.sdk.cservice.request;

public interface HttpCallback<T> {
    /**
     * @param t 响应内容
     */
    void onResponseSuccess(T t);

    void onResponedFail(Throwable throwable, int code);

}
