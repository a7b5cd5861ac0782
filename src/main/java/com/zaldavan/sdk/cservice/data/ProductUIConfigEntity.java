/*
 * Product UI settings read from a JSON object, with a default for each missing key. initSdk copies
 * them into GlobalData.
 */
package com.zaldavan.sdk.cservice.data;

import com.zaldavan.sdk.cservice.constant.SubmitEntryModelEnum;

import org.json.JSONObject;

public class ProductUIConfigEntity {
    private String uiColor;
    private SubmitEntryModelEnum submitModel;
    private int showDelayTime; // 弱入口时提交按钮延迟显示的秒数

    public void parseJsonString(JSONObject jo) {
        // A missing uiColor key gives "#3291F8".
        uiColor = jo.optString("uiColor", "#3291F8");
        // Only the exact string "WEAK" selects WEAK. Anything else, including a missing key or
        // "weak", gives NORMAL.
        submitModel = "WEAK".equals(jo.optString("submitModel")) ? SubmitEntryModelEnum.WEAK : SubmitEntryModelEnum.NORMAL;
        // A missing or non-numeric value gives 0.
        showDelayTime = jo.optInt("showDelayTime", 0);
    }

    public String getUiColor() {
        return uiColor;
    }

    public SubmitEntryModelEnum getSubmitModel() {
        return submitModel;
    }

    public int getShowDelayTime() {
        return showDelayTime;
    }
}
