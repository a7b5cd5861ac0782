// Stands in for the analytics SDK's listener (com.aly.analysis.sdk.api.GetUerIdListener): told the user id once known.
package com.aly.analysis.sdk.api;

public interface GetUerIdListener {
    void onSuccess(String userId);
}
