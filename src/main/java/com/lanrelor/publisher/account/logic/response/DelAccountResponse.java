/*
 * Reads the account-deletion reply. After IResponse parses the common fields, jsonToObject takes
 * operateDate from the nested "data" object, and toJsonObject writes it back at the top level.
 */
package com.lanrelor.publisher.account.logic.response;

import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.utils.PublishLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc ： 注销账号响应消息
 */
public class DelAccountResponse extends IResponse {

    // 域账号允许注销日期
    private String operateDate;

    public DelAccountResponse() {
    }

    public DelAccountResponse(String operateDate) {
        this.operateDate = operateDate;
    }

    public String getOperateDate() {
        return operateDate;
    }

    public void setOperateDate(String operateDate) {
        this.operateDate = operateDate;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();
        try {
            jsonObject.put("operateDate", operateDate);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }

    @Override
    public void jsonToObject(JSONObject jsonObject) {
        if(jsonObject == null) {
            return;
        }
        super.jsonToObject(jsonObject);
        try {
            // No isNull guard comes first, so a missing or null "data" makes getJSONObject throw.
            // The exception is logged and operateDate keeps its prior value, which is null on a
            // fresh instance.
            JSONObject data = jsonObject.getJSONObject("data");
            // optString returns "" for an absent key, so a data object without the date gives an
            // empty string, not null.
            operateDate = data.optString("operateDate");
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
    }
}
