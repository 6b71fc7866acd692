/*
 * Parses a random-account upgrade result down to one user id. The id is read from the response's
 * data object and written back as a top-level key of the parent's JSON.
 */
package com.lanrelor.publisher.account.logic.response;

import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.utils.PublishLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随机账号升级注册响应
 */
public class RandomUpgradeResponse extends IResponse {

    private int userId;

    public RandomUpgradeResponse() {
    }

    public RandomUpgradeResponse(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }


    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();
        try {
            jsonObject.put("userId", userId);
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
            // A missing or non-object data throws here and is logged, leaving userId unchanged. A
            // missing userId inside data reads as 0.
            JSONObject data = jsonObject.getJSONObject("data");
            userId = data.optInt("userId");
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
    }
}
