/*
 * Holds the result of a quick login: an auth code, an unread count, a user status and a bind flag.
 * It converts these to and from org.json objects on top of what IResponse handles. jsonToObject
 * reads the four values from the nested data object of a response. toJsonObject writes them as
 * top-level keys of the object the parent builds, so a round trip does not put them back under
 * data.
 */
package com.lanrelor.publisher.account.logic.response;

import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.utils.PublishLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速登陆响应
 */
public class QuickAuthResponse extends IResponse {

    private String authCode;
    private int unreadNum;
    private int userStatus;
    private int bindTapFlag;

    public QuickAuthResponse() {
    }

    public QuickAuthResponse(String authCode, int unreadNum, int userStatus, int bindTapFlag) {
        this.authCode = authCode;
        this.unreadNum = unreadNum;
        this.userStatus = userStatus;
        this.bindTapFlag = bindTapFlag;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public int getBindTapFlag() {
        return bindTapFlag;
    }

    public void setBindTapFlag(int bindTapFlag) {
        this.bindTapFlag = bindTapFlag;
    }


    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();
        try {
            // Under org.json put rules a null authCode removes the key rather than storing null.
            jsonObject.put("authCode", authCode);
            jsonObject.put("unreadNum", unreadNum);
            jsonObject.put("userStatus", userStatus);
            jsonObject.put("bindTapFlag", bindTapFlag);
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
            // getJSONObject throws when data is missing or not an object, and the catch logs it
            // before any field is set, so all four keep their earlier values. Missing keys inside
            // data read as an empty string or 0.
            JSONObject data = jsonObject.getJSONObject("data");
            authCode = data.optString("authCode");
            unreadNum = data.optInt("unreadNum");
            userStatus = data.optInt("userStatus");
            bindTapFlag = data.optInt("bindTapFlag");
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
    }
}
