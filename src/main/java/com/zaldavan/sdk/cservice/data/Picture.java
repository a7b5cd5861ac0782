/*
 * Mutable holder for one picture's server name and location. Both fields stay null until their
 * setters run.
 */
package com.zaldavan.sdk.cservice.data;

public class Picture {
    private String picName; // 服务器保存的名字
    private String url;     // 本地路径或地址

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
