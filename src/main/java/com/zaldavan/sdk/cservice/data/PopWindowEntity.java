/*
 * Holds a dialog entry with an image id and text. Its status starts as
 * Constants.SYSTEM_MSG_READED.
 */
package com.zaldavan.sdk.cservice.data;

import com.zaldavan.sdk.cservice.base.Constants;

/**
 * 对话框
 */
public class PopWindowEntity {
    public int imgId;
    public String content;
    public String status = Constants.SYSTEM_MSG_READED;

    public PopWindowEntity(int imgId, String content) {
        this.imgId = imgId;
        this.content = content;
    }
}
