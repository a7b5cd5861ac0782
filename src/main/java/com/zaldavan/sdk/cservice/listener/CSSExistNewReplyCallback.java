/*
 * Callback interface that reports whether a new reply exists as a boolean, or passes an error
 * string when the check fails.
 */
package com.zaldavan.sdk.cservice.listener;

public interface CSSExistNewReplyCallback {

    void hasNewReplySuccess(boolean hasNewReply);
    void hasNewReplyFail(String error);
}
