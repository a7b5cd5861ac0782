/*
 * Single-method callback that receives a string when an item is deleted.
 */
package com.zaldavan.sdk.cservice.listener;

public interface ItemDeleteCallback {
    void onDeleted(String content);
}
