/*
 * Holds one chat message read from a JSON object: the sender, the original text, an optional
 * translation, the time, and the picture and video entries. parseJsonString fills a new instance,
 * and toString prints it.
 */
package com.zaldavan.sdk.cservice.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Chat {
    public String send;
    public String original;
    public String translation;
    public String time;
    public ArrayList<String> pics;
    public ArrayList<String> videos;

    /**
     * Starts translation as an empty string and both lists as empty lists, so a message without
     * those keys still has non-null values.
     */
    public Chat() {
        translation = "";
        pics = new ArrayList<>();
        videos = new ArrayList<>();
    }

    /**
     * The "send", "original" and "time" keys are required, and org.json's getString throws if any
     * of them is missing. Pictures and videos are appended to the existing lists, so parsing twice
     * into one instance adds duplicate entries.
     */
    public void parseJsonString(JSONObject joChat) throws Exception {
        send = joChat.getString("send");
        original = joChat.getString("original");
        if (joChat.has("translation")) {
            translation = joChat.getString("translation");
        }
        time = joChat.getString("time");
        if (joChat.has("pic")) {
            JSONArray jaPic = joChat.getJSONArray("pic");
            for (int i = 0; i < jaPic.length(); i++) {
                // Each element is stored through toString, so a number or object in the array is
                // kept as its text.
                pics.add(jaPic.get(i).toString());
            }
        }
        if (joChat.has("video")) {
            JSONArray jaVideo = joChat.getJSONArray("video");
            for (int i = 0; i < jaVideo.length(); i++) {
                videos.add(jaVideo.get(i).toString());
            }
        }
    }

    @Override
    public String toString() {
        return "Chat{" +
                "send='" + send + '\'' +
                ", original='" + original + '\'' +
                ", translation='" + translation + '\'' +
                ", time='" + time + '\'' +
                ", pics=" + pics +
                ", videos=" + videos +
                '}';
    }
}
