/*
 * One system notice parsed from JSON. optString makes a missing id, title or content an empty
 * string rather than null.
 */
package com.zaldavan.sdk.cservice.data;

import org.json.JSONObject;

public class SystemNoticeItem {
    public String id;
    public String title;
    public String content;

    public void parseJsonString(JSONObject jo) {
        id = jo.optString("id");
        title = jo.optString("title");
        content = jo.optString("content");
    }
}
