/*
 * Reads the unread-message count from the nested "data" object after IResponse parses the common
 * reply fields. The count is available from getUnreadNum and is written as a top-level "unreadNum"
 * key in toJsonObject.
 */
package com.lanrelor.publisher.account.logic.response;

import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.utils.PublishLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc ： 未读消息响应消息
 */
public class GetNewsNumResponse extends IResponse {

    // 未读消息条数
    private int unreadNum;

    public GetNewsNumResponse() {
    }

    public GetNewsNumResponse(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();
        try {
            jsonObject.put("unreadNum", unreadNum);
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
            // With no isNull guard, a reply lacking "data" throws here. The exception is logged
            // and unreadNum keeps its previous value, which is 0 on a new instance.
            JSONObject data = jsonObject.getJSONObject("data");
            // An absent key also yields 0, so callers cannot tell a zero count from a missing one.
            unreadNum = data.optInt("unreadNum");
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
    }
}
