/*
 * Reports a request outcome: either a typed result, or an error code plus an int failure type.
 */
package com.ps.sdk.business;

public interface RequestCallback<T> {

    void onSuccess(T result);

    void onFail(String errCode, int finalType);

}
