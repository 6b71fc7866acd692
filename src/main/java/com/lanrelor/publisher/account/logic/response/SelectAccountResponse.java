/*
 * Carries the bound mobile number from an account lookup. It is read from the response's data
 * object and written back as a top-level mobile key.
 */
package com.lanrelor.publisher.account.logic.response;

import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.utils.PublishLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询帐号绑定信息响应
 */
public class SelectAccountResponse extends IResponse {

    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }


    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();
        try {
            // A null mobile makes put drop the key instead of storing null.
            jsonObject.put("mobile", mobile);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }

    @Override
    public void jsonToObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        super.jsonToObject(jsonObject);
        try {
            // When data is absent the exception is logged and mobile keeps its prior value. An
            // absent mobile key inside data gives an empty string.
            JSONObject data = jsonObject.getJSONObject("data");
            mobile = data.optString("mobile");
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
    }

}
