/*
 * Holds a FAQ entry's id, its question in three languages and an optional title, and returns the
 * question that matches the device language.
 */
package com.zaldavan.sdk.cservice.data;

import android.content.Context;

import com.zaldavan.sdk.cservice.utils.LocalInfo;

import org.json.JSONObject;

public class FaqItem {
    public String id;
    public String questionZh;
    public String questionZhSimple;
    public String questionEn;
    public String title;

    /**
     * Maps traditional Chinese to questionZh, simplified Chinese to questionZhSimple and English
     * to questionEn.
     */
    public String getFaqTypeByLanguage(Context context) {
        switch (LocalInfo.getLanguage(context)) {
            case ZHTrandition:
                return questionZh;
            case ZHSIMPLE:
                return questionZhSimple;
            case EN:
                return questionEn;
        }
        // Reached for any other language, which then gets the English text.
        return questionEn;
    }

    /**
     * The id and all three questions are required, and getString throws if any is missing. A
     * missing title becomes "".
     */
    public void parseJsonString(JSONObject joQaPair) throws Exception {
        id = joQaPair.getString("id");
        questionZh = joQaPair.getString("questionZh");
        questionEn = joQaPair.getString("questionEn");
        questionZhSimple = joQaPair.getString("questionZhSimple");
        title = joQaPair.optString("title", "");
    }

    @Override
    public String toString() {
        return "FaqItem{" +
                "id='" + id + '\'' +
                ", questionZh='" + questionZh + '\'' +
                ", questionZhSimple='" + questionZhSimple + '\'' +
                ", questionEn='" + questionEn + '\'' +
                '}';
    }
}
