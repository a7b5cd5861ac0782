/*
 * Parses a system message from JSON. Every key is optional, and the type string is mapped to TEXT
 * or HTML.
 */
package com.zaldavan.sdk.cservice.data;

import org.json.JSONObject;

public class SystemMsgDetailEntity {

    public String id;
    public String title;
    public SystemMsgType type;      // text 或者html
    public String content;
    public String startTime;

    /**
     * Missing keys become "" through optString.
     */
    public void parseJsonString(JSONObject joMsg) throws Exception {
        id = joMsg.optString("id");
        title = joMsg.optString("title");
        String typeStr = joMsg.optString("type");
        // The match is case-sensitive: "HTML" gives HTML, while "html", an empty string or any
        // other value gives TEXT.
        if (typeStr.equals("TEXT")) {
            type = SystemMsgType.TEXT;
        } else if (typeStr.equals("HTML")) {
            type = SystemMsgType.HTML;
        } else {
            type = SystemMsgType.TEXT;
        }
        content = joMsg.optString("content");
        startTime = joMsg.optString("startTime");
    }

    public enum SystemMsgType{
        TEXT, HTML
    }

    @Override
    public String toString() {
        return "SystemMsgDetailEntity{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", content='" + content + '\'' +
                ", startTime='" + startTime + '\'' +
                '}';
    }
}
