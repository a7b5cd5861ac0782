/*
 * Builds one question-and-answer record from a JSON object. The question and answer keys are
 * chosen by the language that LocalInfo reports for the given Context. The format key is required,
 * while title and content are optional.
 */
package com.zaldavan.sdk.cservice.data;

import android.content.Context;

import com.zaldavan.sdk.cservice.utils.LocalInfo;

import org.json.JSONObject;

public class FaqDetail {
    public String question;
    public String answer;
    public String title;
    public String content;
    public String format;


    /**
     * Reads the language for each branch. A missing localized key or a missing "format" key throws
     * out of this method, so the object may be left partly filled.
     */
    public void parseJsonString(Context context, JSONObject joQaPair) throws Exception {
        if (LocalInfo.getLanguage(context) == LocalInfo.LocalLanguage.ZHSIMPLE) {
            question = joQaPair.getString("questionZhSimple");
            answer = joQaPair.getString("answerZhSimple");
        } else if (LocalInfo.getLanguage(context) == LocalInfo.LocalLanguage.ZHTrandition) {
            question = joQaPair.getString("questionZh");
            answer = joQaPair.getString("answerZh");
        } else {
            question = joQaPair.getString("questionEn");
            answer = joQaPair.getString("answerEn");
        }
        title = joQaPair.optString("title", "");
        content = joQaPair.optString("content", "");
        format = joQaPair.getString("format");
    }

    @Override
    public String toString() {
        // Leaves out title and content.
        return "FaqDetail{" +
                "question='" + question + '\'' +
                ", answer='" + answer + '\'' +
                ", format='" + format + '\'' +
                '}';
    }
}
