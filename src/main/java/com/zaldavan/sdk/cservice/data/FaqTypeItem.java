/*
 * FAQ category entry that stores its per-language type labels in the inherited question fields, so
 * getFaqTypeByLanguage returns the localized label.
 */
package com.zaldavan.sdk.cservice.data;

import org.json.JSONObject;

public class FaqTypeItem extends FaqItem {
    public String type;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public void parseJsonString(JSONObject joQaPair) throws Exception {
        id = joQaPair.getString("id");
        questionZh = joQaPair.optString("typeZh");
        questionEn = joQaPair.optString("typeEn");
        questionZhSimple = joQaPair.optString("typeZhSimple");
        type = joQaPair.getString("type");
    }
}
