/*
 * Two entry modes for submitting; WEAK is the weak entry.
 */
package com.zaldavan.sdk.cservice.constant;

public enum SubmitEntryModelEnum {
    NORMAL, //正常
    WEAK    //弱入口
}
