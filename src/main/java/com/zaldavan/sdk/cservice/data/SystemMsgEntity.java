/*
 * System message entry that also reads "status" and then parses the common fields through the
 * parent.
 */
package com.zaldavan.sdk.cservice.data;

import org.json.JSONObject;

public class SystemMsgEntity extends SystemMsgDetailEntity {

    public String status;

    @Override
    public void parseJsonString(JSONObject joMsg) throws Exception {
        status = joMsg.optString("status");
        super.parseJsonString(joMsg);
    }
}
