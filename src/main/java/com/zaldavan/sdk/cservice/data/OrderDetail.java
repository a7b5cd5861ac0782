/*
 * Builds an order from JSON: it parses each element of "chats" into a Chat, reads the optional
 * scalar fields, and marks the order evaluated from the "evaluated" string.
 */
package com.zaldavan.sdk.cservice.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetail {
    public long id;
    public String status;
    public String title;
    public String type;
    public boolean evaluated;
    public ArrayList<Chat> chats;

    /**
     * The list is created here so that parseJsonString can append to it.
     */
    public OrderDetail() {
        chats = new ArrayList<>();
    }

    /**
     * Chats are appended and never cleared, so calling this method twice on one object collects
     * both sets. A missing "chats" key throws before any other field is set.
     */
    public void parseJsonString(JSONObject joFAQ) throws Exception {
        JSONArray jaSession = joFAQ.getJSONArray("chats");
        for (int i = 0; i < jaSession.length(); i++) {
            JSONObject joChat = jaSession.getJSONObject(i);
            Chat chat = new Chat();
            chat.parseJsonString(joChat);
            chats.add(chat);
        }
        // The optional getters give 0 and "" when a key is missing.
        id = joFAQ.optLong("id");
        title = joFAQ.optString("title");
        type = joFAQ.optString("type");
        status = joFAQ.optString("status");
        // unknown 则是未评价， 其他则是已经评价
        if (joFAQ.getString("evaluated").equals("unknown")) {
            evaluated = false;
        } else {
            evaluated = true;
        }
    }

    @Override
    public String toString() {
        // Puts each chat on its own line inside square brackets.
        StringBuilder strChats = new StringBuilder();
        strChats.append("[");
        for (Chat chat : chats) {
            strChats.append(chat.toString());
            strChats.append("\n");
        }
        strChats.append("]");
        return "OrderDetail{" +
                "id=" + id +
                ", status='" + status + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", evaluated='" + evaluated + '\'' +
                ", chats='" + strChats.toString() + '\'' +
                '}';
    }
}
