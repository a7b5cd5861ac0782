/*
 * Shared string constants: the key "act_from", three values that share that prefix, and a key
 * "hot_version".
 */
package com.zaldavan.sdk.cservice.constant;

public class CSSConstant {

    public static final String FROM_TAG = "act_from";
    public static final String FROM_TAG_HasRepley = "act_from_hasreply";
    public static final String FROM_TAG_NoReply = "act_from_noreply";
    public static final String FROM_TAG_None = "act_from_none";
    public static final String CSSCONSTANT_HOTFIXVER = "hot_version";

}
