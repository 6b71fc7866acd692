/*
 * Builds the MOBILE_ONE_KEY_AUTH request from a token and an apcId. The no-argument constructor
 * leaves token null and apcId 0 until setters fill them. getSignParams and toJsonObject both read
 * whatever the fields hold at call time.
 */
package com.lanrelor.publisher.account.logic.func;

import com.lanrelor.publisher.account.logic.AccountMsgType;
import com.lanrelor.publisher.core.annotation.FuncMsgType;
import com.lanrelor.publisher.logic.core.FuncMsg;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/** 手机一键登录 */
@SuppressWarnings("unused")
@FuncMsgType(msgType = AccountMsgType.MOBILE_ONE_KEY_AUTH)
public class MobileOneKeyAuthMsg extends FuncMsg {
    private String token;
    private int apcId;

    public MobileOneKeyAuthMsg() { }

    public MobileOneKeyAuthMsg(String token, int apcId) {
        this.token = token;
        this.apcId = apcId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getApcId() {
        return apcId;
    }

    public void setApcId(int apcId) {
        this.apcId = apcId;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // Iteration order is apcId then token, because TreeMap compares the key strings and 'a' <
        // 't'.
        Map<String, Object> map = new TreeMap<>();
        map.put("token", token);
        map.put("apcId", apcId);
        return map;
    }

    @Override
    public JSONObject toJsonObject() {
        // Keeps the base object's entries and adds the two fields. A JSONException is logged
        // rather than thrown, so a failed put still returns the object.
        JSONObject jsonObject = super.toJsonObject();

        try {
            jsonObject.put("token", token);
            jsonObject.put("apcId", apcId);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }

        return jsonObject;
    }

}
