/*
 * Holds one history entry. parseJsonString fills it, and each of its four keys is required.
 */
package com.zaldavan.sdk.cservice.data;

import org.json.JSONObject;

public class HistoryItem {
    public long id;
    public String status;
    public String title;
    public int pdtid;

    public void parseJsonString(JSONObject joFaq) throws Exception {
        id = joFaq.getLong("id");
        status = joFaq.getString("status");
        title = joFaq.getString("title");
        // A missing or non-numeric "pdtid" throws.
        pdtid = joFaq.getInt("pdtid");
    }

    @Override
    public String toString() {
        return "HistoryItem{" +
                "id=" + id +
                ", status='" + status + '\'' +
                ", title='" + title + '\'' +
                ", pdtid='" + pdtid + '\'' +
                '}';
    }
}
